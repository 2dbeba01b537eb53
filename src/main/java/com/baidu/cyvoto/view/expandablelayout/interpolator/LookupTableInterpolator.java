/*
 * Maps animation progress through a table of evenly spaced samples, interpolating linearly between
 * neighbours, and clamps inputs outside 0..1 to the end values.
 */
package com.baidu.cyvoto.view.expandablelayout.interpolator;

import android.view.animation.Interpolator;

public class LookupTableInterpolator implements Interpolator {

    private final float mStepSize;
    private final float[] mValues;

    public LookupTableInterpolator(float[] values) {
        mValues = values;
        mStepSize = 1f / (mValues.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if(input >= 1.0f) {
            return 1.0f;
        }
        if(input <= 0f) {
            return 0f;
        }
        
        // Example with values {0, 0.5, 1}: the step is 0.5, and input 0.75 gives position 1,
        // weight 0.5 and result 0.75. The table needs at least two entries.
        int position = Math.min((int) (input * (mValues.length - 1)), mValues.length - 2);
        float quantized = position * mStepSize;
        float diff = input - quantized;
        float weight = diff / mStepSize;

        return mValues[position] + weight * (mValues[position + 1] - mValues[position]);
    }
}
