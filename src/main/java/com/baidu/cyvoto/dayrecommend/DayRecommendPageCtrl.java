package com.baidu.cyvoto.dayrecommend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public class DayRecommendPageCtrl extends PageCtrl {

    /**
     * Replaced each time createModelFromUri or wrapModel runs, and null before either has run,
     * which is why the lifecycle hooks check it.
     */
    public NDayRecommendModel.ModelController controller;

    @Override
    protected PageModel createModel(Uri data)
            throws IllegalArgumentException {
        return createModelFromUri(data);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    protected PageModel reuseModel(PageModel model) {
        // The model handed back must be an NDayRecommendModel, or the cast throws; a fresh
        // controller wraps it.
        return wrapModel((NDayRecommendModel)model);
    }

    @Override
    protected String getPageName() {
        return "RecommendDaily";
    }

    public void openTuanDetail(String tuanId, String source) {
        Activity activity = checkActivity();
        if (activity != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("cyvoto://tuandetail?");
            buffer.append("tuanid");
            buffer.append("=");
            buffer.append(tuanId);

            if (source != null) {
                buffer.append("&");
                buffer.append("s");
                buffer.append("=");
                buffer.append(source);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(buffer.toString()));

            activity.startActivity(intent);
        }
    }

    /**
     * Hands the push parameters straight to the current controller's sendPushBack.
     */
    public void loadWithParams(String eventid, String dealsize, String strsitelist, int sites, String num) {
        controller.sendPushBack(eventid, dealsize, strsitelist, sites, num);
    }


    @Override
    public void onActivityCreated(Bundle save) {
        super.onActivityCreated(save);
        if (controller != null) {
            controller.startLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An invalid page leaves through back() as soon as it starts.
        if (isInvalid()) {
            back();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels the current load; the lifecycle hooks here start loading again only
        // from onActivityCreated.
        if (controller != null) {
            controller.cancelLoad();
        }
    }

    protected NDayRecommendModel createModelFromUri(Uri uri) throws IllegalArgumentException{

        controller = new NDayRecommendModel.ModelController(uri);
        return controller.getModel();
    }

    protected NDayRecommendModel wrapModel(NDayRecommendModel old){
        controller = new NDayRecommendModel.ModelController(old);
        return controller.getModel();
    }

    protected DayRecommendView newPageView() {
        // The cast relies on getModel returning the model built by createModelFromUri or
        // wrapModel.
        return new DayRecommendView(this, (NDayRecommendModel) getModel());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        // A tip view event starts a new load only when the controller reports that one is needed.
        if (controller != null && controller.needLoad()) {
            controller.startLoad();
        }
    }

    /**
     * Sets the model's requestIndex to 0 before loading, so the load begins from index 0; reload
     * below keeps the current index.
     */
    public void reloadFirstPage() {
        if (controller != null) {
            ((NDayRecommendModel) getModel()).requestIndex = 0;
            controller.startLoad();
        }
    }

    public void reload() {
        if (controller != null) {
            controller.startLoad();
        }
    }
}
