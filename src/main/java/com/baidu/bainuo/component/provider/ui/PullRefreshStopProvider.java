/*
 * Ends the refreshing state of the pull-to-refresh view inside the host's content view, locating
 * that view by its tag.
 */
package com.baidu.bainuo.component.provider.ui;

import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.component.pulltorefresh.impl.PullToRefreshAnyView;

import org.json.JSONObject;

/**
 * 此 Action用于停止 pullToRefresh 状态，包括上拉，下拉
 */
public class PullRefreshStopProvider extends Action {
    @Override
    public void doAction(final HostContext ctx, JSONObject param, final ResultCallback callback, Component call, String content) {
    	  // optString gives "" for a missing type, which matches neither branch below.
    	  String type = param.optString("type");
          View contentView = ctx.getContentView();
          if (contentView != null) {
        	  // Only a view tagged exactly "comp_pulltorefresh" is found. Without one, or without
        	  // a content view, the request is ignored.
        	  PullToRefreshAnyView pullToRefreshAnyView = (PullToRefreshAnyView) contentView.findViewWithTag("comp_pulltorefresh");
        	  if (pullToRefreshAnyView != null) {
        		  // Both "pulldown" and "pullup" end in the same stopRefresh call; any other type
        		  // leaves the view refreshing.
        		  if ("pulldown".equals(type)) {
        			  pullToRefreshAnyView.stopRefresh();
        		  }
        		  if ("pullup".equals(type)) {
        			  pullToRefreshAnyView.stopRefresh();
        		  }
              }
          }
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
