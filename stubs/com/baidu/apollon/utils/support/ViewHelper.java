package com.baidu.apollon.utils.support;

import android.view.View;

/**
 * Stand-in for the wallet SDK's view helper (com.baidu.apollon.utils.support.ViewHelper), the
 * members the app calls: a view's translation and alpha, set on the view.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
