/*
 * Centres a RadioButton's left or right compound icon together with its text by setting equal left
 * and right padding after text changes and layouts.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 图标和文字居中的radioButton
 * 
 */
public class CenterIconRadioButton extends RadioButton {
    
    public CenterIconRadioButton(Context context) {
        super(context);
        centerIcon();
    }
    
    public CenterIconRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CenterIconRadioButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        
        centerIcon();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Runs after super.onLayout so that getWidth() already holds the new width.
        centerIcon();
    }
    
    private void centerIcon() {
        // The left drawable is used, with the right one as fallback; top and bottom drawables are
        // never considered.
        Drawable[] drawable = this.getCompoundDrawables();
        Drawable drawabled = null;
        if (drawable != null) {
            if (drawable[0] != null) {
                drawabled = drawable[0];
            }
            else {
                drawabled = drawable[2];
            }
        }
        if (drawabled != null) {
            Paint paint = getPaint();
            String s = getText().toString();
            float textWidth = paint.measureText(s);
            
            float w =
                    textWidth + drawabled.getIntrinsicWidth()
                            + this.getCompoundDrawablePadding();
            
            // Example: width 300, text 80, icon 40 and drawable padding 10 give w = 130 and 85
            // pixels on each side; before layout the width is 0 and the padding clamps to 0. Top
            // and bottom padding are reset to 0.
            float averagePadding = Math.max((this.getWidth() - w) / 2, 0);
            setPadding((int) averagePadding, 0, (int) averagePadding, 0);
        }
    }
}
