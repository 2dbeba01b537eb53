/*
 * LinearLayout used as a page status panel. It switches between a loading state with an animated
 * image and an error state with a message and an optional action button. Either show call makes it
 * visible, and hide() removes it from layout.
 */
package com.baidu.bainuolib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuolib.R;

public class PageTipView extends LinearLayout {

    private ImageView tipImage;
    private ImageView loadingImage;
    private TextView tipText;
    private Button actionButton;

    public PageTipView(Context context) {
        super(context);
        // Clickable so touches on the panel are consumed rather than reaching the views beneath
        // it.
        setClickable(true);
    }

    public PageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id after inflation, so the panel must come from a layout that
        // contains all four ids before either show method is used.
        tipImage = (ImageView) findViewById(R.id.page_tip_img);
        loadingImage = (ImageView) findViewById(R.id.page_tip_loading_img);
        tipText = (TextView) findViewById(R.id.page_tip_text);
        actionButton = (Button) findViewById(R.id.page_tip_btn);
    }

    /**
     * show loading state
     */
    public void showLoading() {
        // set loading image

        loadingImage.setVisibility(VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        // The loading image's drawable, started above, must be an AnimationDrawable, and the
        // loading text is fixed.
        tipText.setText("努力加载中…");
        actionButton.setVisibility(GONE);
        tipImage.setVisibility(GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * show error state
     */
    public void showError(String msg, View.OnClickListener listener) {
        loadingImage.setVisibility(GONE);
        tipImage.setVisibility(VISIBLE);
        // Falls back to a default failure text when msg is null or empty.
        tipText.setText(TextUtils.isEmpty(msg) ? "加载失败" : msg);

        // deal with action button
        if (listener != null) {
            // The button appears only with a listener, so passing null shows an error with no
            // action.
            actionButton.setVisibility(VISIBLE);
            actionButton.setOnClickListener(listener);
        } else {
            actionButton.setVisibility(GONE);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
