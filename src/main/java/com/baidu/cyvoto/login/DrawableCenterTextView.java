/*
 * Centers a TextView's left compound drawable and its text together as one block. Before normal
 * drawing it measures the text, adds the drawable's intrinsic width and the drawable padding, and
 * shifts the canvas right by half of the width left over.
 */
package com.baidu.cyvoto.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {


    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of getCompoundDrawables is the left drawable. Top, right and bottom
            // drawables do not affect the shift.
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                //text的宽度
                float textWidth = getPaint().measureText(getText().toString());
                //drawablePadding
                int drawablePadding = getCompoundDrawablePadding();
                //left的宽度（图片的宽度）
                int drawableWidth;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                //文体宽度+图片宽度+内边距
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                //将包括drawable，drawablePadding 的内容水平居中
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
