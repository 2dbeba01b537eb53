/*
 * Page controller for the About screen. It creates the AboutController and AboutPageView, starts
 * the load when the view is created and again on tip view events, and cancels both the load and
 * any update check in onDestroy. AboutPageView calls back into checkUpdate when the update row is
 * tapped.
 */
package com.baidu.cyvoto.about;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.update.UpdateController;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public class AboutPageCtrl extends DefaultPageCtrl {

    private UpdateController updateController;
    /**
     * Static, so the value is shared by every instance and stays until something sets it again;
     * when it is true, onActivityCreated reports an origin_about page view.
     */
    public static boolean fromOrigin = false;
    /**
     * Set by whichever createModelCtrl path runs; the null checks in the lifecycle methods cover
     * calls made while it is still null.
     */
    public AboutModel.AboutController modelController;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return newModelCtrl((AboutModel)model);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // pv统计
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        if (fromOrigin) {
            BNApplication.getInstance().statisticsService().onEvent("pagepv", "origin_about", null, params);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected DefaultPageModelCtrl<AboutModel> createModelCtrl(Uri uri) {
        modelController = new AboutModel.AboutController(uri);
        return modelController;
    }

    /**
     * Wraps an existing model instead of building one from a uri; both paths store the controller
     * in modelController.
     */
    protected DefaultPageModelCtrl<AboutModel> newModelCtrl(AboutModel model) {
        modelController = new AboutModel.AboutController(model);
        return modelController;
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        if (modelController != null) {
            modelController.startLoad();

        }
    }

    protected AboutPageView newPageView() {
        return new AboutPageView(this, (AboutModel)getModel());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (modelController != null) {
            modelController.startLoad();

        }
    }

    @Override
    protected String getPageName() {
        return "About";
    }

    /**
     * Needs a live activity. Each call creates a new UpdateController, and onDestroy cancels only
     * the latest one.
     */
    protected void checkUpdate() {
        if (checkActivity() != null) {
            updateController = new UpdateController(checkActivity());
            updateController.checkAppUpdate(false);
        }
    }

    /**
     * Cancels the last update check and the About request, if either was started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateController != null) {
            updateController.cancelRequest();
        }
        if (modelController != null) {
            modelController.cancelLoad();

        }
    }
}
