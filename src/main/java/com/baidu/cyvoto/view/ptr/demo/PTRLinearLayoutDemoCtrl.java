/*
 * Page controller for the PTRLinearLayoutDemoView demo. It creates or reuses a
 * PTRLinearLayoutDemoModel through a ModelController, starts a load as soon as the view exists,
 * and starts another each time the user pulls to refresh. Pull-state changes are only printed.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;

public class PTRLinearLayoutDemoCtrl extends
        PageCtrl<PTRLinearLayoutDemoModel, PTRLinearLayoutDemoView> {

    /**
     * Set by createModel or reuseModel; onViewCreated and the refresh listener call it, so one of
     * those must have run first.
     */
    private PTRLinearLayoutDemoModel.ModelController modelController;

    @Override
    protected PTRLinearLayoutDemoModel createModel(Uri data) throws IllegalArgumentException {
        // A fresh page builds its model from the intent URI, while reuseModel wraps the model kept
        // from the previous instance.
        modelController = new PTRLinearLayoutDemoModel.ModelController(data);
        return modelController.getModel();
    }

    @Override
    protected PTRLinearLayoutDemoModel reuseModel(PTRLinearLayoutDemoModel lastModel) {
        modelController = new PTRLinearLayoutDemoModel.ModelController(lastModel);
        return modelController.getModel();
    }

    @Override
    protected PTRLinearLayoutDemoView createPageView() {
        return new PTRLinearLayoutDemoView(this);
    }

    @Override
    protected String getPageName() {
        return "ptr scrollview";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPageView().setOnPullStateListener(new PullToRefreshView.OnPullStateListener() {
            @Override
            public void onStateChanged(PullToRefreshView<? extends View> refreshView,
                                       PullToRefreshView.RefreshViewStatus oldStatus,
                                       PullToRefreshView.RefreshViewStatus curStatus) {
                // Logs the status being left, not the new one.
                System.out.println("pullstate:"+ oldStatus);
            }});
        
        getPageView().setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType refreshType) {
                // 触发刷新
                modelController.startLoad();
            }
        });
        // The initial load starts without waiting for a pull; the model is in LOADING from
        // construction and leaves it when the load finishes.
        modelController.startLoad();
    }

}
