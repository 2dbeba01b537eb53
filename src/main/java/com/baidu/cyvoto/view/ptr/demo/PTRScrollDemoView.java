/*
 * Shows the scroll demo page. It inflates ptr_demo_scroll, keeps the root as the pull-to-refresh
 * widget and passes the controller's listeners on to it. updateView shows a toast and ends the
 * refreshing state. The other lifecycle hooks do nothing.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.alvatix.R;

public class PTRScrollDemoView extends PageView<PTRScrollDemoModel> {
    
    /**
     * Stays null until onCreateView runs, so the listener setters and updateView must be called
     * after it. The layout root has to be a PullToRefreshAnyView for the cast to succeed.
     */
    private PullToRefreshAnyView refreshView;
    
    public PTRScrollDemoView(PageCtrl<PTRScrollDemoModel, ?> ctrl) {
        super(ctrl);
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#onCreateView(android.view.LayoutInflater)
     * */
    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // No parent is given, so the returned view is the layout's root itself.
        View view = inflater.inflate(R.layout.ptr_demo_scroll, null);
        refreshView = (PullToRefreshAnyView) view;
        return view;
    }
    
    public void setOnRefreshListener(PullToRefreshView.OnRefreshListener listener) {
        refreshView.setOnRefreshListener(listener);
    }
    
    public void setOnPullStateListener(PullToRefreshView.OnPullStateListener listener) {
        refreshView.setOnPullStateListener(listener);
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#onDestroyView()
     * */
    @Override
    protected void onDestroyView() {
        
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#restoreViewState(android.os.Bundle)
     * */
    @Override
    public void restoreViewState(Bundle bundle) {
        
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#saveViewState(android.os.Bundle)
     * */
    @Override
    public void saveViewState(Bundle bundle) {
        
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#updateView()
     * */
    @Override
    public void updateView() {
        Toast.makeText(getActivity(), "update view", Toast.LENGTH_SHORT).show();
        // Ends the refreshing state begun by a pull, leaving the widget ready for the next one.
        refreshView.stopRefresh();
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#updateView(com.baidu.cyvoto.app.PageModel.ModelChangeEvent)
     * */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        
    }
    
}
