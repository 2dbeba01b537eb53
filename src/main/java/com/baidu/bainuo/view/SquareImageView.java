/*
 * Shows a fixed image centered on black and sizes itself by passing the parent's measure specs
 * through AspectRatioMeasure with a ratio of 1 before the normal ImageView measurement runs.
 */
package com.baidu.bainuo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvatix.R;

public class SquareImageView extends ImageView {
    /**
     * Reused on every measure pass so onMeasure allocates nothing; it carries the specs into
     * updateMeasureSpec and the result back out.
     */
    private final AspectRatioMeasure.Spec measureSpec = new AspectRatioMeasure.Spec();
    private float aspectRatio = 1;

    public SquareImageView(Context context) {
        super(context);
        init();
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.avatar_main_camera);
        setBackgroundColor(Color.BLACK);
    }

    protected void onMeasure(final int widthSpec, final int heightSpec) {
        measureSpec.width = widthSpec;
        measureSpec.height = heightSpec;
        AspectRatioMeasure.updateMeasureSpec(measureSpec, aspectRatio, getLayoutParams(),
                getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());

        super.onMeasure(measureSpec.width, measureSpec.height);
    }

}
