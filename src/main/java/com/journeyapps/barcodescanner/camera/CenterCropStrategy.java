package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

/**
 * A scaling strategy that crops the preview to center
 */
public class CenterCropStrategy extends PreviewScalingStrategy {
    /**
     * Non-positive preview dimensions return 0 in getScore, so such sizes sort after every usable
     * size.
     */
    private static final String TAG = CenterCropStrategy.class.getSimpleName();

    /**
     * For CenterCrop, we want to minimize the amount scaling and cropping required.
     * 对于居中剪裁，我们希望最小程度地减少缩放和剪裁的数量。
     * 这里获得一个评估值。
     */
    @Override
    protected float getScore(Size size, Size desired) {
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }
        // 根据尺寸来调整尺寸，和原宽高比相同，但是能框住得最大的尺寸
        Size scaled = size.d(desired);
        // 缩放比例
        float scaleX = (float) scaled.width / (float) size.width;
        // Prevent zooming in too much
        // 防止变焦过大
        float scaleScore = scaleX > 1.0f ? (float) Math.pow(1.0f / scaleX, 1.1) : scaleX;

        // Prefer scaled sizes that stay close to the desired size
        float cropX = scaled.width / (float) desired.width;
        // An exact match gives cropSum 2 and cropScore 0.25. A scaled size 1.5x the desired width
        // at equal height gives 2.5 and 0.16, so less overhang scores higher.
        float cropSum = scaled.height / (float) desired.height + cropX;
        float cropScore = 1.0f / cropSum / cropSum;

        // Upscaling is penalised slightly more than downscaling. Factor 2 gives 0.5^1.1 ≈ 0.47,
        // against 0.5 for factor 0.5.
        scaleScore *= cropScore;
        return scaleScore;
    }

    @Override
    public Rect c(Size size, Size desired) {
        Size scaled = size.d(desired);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaled + "; Want: " + desired);

        // Half the overhang, truncated. Scaled 1200x800 in 1000x800 gives dx 100 and rect (-100,
        // 0, 1100, 800), centred with the edges cut off.
        int dx = (scaled.width - desired.width) / 2;
        int dy = (scaled.height - desired.height) / 2;
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
