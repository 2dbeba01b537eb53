/*
 * Builds a segmented group of radio buttons from the "tagList" string, which holds a JSON array,
 * and adds the group to the title bar. Each entry becomes a button whose id is its index.
 * Selecting a button reports that index through the callback as the result data.
 */
package com.baidu.bainuo.component.provider.ui;

import com.baidu.cyvoto.component.provider.ui.BaseIconAction;

import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.RadioViewFactory;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该方法用于在自定义导航栏里添加列表元素
 * 
 */

public class TagListProvider extends BaseIconAction {
	@Override
	public void doAction(final HostContext ctx, JSONObject args, final ResultCallback callback, Component cp,
			String param) {
		if (ctx.getTitleView() == null) {
			Log.e("UIProvider", "titleView is null!!");
			return;
		}

		// This check comes after the title view test, so a missing title view only logs and
		// reports nothing.
		if (!ctx.checkLifecycle()) {
			callback.onResult(ActionResult.createError(50012, "get context error"));
			return;
		}

		String jsonStr;
		JSONArray myJsonArray = null;
		int selectIndex = 0;
		try {
			// tagList is a JSON array encoded as a string, not a nested array. A missing key gives
			// "", which fails to parse.
			jsonStr = args.optString("tagList", "");
			myJsonArray = new JSONArray(jsonStr);

			if (args.has("selectIndex")) {
				selectIndex = args.getInt("selectIndex");
			}

		} catch (Exception e) {
			callback.onResult(ActionResult.createError(60012, "json parse error"));
			return;
		} finally {
			// An empty array such as "[]" is rejected here, just like an unparsable one.
			if (myJsonArray == null || myJsonArray.length() < 1) {
				callback.onResult(ActionResult.createError(-1, "json parse invalid"));
				return;
			}
		}

		RadioGroup radioGroup = RadioViewFactory.createRadioGroup(ctx.getActivityContext());
		radioGroup.setGravity(Gravity.CENTER);

		// 将tag加入到 RadioGroup里
		for (int i = 0; i < myJsonArray.length(); i++) {
			// An entry that cannot be read as a string leaves an empty label instead of stopping
			// the loop.
			String tag = "";
			try {
				tag = myJsonArray.getString(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Only the button at selectIndex starts checked; an index outside the list leaves none
			// checked.
			boolean status = selectIndex == i;

			// The background picks the segment's shape. For ["A","B","C"], A gets the left shape,
			// B the middle and C the right. A single entry is index 0 and gets the left shape,
			// since that test comes first.
			int resId = EnvInfo.getResourceId("component_radiobutton_background_middle_selector", "drawable");
			if (i == 0) {
				resId = EnvInfo.getResourceId("component_radiobutton_background_left_selector", "drawable");
			} else if (i == myJsonArray.length() - 1) {
				resId = EnvInfo.getResourceId("component_radiobutton_background_right_selector", "drawable");
			}

			RadioButton button = RadioViewFactory.createRadioButton(ctx.getActivityContext(), tag, resId, status);
			// The id equals the index, so checkedId in the listener is the tag's position.
			button.setId(i);
			radioGroup.addView(button);
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				callback.onResult(ActionResult.successWithData(checkedId));
			}
		});

		ActionBar2 actionBar = ctx.getTitleView();

		actionBar.addTagList(radioGroup);
	}

	@Override
	public boolean needStatRunloop() {
		return false;
	}

}
