package com.baidu.cyvoto.component.utils;

import android.content.Context;

import com.baidu.cyvoto.component.common.EnvInfo;

public class DimenUtils {

    /**
     * dp to pixel
     *
     * @param context context
     * @param dpValue dp
     * @return pixel
     */
    public static int dp2px(Context context, int dpValue) {
        // A null context yields 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 返回actionbar默认高度(px)
     *
     * @return action bar height
     */
    public static int getActionBarHeight() {
        int barHeightId = EnvInfo.getResourceId("component_actionbar_default_height", "dimen");

        // Size in pixels for the current display.
        return EnvInfo.getContext().getResources().getDimensionPixelSize(barHeightId);
    }

}
