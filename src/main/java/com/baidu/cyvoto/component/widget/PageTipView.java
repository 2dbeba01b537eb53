/*
 * Full-page status panel whose child views come from an inflated layout found by resource name.
 * Once inflation finishes, onFinishInflate looks up the children, initZero puts them in a blank
 * state, and hide removes the whole panel from layout. It starts hidden until some caller sets its
 * visibility again.
 */
package com.baidu.cyvoto.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;

public class PageTipView extends LinearLayout {

	private ImageView tipImage;

	private ImageView loadingImage;

	private TextView tipText;

	private Button button;

	private LinearLayout progressLayout;

	private Button buttonIn;

	private TextView progressText;

	private TextView progressTotalText;

	private StringBuilder textBuilder;

	public PageTipView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A clickable view takes the touches it receives, so taps on the panel do not reach the
		// views behind it.
		setClickable(true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PageTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setClickable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Any id missing from the layout leaves its field null, and initZero checks each field for
		// null before using it.
		tipImage = (ImageView) findViewById(EnvInfo.getResourceId("comp_page_tip_img", "id"));
		loadingImage = (ImageView) findViewById(EnvInfo.getResourceId("comp_page_tip_loading_img", "id"));
		tipText = (TextView) findViewById(EnvInfo.getResourceId("comp_page_tip_text", "id"));
		button = (Button) findViewById(EnvInfo.getResourceId("comp_page_tip_btn", "id"));
		progressLayout = (LinearLayout) findViewById(EnvInfo.getResourceId("comp_page_tip_loading_progress_layout", "id"));
		buttonIn = (Button) findViewById(EnvInfo.getResourceId("comp_page_tip_btn_in", "id"));
		progressText = (TextView) findViewById(EnvInfo.getResourceId("comp_page_tip_progress_text", "id"));
		progressTotalText = (TextView) findViewById(EnvInfo.getResourceId("comp_page_tip_progress_total_text", "id"));

		// initZero runs before hide, so the panel's children are already reset when it is shown
		// later.
		initZero();

		hide();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Hides the second button, the text, the loading image, the main button and the progress
	 * layout. It leaves tipImage and the two progress texts as they were inflated.
	 */
	public void initZero() {
		if (buttonIn != null) {
			buttonIn.setVisibility(View.GONE);
		}

		if (tipText != null) {
			// The default loading message is set but stays hidden until a caller shows the text
			// view.
			tipText.setText("努力加载中…");
			tipText.setVisibility(View.GONE);
		}

		if (loadingImage != null) {
			loadingImage.setVisibility(View.GONE);
		}

		if (button != null) {
			button.setVisibility(View.GONE);
		}

		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}

		// Created only once, so later calls keep the same builder and its contents.
		if (textBuilder == null) {
			textBuilder = new StringBuilder();
		}
	}
}
