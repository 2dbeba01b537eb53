/*
 * Controls the find-friend page. It builds a FindFriendModelCtrl, either from a URI or from an
 * existing FindFriendModel, keeps it in modelCtrl and pairs it with a FindFriendPageView. Loading
 * starts once the view is created and again on every tip-view event, and is cancelled in
 * onDestroy; each of these steps is skipped while modelCtrl is null.
 */
package com.baidu.cyvoto.social;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public class FindFriendPageCtrl extends DefaultPageCtrl {

    /**
     * Set by whichever createModelCtrl path runs, and read by the start and cancel calls below.
     */
    public FindFriendModel.FindFriendModelCtrl modelCtrl;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createFindFriendModelCtrl((FindFriendModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createFindFriendView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
    protected DefaultPageModelCtrl<FindFriendModel> createModelCtrl(Uri uri) {
        modelCtrl = new FindFriendModel.FindFriendModelCtrl(uri);
        return modelCtrl;
    }

    protected DefaultPageModelCtrl<FindFriendModel> createFindFriendModelCtrl(FindFriendModel model) {
        modelCtrl = new FindFriendModel.FindFriendModelCtrl(model);
        return modelCtrl;
    }

    /**
     * The superclass handles the tip event first, then loading restarts whatever the tip type.
     */
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        if(modelCtrl != null) {
            modelCtrl.startLoad();
        }
    }

    /**
     * getModel is cast to FindFriendModel for the view.
     */
    protected FindFriendPageView createFindFriendView() {
        return new FindFriendPageView(this, (FindFriendModel) getModel());
    }

    @Override
    public void onViewCreated(View root, Bundle bundle) {
        super.onViewCreated(root, bundle);
        if (modelCtrl != null) {
            modelCtrl.startLoad();
        }
    }

    @Override
    protected String getPageName() {
        return "FindFriendPage";
    }

    /**
     * super.onDestroy runs before the pending load is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(modelCtrl != null){
            modelCtrl.cancelLoad();
        }
    }
}
