package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

/**
 * A scaling strategy that fits the preview to the whole window (possibly distorting the preview)
 */
public class FitXYStrategy extends PreviewScalingStrategy {
    private static final String TAG = FitXYStrategy.class.getSimpleName();

    /**
     * Folds a positive ratio to at least 1, so 0.5 and 2 both give 2 and shrinking counts as much
     * as enlarging.
     */
    private static float al(float a) {
        return (a < 1) ? 1.0f / a : a;
    }

    @Override
    protected float getScore(Size size, Size desired) {
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }
        // Scale to the same size (preserving ratio), then distort
        // 缩放到相同的大小（保持比例），然后变形
        float scaleX = al(size.width / (float) desired.width);
        float scaleY = al(size.height / (float) desired.height);
        float scaleScore = 1.0f / scaleX / scaleY;

        float ratioPreview = size.width / (float) size.height;
        float ratioWindow = desired.width / (float) desired.height;
        // A 4:3 preview in a 16:9 window gives ratio 0.75, which folds to 1.33; its cubed inverse
        // is about 0.42.
        float ratioScore = al(ratioPreview / ratioWindow);
        ratioScore = 1.0f / ratioScore / ratioScore / ratioScore;
        return scaleScore * ratioScore;
    }

    @Override
    public Rect c(Size size, Size desired) {
        // Always the full viewfinder, whatever the preview size, so the preview is stretched to
        // fill it.
        return new Rect(0, 0, desired.width, desired.height);
    }
}
