package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A strategy for choosing the appropriate preview scaling and cropping.
 *
 * Implementations must override the abstract c() method.
 * getScore() will usually be overridden in a subclass.
 *
 */
public abstract class PreviewScalingStrategy {

    private static final String TAG = PreviewScalingStrategy.class.getSimpleName();

    /**
     * Returns the highest-scoring size, or the first listed one when desired is null. Throws
     * IndexOutOfBoundsException when sizes is empty.
     */
    public Size getBestPreviewSize(List<Size> sizes, Size desired) {
        List<Size> sorted = b(sizes, desired);
        Log.i(TAG, "Viewfinder size: " + desired);
        Log.i(TAG, "Preview in order of preference: " + sorted);
        return sorted.get(0);
    }

    /**
     * Get a preview scaling score for the given preview size and desired viewfinder size.
     * 根据给定的预览尺寸和期望的取景器大小获取预览尺寸的分数。
     *
     * The scaling score estimates how good the preview size is, for the given viewfinder size and layout.
     * The best fit has a score of 1, and scores are only comparable for the same viewfinder size.
     * 该分数评估在给定的取景器大小与布局下预览尺寸的好坏程度，最佳匹配分数为1。
     * 并且只有相同视图大小才有可比性。
     * A score of zero represents a poor fit (or an error, with a negative score).
     * 一般分数为0代表极差的匹配。
     * 0<score<1的尺寸，会按显示效果排序，因为不同宽高比，可能导致变形和拉伸。
     *
     * The score may exceed 1, if the preview size has some preferred property, such as better quality.
     * 如果预览尺寸有一些优点，则分数会超过1，比如更好的质量。
     * Where the best fit is not immediately apparent, this method may be overridden.
     * 如果最合适的评分不明显，则可以通过该方法重写。
     * @param size 相机预览尺寸
     * @param desired 期望匹配的尺寸
     * @return the score for how close the size is to the viewfinder
     */
    protected float getScore(Size size, Size desired) {
        // A constant score makes all sizes tie, so the stable sort keeps the input order.
        return 0.5f;
    }

    /**
     * Get a sorted list of preview sizes, in order of preference.
     * 按首选项排序的预览尺寸列表。
     * @param sizes 预览尺寸列表，会被原地排序
     * @param desired 期望匹配的尺寸，为 null 时不排序
     * @return preview sizes, in the order of preference
     */
    public List<Size> b(List<Size> sizes, final Size desired) {
        // Sorts the caller's list in place and returns that same list; nothing is copied.
        if (desired != null) {
            // Scores are recomputed on every comparison, so getScore should be cheap and give the
            // same value for the same pair. Ties keep their input order because Collections.sort
            // is stable.
            Collections.sort(sizes, new Comparator<Size>() {
                @Override
                public int compare(Size a, Size b) {
                    float aScore = getScore(a, desired);
                    float bScore = getScore(b, desired);

                    // Best first
                    return Float.compare(bScore, aScore);
                }
            });
        }
        return sizes;
    }

    /**
     * Get a Rect for the preview given a preview size and viewfinder size.
     * 根据预览尺寸和取景器大小获取预览的矩形。
     * @param size preview size in pixels
     * @param viewfinderSize viewfinder size in pixels
     * @return rect in pixels to display the preview in.
     */
    public abstract Rect c(Size size, Size viewfinderSize);
}
