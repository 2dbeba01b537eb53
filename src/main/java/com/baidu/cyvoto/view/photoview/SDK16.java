package com.baidu.cyvoto.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wraps calls that need API level 16.
 */
@TargetApi(16)
public class SDK16 {

    /**
     * View.postOnAnimation exists only from API 16; check the SDK level first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
