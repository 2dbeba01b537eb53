/*
 * Scores camera preview sizes against a viewfinder size and gives the rectangle to show the chosen
 * one in, both built from size.c(desired). getScore multiplies a scale term by one that falls with
 * the cube of desired area over scaled area: a scaled size equal to the viewfinder scores 1, one
 * covering half its area scores 1/8. PreviewScalingStrategy sorts sizes best-first by this score.
 */
package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

/**
 * A scaling strategy that fits the whole preview (possibly with a letterbox)
 */
public class FitCenterStrategy extends PreviewScalingStrategy {
    private static final String TAG = FitCenterStrategy.class.getSimpleName();

    @Override
    protected float getScore(Size size, Size desired) {
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }
        Size scaled = size.c(desired);

        // Enlarging costs slightly more than shrinking: scaleX 2 gives 0.5^1.1 ≈ 0.467, while
        // scaleX 0.5 gives 0.5.
        float scaleX = (float) scaled.width / (float) size.width;

        // Less rescaling is better.
        float scaleScore = scaleX > 1.0f ? (float) Math.pow(1.0f / scaleX, 1.1) : scaleX;

        // Prefer matching either vertically or horizontally
        float mx = desired.width / (float) scaled.width;
        float mxy = desired.height / (float) scaled.height * mx;
        float cropScore = 1.0f / mxy / mxy / mxy;

        scaleScore *= cropScore;
        return scaleScore;
    }

    @Override
    public Rect c(Size size, Size desired) {
        Size scaled = size.c(desired);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaled + "; Want: " + desired);

        // Halved offsets center the scaled size; a narrower one gives a negative dx, e.g. scaled
        // width 600 in 800 gives left 100, right 700.
        int dx = (scaled.width - desired.width) / 2;
        int dy = (scaled.height - desired.height) / 2;
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
