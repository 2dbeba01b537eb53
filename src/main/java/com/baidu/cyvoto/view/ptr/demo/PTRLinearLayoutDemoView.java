/*
 * Shows a pull-to-refresh page built from the ptr_demo_linearlayout layout, whose root element
 * serves as the refresh widget. onCreateView must run before either listener setter, because both
 * pass their listener to the widget it stores. updateView ends the refreshing state and attaches a
 * click handler to the second child of the refreshable content. The state-saving and destroy hooks
 * do nothing.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.alvatix.R;

public class PTRLinearLayoutDemoView extends PageView<PTRLinearLayoutDemoModel> {
    
    /**
     * Stays null until onCreateView runs. It holds the layout root, so that root must be a
     * PullToRefreshAnyView or the cast below fails.
     */
    private PullToRefreshAnyView refreshView;
    
    public PTRLinearLayoutDemoView(PageCtrl<PTRLinearLayoutDemoModel, ?> ctrl) {
        super(ctrl);
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#onCreateView(android.view.LayoutInflater)
     * */
    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // No parent is given, so the returned view is the layout's own root element.
        View view = inflater.inflate(R.layout.ptr_demo_linearlayout, null);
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
        // Ends the refreshing state, then attaches the click handler. The refreshable content must
        // be a ViewGroup with at least two children, or the cast fails or getChildAt(1) returns
        // null. Each call replaces the earlier listener instead of adding a second one.
        refreshView.stopRefresh();
        
        ((ViewGroup) refreshView.getRefreshableView()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View clickedView) {
                Toast.makeText(getActivity(), "onclick", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.PageView#updateView(com.baidu.cyvoto.app.PageModel.ModelChangeEvent)
     * */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        
    }
    
}
