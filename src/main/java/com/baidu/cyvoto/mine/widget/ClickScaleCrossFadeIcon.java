/*
 * Two stacked image layers fade into each other by a percentage from 0 to 100, and both layer
 * alphas are halved while the clicked flag is set. setClickStatus reapplies the current percentage
 * so the change shows at once. setCrossFadePercentage clamps the value, splits 255 between the two
 * layers and then applies the click factor.
 */
package com.baidu.cyvoto.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.cyvoto.groupondetail.widget.CrossFadeIcon;

public class ClickScaleCrossFadeIcon extends CrossFadeIcon {
    protected boolean clicked = false;

    protected int lowLayerAlpha;
    protected int highLayerAlpha;

    public ClickScaleCrossFadeIcon(Context context) {
        super(context);
    }

    public ClickScaleCrossFadeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickScaleCrossFadeIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only the constructors that take attributes call this, so FIT_XY is set only on views built
     * with an AttributeSet.
     */
    private void init(){
        if (highLayerView != null)
            highLayerView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (lowLayerView != null)
            lowLayerView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setClickStatus(boolean click) {
        clicked = click;
        setCrossFadePercentage(crossFadePercentage);
    }


    @Override
    public void setCrossFadePercentage(int percent) {
        // Clamped into 0..100, so 150 becomes 100 and -5 becomes 0.
        crossFadePercentage = Math.max(0, Math.min(percent, 100));

        lowLayerAlpha = getLowLayerAlpha();
        // The layers are complementary: a lower alpha of 200 leaves 55 for the upper layer.
        highLayerAlpha = 255 - lowLayerAlpha;

        int lowAlpha = applyClickAlpha(lowLayerAlpha);
        int highAlpha = applyClickAlpha(highLayerAlpha);

        if (lowLayerIcon != null) {
            lowLayerIcon.setAlpha(lowAlpha);
            lowLayerView.setImageDrawable(lowLayerIcon);
            lowLayerView.invalidate();
        }

        if (lowLayerBackground != null) {
            lowLayerBackground.setAlpha(lowAlpha);
            lowLayerView.setBackgroundDrawable(lowLayerBackground);
        }

        if (highLayerIcon != null) {
            setHighLayerAlpha(highAlpha);
        }
    }

    /**
     * When clicked, the alpha is halved and truncated, so 255 becomes 127 and 55 becomes 27.
     */
    protected int applyClickAlpha(int alpha) {
        return clicked ? (int) (((double) alpha) * 0.5d) : alpha;
    }
}
