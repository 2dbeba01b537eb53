/*
 * Replaces the title bar's content with a search entry view, and reports success through the
 * callback when its keyword text is tapped. doAction checks the host and the title view, then
 * calls createSearchView. That method inflates the layout named by getLayoutId and fills the
 * keyword from the JSON "text".
 */
package com.baidu.bainuo.component.provider.ui;

import com.baidu.cyvoto.component.provider.ui.BaseSearchProvider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class SearchBarProvider extends BaseSearchProvider {

	@Override
	public void doAction(HostContext hostContext, JSONObject jsonObject, ResultCallback callback, Component component,
			String param) {
		// A failed lifecycle check or a missing title view leaves the title bar unchanged, and no
		// result is reported.
		if (hostContext != null && hostContext.checkLifecycle()) {
			ActionBar2 titleView = hostContext.getTitleView();
			if (titleView != null) {
				View searchView = createSearchView(hostContext, jsonObject, callback, component, param);
				if (searchView != null) {
					titleView.setContentView(searchView);
				}
			}
		}
	}

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	/**
	 * Public so that a subclass can point createSearchView at another layout; a return of 0 means
	 * no resource was found and no view is built.
	 */
	public int getLayoutId() {
		return EnvInfo.getResourceId("component_actionbar_search", "layout");
	}

	public View createSearchView(HostContext hostContext, JSONObject jsonObject, final ResultCallback callback,
			Component component, String param) {
		int layoutId = getLayoutId();
		View v = null;
		if (layoutId != 0) {
			v = LayoutInflater.from(hostContext.getActivityContext()).inflate(layoutId, null, false);
			if (v != null) {
				TextView keyword = (TextView) v.findViewById(EnvInfo.getResourceId("component_keyword", "id"));
				if (keyword != null) {
					String _text = jsonObject.optString("text");
					// Empty text keeps whatever the layout defines.
					if (!TextUtils.isEmpty(_text)) {
						keyword.setText(_text);
					}
					// The tap listener is the only path to the callback, so success is reported
					// once per tap.
					keyword.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							callback.onResult(ActionResult.success());
						}
					});
				}
			}
		}
		return v;
	}

}
