/*
 * Controls the scroll demo page. It creates or reuses the model through a ModelController and
 * builds the view. Once the view exists, it logs pull-state changes and runs the controller's load
 * on each refresh gesture. A first load starts at once, so the page fills without a pull.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;

public class PTRScrollDemoCtrl extends PageCtrl<PTRScrollDemoModel, PTRScrollDemoView> {
    
    /**
     * Set by createModel or reuseModel, whichever runs. Both wrap the returned model, so the
     * controller and the page share one instance. Read later by the refresh listener and by
     * onViewCreated.
     */
    private PTRScrollDemoModel.ModelController modelController;
    
    @Override
    protected PTRScrollDemoModel createModel(Uri uri) throws IllegalArgumentException {
        modelController = new PTRScrollDemoModel.ModelController(uri);
        return modelController.getModel();
    }
    
    @Override
    protected PTRScrollDemoModel reuseModel(PTRScrollDemoModel model) {
        modelController = new PTRScrollDemoModel.ModelController(model);
        return modelController.getModel();
    }
    
    @Override
    protected PTRScrollDemoView createPageView() {
        return new PTRScrollDemoView(this);
    }
    
    @Override
    protected String getPageName() {
        return "ptr scrollview";
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageCtrl#onViewCreated(android.view.View, android.os.Bundle)
     * */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are set here, after the view exists, because the view's setters pass them
        // to the widget that onCreateView stores.
        getPageView().setOnPullStateListener(new PullToRefreshView.OnPullStateListener() {
            
            @Override
            public void onStateChanged(PullToRefreshView<? extends View> refreshView, PullToRefreshView.RefreshViewStatus status,
                    PullToRefreshView.RefreshViewStatus oldState) {
                System.out.println("pullstate:" + status);
            }
        });
        getPageView().setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            
            @Override
            public void onRefresh(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType type) {
                // Each pull starts a new simulated load, and with it another background thread.
                modelController.startLoad();
            }
        });
        modelController.startLoad();
    }
    
}
