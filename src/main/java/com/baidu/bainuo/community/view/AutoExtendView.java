/*
 * Sizes a one-pixel-wide spacer to fill whatever height a linked parent view has beyond a fixed dp
 * allowance. The parent is supplied through setParent, and each measure pass reads that parent's
 * last measured height, keeps the largest value seen so far and subtracts 421.5dp, never going
 * below zero.
 */
package com.baidu.bainuo.community.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.common.util.UiUtil;

public class AutoExtendView extends View {

    /**
     * Largest parent measured height seen so far, in pixels; it only grows, so the spacer does not
     * shrink when the parent later measures smaller.
     */
    private int height;
    private View parentView;

    public AutoExtendView(Context context) {
        super(context);
    }

    public AutoExtendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoExtendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
   }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the parent's height from its previous measure pass; without setParent the height
        // stays 0 and the view measures 0 tall.
        if (parentView != null && parentView.getMeasuredHeight() > height) {
            height = parentView.getMeasuredHeight();
        }
        int width = 1;
        // For example, if the parent measured 1600px and 421.5dp converts to 1264px, the view
        // becomes 1px wide and 336px tall.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        Math.max(0, height - UiUtil.dip2px(getContext(), 421.5f)), MeasureSpec.EXACTLY));
    }

    public void setParent(View paretView) {
        this.parentView = paretView;
    }

}
