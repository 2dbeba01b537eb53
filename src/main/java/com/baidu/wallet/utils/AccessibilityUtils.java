package com.baidu.wallet.utils;

import android.view.View;

/** What a control says to accessibility services. */
public final class AccessibilityUtils {
    private AccessibilityUtils() {
    }

    public static void setContentDescription(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }
}
