/*
 * Computes pixel sizes for the video layout from the display width and dimension resources. The
 * video height is derived from the content width, so both shrink together on narrower screens.
 */
package com.baidu.cyvoto.nativehome.video.d;

import android.content.Context;

import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

/**
 * 视频布局尺寸
 */
public class LayoutSizes {

    /**
     * 视频区域宽度（通栏，左右各缩进4%）
     * 
     * @param context
     * @return
     */
    public static int getContentWidth(Context context) {
        // Each side inset is truncated to an int before it is doubled, so a 1080px screen gives 43
        // per side and a content width of 1080 - 86 = 994.
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 左右各缩进4%
        return windowWidth - 2 * (int) (windowWidth * 0.04f);
    }

    /**
     * 视频区域高度（视频区域宽度 * 9 / 16）
     * 
     * @param context
     * @return
     */
    public static int getVideoHeight(Context context) {
        int w = getContentWidth(context);
        // The 16:9 height is truncated, so 994 * 9 / 16 = 559.125 becomes 559.
        return (int) (w * 9f / 16f);
    }

    /**
     * tab区域高度
     * 
     * @param context
     * @return
     */
    public static int getHomeTabHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.home_tab_height);
    }

    /**
     * 沉浸式标题栏高度
     * 
     * @param context
     * @return
     */
    public static int getActionBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.native_home_actionbar_bg_height)
                + UiUtil.getStatusInParentHeightWithVersion(context);
    }
}
