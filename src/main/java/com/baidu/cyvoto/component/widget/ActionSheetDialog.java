/*
 * Bottom-anchored dialog that lists string choices as buttons above a cancel button. The
 * constructor builds the content view and places the window; createView inflates one item layout
 * per choice. One shared click listener reports the tapped item's position through the callback
 * and dismisses the dialog. A cancel tap only dismisses.
 */
package com.baidu.cyvoto.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.util.ArrayList;

public class ActionSheetDialog extends Dialog {

	private Context context;

	/**
	 * index is the position drawn in the highlight color; a value outside the list range
	 * highlights nothing.
	 */
	public ActionSheetDialog(HostContext hostContext, final Action.ResultCallback callback, ArrayList<String> choices, int index) {
		super(hostContext.getActivityContext(), EnvInfo.getResourceId("component_dialog", "style"));

		context = hostContext.getActivityContext();

		View view = createView(callback, choices, index);
		// A minimum width larger than any screen makes the content fill the full window width.
		view.setMinimumWidth(10000);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.x = 0;
		params.y = 0;

		// Pushes the bottom gravity and zero offsets to the window so the sheet sits on the bottom
		// edge.
		this.onWindowAttributesChanged(params);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.setContentView(view);
	}

	private View createView(final Action.ResultCallback callback, ArrayList<String> dataList, int index) {
		final View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel button shares this listener, so its id is checked to keep it from
				// reporting a result; a null callback still dismisses.
				if (v.getId() != EnvInfo.getResourceId("comp_select_cancel", "id") && callback != null) {
					callback.onResult(ActionResult.successWithData(v.getTag()));
				}

				dismiss();
			}
		};

		LayoutInflater inflate = LayoutInflater.from(context);
		Resources resources = context.getResources();

		View view = inflate.inflate(EnvInfo.getResourceId("component_actionsheet_dialog", "layout"), null, false);
		LinearLayout container = (LinearLayout) view.findViewById(EnvInfo.getResourceId("comp_container", "id"));
		Button cancel = (Button) view.findViewById(EnvInfo.getResourceId("comp_select_cancel", "id"));

		if (cancel != null) {
			cancel.setOnClickListener(listener);
		}

		// A null list is treated as empty, which leaves only the cancel button.
		int length = dataList == null ? 0 : dataList.size();

		// Iterate backwards and insert at the top so items keep the list order.
		for (int i = length - 1; i >= 0; i--) {
			View child = inflate.inflate(EnvInfo.getResourceId("component_actionsheet_item", "layout"), null, false);

			Button btn = (Button) child.findViewById(EnvInfo.getResourceId("comp_actionsheet_item", "id"));

			// An item layout without the expected button is skipped and never added.
			if (btn != null) {
				btn.setText(dataList.get(i));

				btn.setTextColor(resources.getColor(EnvInfo.getResourceId(i == index ? "component_actionsheet_item_highlight" : "component_actionsheet_item_normal", "color")));

				// The tag is the position i, boxed as an Integer, and that is the value passed to
				// successWithData on click.
				btn.setTag(i);
				btn.setOnClickListener(listener);

				container.addView(child, 0);
			}
		}

		return view;
	}
}
