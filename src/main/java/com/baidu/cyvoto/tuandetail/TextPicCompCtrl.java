/*
 * Controller of the picture-and-text page built on the component framework: supplies
 * TuanDetailTextPicCompModel loaders and a TextPicCompPageView to the DefaultPageCtrl base. When
 * the view is created, a new model receives the intent's rushbuy and tuanbean extras and starts
 * loading, while a restored model gets a ready-made success event that refreshes the buy bar. A
 * tap on the tips view starts the load again.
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

/**
 * 图文详情基于框架实现
 */
public class TextPicCompCtrl extends DefaultPageCtrl {
    /**
     * Both overloads build TuanDetailTextPicCompModel.Loader2, either around an existing model or
     * from the page Uri.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createTextPicCompModelCtrl((TuanDetailTextPicCompModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createTextPicCompPageView();
    }

    @Override
    protected DefaultPageModelCtrl<TuanDetailTextPicCompModel> createModelCtrl(Uri uri) {
        return new TuanDetailTextPicCompModel.Loader2(uri);
    }

    protected DefaultPageModelCtrl<TuanDetailTextPicCompModel> createTextPicCompModelCtrl(TuanDetailTextPicCompModel model) {
        return new TuanDetailTextPicCompModel.Loader2(model);
    }

    protected TextPicCompPageView createTextPicCompPageView() {
        return new TextPicCompPageView(this, (TuanDetailTextPicCompModel) getModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        getActionBar().setTitle(getActivity().getResources().getString(R.string.tuan_pictxt_fragment_title));

        RushBuy rushBuy = (RushBuy) getActivity().getIntent().getSerializableExtra("rushbuy");
        TuanBean tuanBean = (TuanBean) getActivity().getIntent().getSerializableExtra("tuanbean");
        // Extras are set before startLoad so the view sees them once loading completes.
        if (!((TuanDetailTextPicCompModel) getModel()).isRestored()) {
            ((TuanDetailTextPicCompModel) getModel()).setRushBuy(rushBuy);
            ((TuanDetailTextPicCompModel) getModel()).setTuanBean(tuanBean);
            getModelCtrl().startLoad();
        } else {
            // updateView acts only on an event with isSucceed true, so the flag is set before
            // passing event id 1 along.
            TuanDetailTextPicModelChangeEvent event = new TuanDetailTextPicModelChangeEvent(1);
            event.isSucceed = true;
            ((TextPicCompPageView) getPageView()).updateView(event);
        }
    }


    @Override
    protected String getPageName() {
        return "PicDetail";
    }

    @Override
    protected void back() {
        // Records the back statistic, then leaves through the base class.
        BNApplication.getInstance().statisticsService().onEvent(getActivity().getString(R.string.stat_id_picdetail_back),
                getActivity().getString(R.string.stat_ext_picdetail_back), null, null);
        super.back();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // After the base class handles the tip view, the load restarts, giving a retry from the
        // error or empty state.
        super.handleTipViewEvent(type);
        getModelCtrl().startLoad();
    }
}
