/*
 * A popup menu that inflates a layout holding scan and pay entries and shows it as a dropdown
 * under an anchor view. init inflates the layout, configures the window and finds the two entries
 * plus one of two triangle pointers. The one-argument constructor uses the default layout with the
 * TitleTriangleView pointer, and the layout-id constructor uses the ImageView pointer. show either
 * opens the popup or closes it if it is already open.
 */
package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class BasicTitleDialog extends PopupWindow {
	private View contentView;
	private TitleTriangleView triangle;
	private ImageView triangleImage;
	private boolean useSecondTriangle = false;
	private LinearLayout scanItem;
	private LinearLayout payItem;

	/**
	 * Uses the home_title_dialog layout with the drawn TitleTriangleView pointer, the only path
	 * that assigns triangle.
	 */
	public BasicTitleDialog(Context context) {
		init(context, R.layout.home_title_dialog, false);
	}

	/**
	 * The given layout must contain both item ids and home_title_dialog_triangle2, because init
	 * casts and uses them without checks.
	 */
	public BasicTitleDialog(Context context, int layoutId) {
		init(context, layoutId, true);
	}

	/**
	 * Both entries share one listener, so the listener has to tell them apart by the clicked view.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		scanItem.setOnClickListener(listener);
		payItem.setOnClickListener(listener);
	}

	private void init(Context context, int layoutId, boolean useTriangleWithBg) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, null);
		setContentView(contentView);
		setFocusable(true);
		setOutsideTouchable(true);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		update();
		// ColorDrawable(0) is a fully transparent background, so only the inflated layout is
		// visible.
		setBackgroundDrawable(new ColorDrawable(0));

		scanItem = (LinearLayout) contentView
				.findViewById(R.id.home_view_title_dialog_item_scan);
		payItem = (LinearLayout) contentView
				.findViewById(R.id.home_view_title_dialog_item_pay);

		// Remembered so that show can pick the horizontal offset that matches this pointer.
		useSecondTriangle = useTriangleWithBg;
		if (useTriangleWithBg) {
			triangleImage = (ImageView) contentView
					.findViewById(R.id.home_title_dialog_triangle2);
			triangleImage.setVisibility(View.VISIBLE);
		} else {
			triangle = (TitleTriangleView) contentView
					.findViewById(R.id.home_title_dialog_triangle);
			triangle.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Reads triangle's layout params, so it needs an instance built with the one-argument
	 * constructor, since only that constructor sets triangle.
	 */
	public void setTriangleOffset(int offset){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) triangle.getLayoutParams();
		lp.rightMargin = getDimenPx(R.dimen.home_title_dialog_triangle_margin_left)+ offset;
	}
	private int getDimenPx(int id){
		Context context = BNApplication.getInstance();
		return (int)context.getResources().getDimension(id);
	}

	public void show(View anchor) {
		if (!isShowing()) {
			// With the image pointer, the popup is shifted 21 dp left of the anchor's left edge;
			// otherwise it is aligned with the anchor.
			int offset = useSecondTriangle ? UiUtil.dip2px(anchor.getContext(), -21) : 0;
			showAsDropDown(anchor,offset, 0);
		} else {
			dismiss();
		}
	}
}
