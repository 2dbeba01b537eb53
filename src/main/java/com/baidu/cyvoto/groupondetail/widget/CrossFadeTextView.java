/*
 * Cross-fades between two stacked TextViews in the same way CrossFadeIcon fades images, but
 * applies the alpha through the top byte of each view's text color instead of a drawable alpha. It
 * also hides the high layer entirely once that layer's alpha drops to 1 or below. Texts, colors
 * and pixel sizes come from XML attributes. The RGB part of each color is captured once at
 * inflation and reused for every later fade.
 */
package com.baidu.cyvoto.groupondetail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvatix.R;

/**
 * 简单叠加的逻辑.同时隐藏显示(唯一不同点).
 */
public class CrossFadeTextView extends FrameLayout {

    private int crossFadePercentage = 0;
    private TextView lowLayerView, highLayerView;

    private String lowLayerText;
    private String  highLayerText;
    private int lowLayerTextColor , highLayerTextColor;

    public CrossFadeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CrossFadeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        lowLayerView = new TextView(context);
        FrameLayout.LayoutParams lowerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lowLayerView.setLayoutParams(lowerParams);
        lowLayerView.setGravity(Gravity.CENTER);
        addView(lowLayerView);

        // Setup high layer view
        highLayerView = new TextView(context);
        FrameLayout.LayoutParams upperParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        highLayerView.setLayoutParams(upperParams);
        highLayerView.setGravity(Gravity.CENTER);
        addView(highLayerView);

        highLayerView.setVisibility(View.GONE);

        // Read attributes
        if (attrs != null && !isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CrossFadeTextView);

            // Indices 0 to 5 of the CrossFadeTextView styleable are the low text, high text, low
            // color, high color, low size and high size. -1 means unset, and a missing size falls
            // back to 15 px.
            int lowerSrc = a.getResourceId(0, -1);
            int upperSrc = a.getResourceId(1, -1);

            int lowerTextColorSrc = a.getResourceId(2, -1);

            int upperTextColorSrc = a.getResourceId(3, -1);

            // Setting the text size
            int lowerSize = a.getDimensionPixelSize(4, 15);
            int upperSize = a.getDimensionPixelSize(5, 15);

            if (lowerSrc != -1) {
                lowLayerText = context.getResources().getString(lowerSrc);
                lowLayerView.setText(lowLayerText);
            }

            if (lowerTextColorSrc != -1) {
                lowLayerView.setTextColor(context.getResources().getColor(lowerTextColorSrc));
            }

            if (upperTextColorSrc != -1) {
                highLayerView.setTextColor(context.getResources().getColor(upperTextColorSrc));
            }
            // The base colors are read after any attribute colors are applied. They must be read
            // before setHighLayerAlpha below, which builds the high layer's color from
            // highLayerTextColor.
            lowLayerTextColor = lowLayerView.getCurrentTextColor();
            highLayerTextColor = highLayerView.getCurrentTextColor();

            if (upperSrc != -1) {
                highLayerText = context.getResources().getString(upperSrc);
                // Alpha 0 leaves the high layer GONE and fully transparent at the starting
                // percentage of 0.
                setHighLayerAlpha(0);
                highLayerView.setText(highLayerText);
            }

            // Custom text view's size
            lowLayerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerSize);
            highLayerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, upperSize);
            a.recycle();
        }
    }

    public void setCrossFadePercentage(int percentage) {
        // At 40 percent the low alpha is 153 (0x99), so a low color of 0xFF333333 becomes
        // 0x99333333, and the high layer receives alpha 102.
        crossFadePercentage = Math.max(0, Math.min(percentage, 100));
        int lowerAlpha = getLowLayerAlpha();
        if (lowLayerText != null) {

            lowLayerView.setText(lowLayerText);
            // The mask keeps the RGB bits and replaces the top eight bits with the alpha. Alpha
            // stays within 0 to 255, so the shift fills exactly that byte.
            int color = (lowLayerTextColor & 0x00ffffff) | (lowerAlpha << 24);
            lowLayerView.setTextColor(color);
            lowLayerView.invalidate();
        }
        if(highLayerText != null){
            setHighLayerAlpha(0xff - lowerAlpha);
        }

    }

    private void setHighLayerAlpha(int upperAlpha) {
        // At 0 or 1 the high layer is removed from drawing instead of painting nearly invisible
        // text; from 2 up it is shown.
        if(upperAlpha > 1){
            highLayerView.setVisibility(View.VISIBLE);
        }else {
            highLayerView.setVisibility(View.GONE);
        }
        int color = (highLayerTextColor & 0x00ffffff) | (upperAlpha << 24);
        highLayerView.setTextColor(color);
        highLayerView.setText(highLayerText);
        highLayerView.invalidate();
        lowLayerView.invalidate();
    }

    private void updateHighLayerAlpha() {
        int upperAlpha = getHighLayerAlpha();
        setHighLayerAlpha(upperAlpha);
    }

    public void setLowLayerIconResId(int resId) {
        // The new text is tinted with the current low alpha, so a swap mid-fade keeps the fade
        // level.
        lowLayerText = getContext().getResources().getString(resId);
        lowLayerView.setText(lowLayerText);
        int lowerAlpha = (getLowLayerAlpha() << 24);
        int color = lowerAlpha | (lowLayerTextColor & 0x00ffffff);
        lowLayerView.setTextColor(color);
        lowLayerView.invalidate();
    }

    public void setHighLayerIconResId(int resId) {
        // updateHighLayerAlpha recomputes the alpha from the stored percentage, which may show or
        // hide the high layer.
        highLayerText =  getContext().getResources().getString(resId);;
        updateHighLayerAlpha();
    }

    private int getHighLayerAlpha() {
        return Math.max(0, Math.min((int) (crossFadePercentage / 100f * 255),
                255));
    }

    private int getLowLayerAlpha() {
        return 255 - getHighLayerAlpha();
    }

}
