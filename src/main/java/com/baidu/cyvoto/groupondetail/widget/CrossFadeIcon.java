/*
 * Stacks two ImageViews in one frame and cross-fades them. The low layer holds an icon and an
 * optional background, and the high layer holds an icon drawn on top because it is added second. A
 * percentage from 0 to 100 sets the high layer's alpha to percentage / 100 * 255 and the low
 * layer's alpha to the rest of 255, so the two alphas always sum to 255. Icons come from XML
 * attributes or the setters, and each drawable is mutated so alpha changes stay local to this
 * view.
 */
package com.baidu.cyvoto.groupondetail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvatix.R;

/**
 * 多图层透明切换处理，可以处理两图层切换，支持背景
 */
public class CrossFadeIcon extends FrameLayout {

    protected Drawable lowLayerIcon, highLayerIcon, lowLayerBackground;
    protected ImageView lowLayerView, highLayerView;
    protected int crossFadePercentage = 0;

    public CrossFadeIcon(Context context) {
        super(context);
        init(context, null);
    }

    public CrossFadeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CrossFadeIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Setup low layer view
        lowLayerView = new ImageView(context);
        lowLayerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams lowerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lowerParams.gravity = Gravity.CENTER;
        lowLayerView.setLayoutParams(lowerParams);
        addView(lowLayerView);

        // Setup high layer view
        highLayerView = new ImageView(context);
        highLayerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams upperParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        upperParams.gravity = Gravity.CENTER;
        highLayerView.setLayoutParams(upperParams);
        addView(highLayerView);

        // The high layer stays GONE until its first alpha is applied; setHighLayerAlpha makes it
        // visible even at alpha 0.
        highLayerView.setVisibility(View.GONE);

        // Read attributes
        if (attrs != null && !isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CrossFadeIcon);

            // Indices 0, 1 and 2 of the CrossFadeIcon styleable are the low icon, high icon and
            // low background; -1 marks an attribute that was not set.
            int lowerSrc = a.getResourceId(0, -1);
            int upperSrc = a.getResourceId(1, -1);
            int lowerBackgroundSrc = a.getResourceId(2, -1);

            if (lowerSrc != -1) {
                lowLayerIcon = context.getResources().getDrawable(lowerSrc)
                        .mutate();
                lowLayerIcon.setAlpha(0xff);
                lowLayerView.setImageDrawable(lowLayerIcon);
            }

            if (upperSrc != -1) {
                highLayerIcon = context.getResources().getDrawable(upperSrc)
                        .mutate();
                // highLayerIcon must be assigned before this call because setHighLayerAlpha
                // dereferences it. Alpha 0 matches the starting percentage of 0.
                setHighLayerAlpha(0);
                highLayerView.setImageDrawable(highLayerIcon);
            }

            if (lowerBackgroundSrc != -1) {
                lowLayerBackground = context.getResources()
                        .getDrawable(lowerBackgroundSrc).mutate();
                lowLayerBackground.setAlpha(0xff);
                lowLayerView.setBackgroundDrawable(lowLayerBackground);
            }

            a.recycle();
        }
    }

    public void setCrossFadePercentage(int percentage) {
        // set perecntage
        crossFadePercentage = Math.max(0, Math.min(percentage, 100));
        int lowerAlpha = getLowLayerAlpha();
        if (lowLayerIcon != null) {
            lowLayerIcon.setAlpha(lowerAlpha);
            lowLayerView.setImageDrawable(lowLayerIcon);
            lowLayerView.invalidate();

        }

        if (lowLayerBackground != null) {
            lowLayerBackground.setAlpha(lowerAlpha);
            lowLayerView.setBackgroundDrawable(lowLayerBackground);
        }

        if (highLayerIcon != null) {
            // Since lowerAlpha is 255 minus the high alpha, 0xff - lowerAlpha gives back exactly
            // the high alpha.
            setHighLayerAlpha(0xff - lowerAlpha);
        }
    }

    /**
     * Requires highLayerIcon to be non-null. Both layers are invalidated so the low layer redraws
     * beneath the changed top layer.
     */
    protected void setHighLayerAlpha(int upperAlpha) {
        highLayerView.setVisibility(View.VISIBLE);
        highLayerIcon.setAlpha(upperAlpha);
        highLayerView.setImageDrawable(highLayerIcon);

        highLayerView.invalidate();
        lowLayerView.invalidate();
    }

    private void updateHighLayerAlpha() {
        int upperAlpha = getHighLayerAlpha();
        setHighLayerAlpha(upperAlpha);
    }

    public void setLowLayerIconResId(int resId) {
        lowLayerIcon = getContext().getResources().getDrawable(resId).mutate();
        // A replaced icon or background takes the alpha of the current percentage, so swapping it
        // mid-fade does not jump back to fully opaque.
        lowLayerIcon.setAlpha(getLowLayerAlpha());
        lowLayerView.setImageDrawable(lowLayerIcon);
        lowLayerView.invalidate();
    }

    public void setLowLayerIconBackground(int resId) {
        lowLayerBackground = getContext().getResources().getDrawable(resId)
                .mutate();
        lowLayerBackground.setAlpha(getLowLayerAlpha());
        lowLayerView.setBackgroundDrawable(lowLayerBackground);
    }

    public void setHighLayerIconResId(int resId) {
        highLayerIcon = getContext().getResources().getDrawable(resId).mutate();
        updateHighLayerAlpha();
    }

    private int getHighLayerAlpha() {
        return Math.max(0, Math.min((int) (crossFadePercentage / 100f * 255),
                255));
    }

    protected int getLowLayerAlpha() {
        return 255 - getHighLayerAlpha();
    }
}
