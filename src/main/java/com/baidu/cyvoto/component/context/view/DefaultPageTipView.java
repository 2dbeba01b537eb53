package com.baidu.cyvoto.component.context.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page's cover while it loads (a spinner) or after it failed (the message; a tap on it runs the
 * given retry). hide() uncovers the page.
 */
public class DefaultPageTipView extends FrameLayout {
    private final ProgressBar loading;
    private final TextView error;

    public DefaultPageTipView(Context context) {
        super(context);
        loading = new ProgressBar(context);
        error = new TextView(context);
        error.setGravity(Gravity.CENTER);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hide();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loading.setVisibility(VISIBLE);
        error.setVisibility(GONE);
    }

    public void showError(String message, View.OnClickListener retry) {
        setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        error.setText(message);
        error.setOnClickListener(retry);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
