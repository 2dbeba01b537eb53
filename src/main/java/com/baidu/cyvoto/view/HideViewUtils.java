/*
 * Sets the text on a TextView and makes it visible, or hides it with GONE when the text is null;
 * an empty string still shows the view.
 */
package com.baidu.cyvoto.view;

import android.view.View;
import android.widget.TextView;

public class HideViewUtils {

    public static void displayText(TextView tv, String text) {
        if (text != null) {
            tv.setText(text);
            GrouponLableHelper.setViewVisible(tv, View.VISIBLE);
        } else {
            GrouponLableHelper.setViewVisible(tv, View.GONE);
        }
    }
}
