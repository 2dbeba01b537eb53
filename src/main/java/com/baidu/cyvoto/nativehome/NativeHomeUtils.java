/*
 * Static helpers for the support action bar, dp-to-pixel conversion, resource lookup by name,
 * opening a URI, and action bar height.
 */
package com.baidu.cyvoto.nativehome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class NativeHomeUtils {
    /**
     * Sets up the action bar for an {@link android.app.Activity}.
     */
    public static void setupActionBar(AppCompatActivity activity) {
        // The activity must have a support action bar. The bar is given an empty transparent
        // custom view and is hidden until showActionBar is called.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Hide all views by default
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Empty custom view
        actionBar.setCustomView(new LinearLayout(activity));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Hide on startup
        actionBar.hide();
    }

    public static void hideActionBar(AppCompatActivity activity){
        activity.getSupportActionBar().hide();
    }

    public static void showActionBar(AppCompatActivity activity){
        activity.getSupportActionBar().show();
    }

    /**
     * @param context  context
     * @param dipValue dip值
     * @return px值
     */
    public static float dpToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel when the caller truncates. For example, 10 dp at
        // density 2 gives 20.5, which truncates to 20.
        return dipValue * metrics.density + 0.5f;
    }

    public static int getResourceId(Context context, String name, String type) {
        // Returns -1 when context is null. Otherwise it returns getIdentifier's result, which is 0
        // for an unknown name.
        int id = -1;
        if (context != null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        return id;
    }

    public static void openUri(Context context, String uri) {
        if (context != null && !TextUtils.isEmpty(uri)) {
            // Any failure to start the activity, such as no app handling the URI, is caught and
            // printed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static int getActionBarHeight(AppCompatActivity activity) {
        int height = activity.getSupportActionBar().getHeight();
        // A height of 0, as before layout, falls back to the theme's actionBarSize and then to 50
        // pixels.
        if (height == 0) {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            }
            if (height == 0) {
                // Still zero ?
                // Use some arbitrary value
                height = 50;
            }
        }
        return height;
    }

}
