/*
 * Puts an editable search form in the title bar and streams its input back through one callback.
 * createSearchFormView inflates the form and fills the hint and text from "placeHolder" and
 * "text". It then wires three listeners that share the callback: a text watcher reports each edit
 * with type 1, while the keyboard's search action and the search button report a submit with type
 * 2. Each result carries the current text under "text".
 */
package com.baidu.bainuo.component.provider.ui;

import com.baidu.cyvoto.component.provider.ui.BaseSearchProvider;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 搜索入口和搜索框
 * 
 */
public class SearchFormProvider extends BaseSearchProvider {

	@Override
	public void doAction(HostContext hostContext, JSONObject jsonObject, ResultCallback callback, Component component,
			String param) {

		if (hostContext != null && hostContext.checkLifecycle()) {
			ActionBar2 titleView = hostContext.getTitleView();
			if (titleView != null) {
				// A null view, which comes from a layout id of 0, leaves the title bar untouched.
				View searchView = createSearchFormView(hostContext, jsonObject, callback, component, param);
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

	public int getLayoutId() {
		return EnvInfo.getResourceId("component_actionbar_search_form", "layout");
	}

	public View createSearchFormView(HostContext hostContext, JSONObject jsonObject, final ResultCallback callback,
			Component component, String param) {
		int layoutId = getLayoutId();
		View searchFormView = null;
		if (layoutId != 0) {
			LayoutInflater inflater = LayoutInflater.from(hostContext.getActivityContext());
			searchFormView = inflater.inflate(layoutId, null, false);

			// The found view is cast to EditText, so the layout's keyword view must be one.
			EditText keywordView = (EditText) searchFormView.findViewById(EnvInfo.getResourceId("component_keyword",
					"id"));
			if (keywordView != null) {
				String hint = jsonObject.optString("placeHolder");
				if (!TextUtils.isEmpty(hint)) {
					keywordView.setHint(hint);
				}
				// The initial text is set before the watcher is added, so prefilling the box does
				// not send a type 1 result.
				String text = jsonObject.optString("text");
				if (!TextUtils.isEmpty(text)) {
					keywordView.setText(text);
				}
				keywordView.addTextChangedListener(new SearchTextWatcher(callback));
				keywordView.setOnEditorActionListener(new SearchEditorActionListener(callback));
			}

			TextView btnSearch = (TextView) searchFormView.findViewById(EnvInfo.getResourceId("component_search", "id"));
			if (btnSearch != null) {
				// keywordView may be null here; the button listener then ignores clicks.
				btnSearch.setOnClickListener(new SearchClickListener(keywordView, callback));
			}
		}
		return searchFormView;
	}

	/**
	 * Turns the keyboard's search key into a submit result with type 2.
	 */
	private static class SearchEditorActionListener implements TextView.OnEditorActionListener {

		private ResultCallback callback;

		public SearchEditorActionListener(ResultCallback c) {
			this.callback = c;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// An actionId of 0 is accepted as well as IME_ACTION_SEARCH. The method returns true,
			// consuming the event, only when the result was sent; otherwise it returns false and
			// the editor handles the event.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
				try {
					String text = v.getText().toString();
					JSONObject data = new JSONObject();
					data.put("type", 2);
					data.put("text", text);
					callback.onResult(ActionResult.successWithData(data));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Holds the edit text itself rather than its contents, so the text is read at click time.
	 */
	private static class SearchClickListener implements View.OnClickListener {
		private EditText editText;
		private ResultCallback callback;

		public SearchClickListener(EditText s, ResultCallback c) {
			editText = s;
			this.callback = c;
		}

		@Override
		public void onClick(View v) {
			// With no keyword view, the click is ignored.
			if (editText != null) {
				try {
					String text = editText.getText().toString();
					JSONObject data = new JSONObject();
					data.put("type", 2);
					data.put("text", text);
					callback.onResult(ActionResult.successWithData(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only afterTextChanged acts. It fires after every edit, including deletions, so clearing the
	 * box reports type 1 with "".
	 */
	private static class SearchTextWatcher implements TextWatcher {
		private ResultCallback callback;

		public SearchTextWatcher(ResultCallback c) {
			this.callback = c;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String text = s.toString();
				JSONObject data = new JSONObject();
				// Type 1 marks a live edit and type 2 a submit; the caller tells them apart by
				// this field.
				data.put("type", 1);
				data.put("text", text);
				callback.onResult(ActionResult.successWithData(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
