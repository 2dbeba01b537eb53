/*
 * Builds a horizontal row in code: an icon view and then a white text view, both wrapping their
 * content and centred vertically; callers fill them later through setItemIcon and setItemInfo.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One row of the AR page's "more" pop-up: an icon and its text side by side. */
public class PopWindowItemLinearLayout extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mInfo;

    public PopWindowItemLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Ten density-independent pixels, truncated to whole pixels (density 2.0 gives 20); used
        // as the row's padding and as the gap before the text.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mInfo = new TextView(context);
        mInfo.setTextColor(0xffffffff);
        mInfo.setPadding(padding, 0, 0, 0);
        addView(mInfo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemIcon(int resId) {
        // An id of 0 leaves the current icon as it is.
        if (resId != 0) {
            mIcon.setImageResource(resId);
        }
    }

    public void setItemInfo(String info) {
        mInfo.setText(info);
    }
}
