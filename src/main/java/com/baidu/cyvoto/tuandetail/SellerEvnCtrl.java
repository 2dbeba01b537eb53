/*
 * Drives the shop environment page: supplies TuanDetailSellerEvnModel loaders and a
 * SellerEvnPageView to the DefaultPageCtrl base. When the view is created it either seeds a new
 * model from intent extras and starts a load, or, for a restored model, sends the page view a
 * ready-made success event. The page view responds to that event by loading the merchant page and
 * filling the buy bar.
 */
package com.baidu.cyvoto.tuandetail;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

public class SellerEvnCtrl extends DefaultPageCtrl {
    /**
     * Both createModelCtrl overloads build TuanDetailSellerEvnModel.Loader2: this one wraps an
     * existing model, the Uri one builds a loader from the page address.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createSellerEvnModelCtrl((TuanDetailSellerEvnModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createSellerEvnPageView();
    }

    @Override
    protected DefaultPageModelCtrl<TuanDetailSellerEvnModel> createModelCtrl(Uri uri) {
        return new TuanDetailSellerEvnModel.Loader2(uri);
    }

    protected DefaultPageModelCtrl<TuanDetailSellerEvnModel> createSellerEvnModelCtrl(TuanDetailSellerEvnModel model) {
        return new TuanDetailSellerEvnModel.Loader2(model);
    }

    protected SellerEvnPageView createSellerEvnPageView() {
        return new SellerEvnPageView(this, (TuanDetailSellerEvnModel) getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        getActionBar().setTitle(getActivity().getResources().getString(R.string.tuan_sellerevn_fragment_title));

        // Both extras are read as Serializable and cast; an absent extra gives null.
        RushBuy rushBuy = (RushBuy) getActivity().getIntent().getSerializableExtra("rushbuy");
        TuanBean tuanBean = (TuanBean) getActivity().getIntent().getSerializableExtra("tuanbean");
        // A new model gets the extras before startLoad, so they are in place when loading
        // finishes; a restored model skips the network.
        if (!((TuanDetailSellerEvnModel) getModel()).isRestored()) {
            ((TuanDetailSellerEvnModel) getModel()).setRushBuy(rushBuy);
            ((TuanDetailSellerEvnModel) getModel()).setTuanBean(tuanBean);
            getModelCtrl().startLoad();
        } else {
            // Event id 1 with isSucceed set is what SellerEvnPageView.updateView acts on; without
            // the flag it would ignore the event.
            TuanDetailSellerEvnModelChangeEvent event = new TuanDetailSellerEvnModelChangeEvent(1);
            event.isSucceed = true;
            ((SellerEvnPageView) getPageView()).updateView(event);
        }
    }


    @Override
    protected String getPageName() {
        return "PoiEnv";
    }

    @Override
    protected void back() {
        // Logs the back statistic before the base class leaves the page.
        BNApplication.getInstance().statisticsService().onEvent(getActivity().getString(R.string.stat_id_poienv_back),
                getActivity().getString(R.string.stat_ext_poienv_back), null, null);
        super.back();
    }
}
