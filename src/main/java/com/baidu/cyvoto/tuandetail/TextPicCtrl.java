/*
 * Controller of the picture-and-text page that uses TuanDetailTextPicModel and
 * TuanDetailTextPicView, with the same page name and back statistic as TextPicCompCtrl. It
 * supplies loaders and the view to the DefaultPageCtrl base. On view creation a new model gets the
 * intent's rushbuy and tuanbean extras and starts loading, and a restored model gets a ready-made
 * success event instead. Tapping the tips view restarts the load.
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
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class TextPicCtrl extends DefaultPageCtrl {
    /**
     * Both overloads return TuanDetailTextPicModel.Loader2, one wrapping an existing model and one
     * built from the page Uri.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createTextPicModelCtrl((TuanDetailTextPicModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createTextPicPageView();
    }

    @Override
    protected DefaultPageModelCtrl<TuanDetailTextPicModel> createModelCtrl(Uri uri) {
        return new TuanDetailTextPicModel.Loader2(uri);
    }

    protected DefaultPageModelCtrl<TuanDetailTextPicModel> createTextPicModelCtrl(TuanDetailTextPicModel model) {
        return new TuanDetailTextPicModel.Loader2(model);
    }

    protected TuanDetailTextPicView createTextPicPageView() {
        return new TuanDetailTextPicView(this, (TuanDetailTextPicModel) getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        getActionBar().setTitle(getActivity().getResources().getString(R.string.tuan_pictxt_fragment_title));

        // Extras are cast from Serializable; an absent extra yields null.
        RushBuy rushBuy = (RushBuy) getActivity().getIntent().getSerializableExtra("rushbuy");
        TuanBean tuanBean = (TuanBean) getActivity().getIntent().getSerializableExtra("tuanbean");
        // Only a model that was not restored is seeded and loaded; a restored one keeps its data
        // and skips the network.
        if (!((TuanDetailTextPicModel) getModel()).isRestored()) {
            ((TuanDetailTextPicModel) getModel()).setRushBuy(rushBuy);
            ((TuanDetailTextPicModel) getModel()).setTuanBean(tuanBean);
            getModelCtrl().startLoad();
        } else {

            // Event id 1 marked as succeeded lets the view refresh from the restored data as if a
            // load had just finished.
            TuanDetailTextPicModelChangeEvent event = new TuanDetailTextPicModelChangeEvent(1);
            event.isSucceed = true;
            ((TuanDetailTextPicView) getPageView()).updateView(event);
        }
    }


    @Override
    protected String getPageName() {
        return "PicDetail";
    }

    @Override
    protected void back() {
        BNApplication.getInstance().statisticsService().onEvent(getActivity().getString(R.string.stat_id_picdetail_back),
                getActivity().getString(R.string.stat_ext_picdetail_back), null, null);
        super.back();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // Runs the base tip-view handling, then loads again so a tap acts as a retry.
        super.handleTipViewEvent(type);
        getModelCtrl().startLoad();
    }
}
