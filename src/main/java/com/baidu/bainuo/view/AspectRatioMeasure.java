/*
 * Rewrites a width/height measure-spec pair in place so that a view keeps a given width/height
 * ratio. updateMeasureSpec picks the side whose layout dimension is 0 or wrap_content and derives
 * its size from the other side's spec size, net of padding. resolve caps that size by an AT_MOST
 * limit, and the result is stored as an EXACTLY spec; the other side's spec is left as it was.
 */
package com.baidu.bainuo.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Turns a view's measure specs into ones that keep width / height at the given aspect ratio:
 * the side that is wrap_content (or unspecified) follows the side that is fixed.
 */
public class AspectRatioMeasure {

    public static class Spec {
        public int width;
        public int height;
    }

    public static void updateMeasureSpec(Spec spec, float aspectRatio, ViewGroup.LayoutParams layoutParams,
                                         int widthPadding, int heightPadding) {
        // A ratio of zero or below, or no layout params, leaves both specs untouched; this also
        // keeps the height formula from dividing by zero.
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        // Height is tested first, so when both sides are 0 or wrap_content only the height is
        // derived and the width spec stays as given.
        if (shouldAdjust(layoutParams.height)) {
            int widthSpecSize = View.MeasureSpec.getSize(spec.width);
            // Padding is taken off before applying the ratio and added back after: a width spec of
            // 400 with widthPadding 20, ratio 2 and heightPadding 10 gives (380 / 2) + 10 = 200,
            // truncated by the int cast.
            int desiredHeight = (int) ((widthSpecSize - widthPadding) / aspectRatio + heightPadding);
            spec.height = View.MeasureSpec.makeMeasureSpec(
                    resolve(spec.height, desiredHeight), View.MeasureSpec.EXACTLY);
        } else if (shouldAdjust(layoutParams.width)) {
            int heightSpecSize = View.MeasureSpec.getSize(spec.height);
            int desiredWidth = (int) ((heightSpecSize - heightPadding) * aspectRatio + widthPadding);
            spec.width = View.MeasureSpec.makeMeasureSpec(
                    resolve(spec.width, desiredWidth), View.MeasureSpec.EXACTLY);
        }
    }

    private static boolean shouldAdjust(int layoutDimension) {
        return layoutDimension == 0 || layoutDimension == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Only an AT_MOST spec limits the result, to min(size, desired); for EXACTLY or UNSPECIFIED
     * the desired size wins even if the spec size differs.
     */
    private static int resolve(int measureSpec, int desired) {
        int size = View.MeasureSpec.getSize(measureSpec);
        return View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.AT_MOST ? Math.min(size, desired) : desired;
    }
}
