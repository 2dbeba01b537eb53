/*
 * Returns the top bar when the activity is a TopBarLoaderActivity, and null for null or any other
 * activity.
 */
package com.baidu.bainuolib.util;

import android.app.Activity;

import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.bainuolib.widget.topbar.TopBar;

public class TopBarHelper {
    public static TopBar getTopBar2(Activity context) {
        if(context == null || !(context instanceof TopBarLoaderActivity)) {
            return null;
        }
        return ((TopBarLoaderActivity) context).getTopBar();
    }
}
