/*
 * Lays out exactly two children in a row: the second must be a LabelsView and is measured at its
 * own size first, while the first child gets whatever width is left. Both children are centred
 * vertically in the layout's height. With any other child count no child is measured or placed.
 * Measure and layout times are logged as running averages kept in static fields shared by every
 * instance.
 */
package com.baidu.cyvoto.view.label;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * <code>Label's layout</code>.
 *
 */
public class LabelLayout extends ViewGroup {

    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counters are floats so the logged averages use floating-point division.
     */
    private static long totalMeasureTime = 0;
    private static float measureCount = 0;
    private static long totalLayoutTime = 0;
    private static float layoutCount = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long costStartTime = System.currentTimeMillis();
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        Log.d("LabelLayout", "onMeasure " + height);
        int childMaxHeight = 0;
        // The cast throws if the second child is not a LabelsView.
        if (getChildCount() == 2) {
            LabelsView childView2 = (LabelsView) getChildAt(1);
            // Labels are measured first so their width is known before the first child's width
            // limit is set.
            measureChild(childView2, MeasureSpec.makeMeasureSpec(LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED));
            View childView1 = getChildAt(0);
            // The first child may use at most the width left after the labels, floored at 0, e.g.
            // width 300 and labels 120 give at most 180.
            measureChild(childView1, MeasureSpec.makeMeasureSpec(Math.max(0, width - childView2.getMeasuredWidth()), MeasureSpec
                    .AT_MOST), heightMeasureSpec);
            Log.d("LabelLayout",
                    "width " + width + "\tchildView1Width " + childView1.getMeasuredWidth()
                            + "\tchildView2Width" + childView2
                            .getMeasuredWidth());
            // The taller child decides the height used when the spec gives none or only a limit.
            childMaxHeight = childView1.getMeasuredHeight() > childView2.getMeasuredHeight() ? childView1
                    .getMeasuredHeight()
                    : childView2.getMeasuredHeight();
        }
        // A height of 0 comes from a zero-size spec, or from UNSPECIFIED with no minimum height.
        // The taller child's height is then used exactly; with an AT_MOST spec it is capped by the spec size.
        if (height <= 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), MeasureSpec.makeMeasureSpec(
                            height > 0 ? Math.min(childMaxHeight, height) : childMaxHeight, MeasureSpec
                            .EXACTLY)));
        } else {
            // An EXACTLY spec, or UNSPECIFIED with a positive minimum height, keeps the height
            // that getDefaultSize gives for the spec.
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
        totalMeasureTime += (System.currentTimeMillis() - costStartTime);
        measureCount++;
        Log.d("TimeCost", " onMeasure AVG time cost " + (totalMeasureTime / measureCount));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        long costStartTime = System.currentTimeMillis();
        int height = getMeasuredHeight();
        // No child is placed when the count is not two.
        if (getChildCount() == 2) {
            View childView1 = getChildAt(0);
            int childView1Height = childView1.getMeasuredHeight();
            // Each child is centred using the difference in height, e.g. layout height 40 and
            // child 20 give top 10 and bottom 30; odd differences round down.
            childView1.layout(0, (height - childView1Height) / 2, childView1.getMeasuredWidth(),
                    (height + childView1Height) / 2);
            LabelsView labelsView = (LabelsView) getChildAt(1);
            int childView2Height = labelsView.getMeasuredHeight();
            labelsView
                    .layout(childView1.getMeasuredWidth(), (height - childView2Height) / 2, childView1.getMeasuredWidth
                            () + labelsView
                            .getMeasuredWidth(), (height + childView2Height) / 2);
        }
        totalLayoutTime += (System.currentTimeMillis() - costStartTime);
        layoutCount++;
        Log.d("TimeCost", " onLayout AVG time cost " + (totalLayoutTime / layoutCount));
    }
}
