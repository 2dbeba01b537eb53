/*
 * Focuses a view and asks the input method to show its keyboard.
 */
package com.baidu.cyvoto.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a text field.
 */
public class SoftInputUtil {

    public static void showSoftInput(View view) {
        // Focus comes first, because the input method shows the keyboard only for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
