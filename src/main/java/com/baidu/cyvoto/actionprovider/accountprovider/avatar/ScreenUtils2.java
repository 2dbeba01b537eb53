package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.content.Context;

/**
 * The screen's size in pixels, as the avatar and album pickers size their views and popups.
 */
public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
