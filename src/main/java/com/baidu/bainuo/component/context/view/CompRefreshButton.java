package com.baidu.bainuo.component.context.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The debug "refresh" button that a component page lays over its web view (config
 * "compRefreshButton", debug builds): setLayout places it at left, top.
 */
public class CompRefreshButton extends Button {

    public CompRefreshButton(Context context) {
        super(context);
    }

    public void setLayout(int left, int top) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }
}
