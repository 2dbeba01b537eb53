/*
 * Lays three children on one line, with the first at the left edge, the second right after it and
 * the third flush against the right edge, all centred vertically. The third and second children
 * are measured first at natural size, the first child gets whatever width remains, and the
 * container height is the tallest of the three.
 */
package com.baidu.cyvoto.view.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带左中右三子 view 的容器，高度取三子 view 中最高者，子 view 垂直居中
 */
public class AutoHeightLabelThreepleLayout extends ViewGroup {

    public AutoHeightLabelThreepleLayout(Context context) {
        super(context);
    }

    public AutoHeightLabelThreepleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lineViewHeight = 0;
        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // With any other child count the height stays 0 and onLayout positions nothing.
        if (getChildCount() == 3) {

            View child3 = getChildAt(2);

            // A GONE third child is forced to 0 by 0, so it takes no width from the first child
            // and adds nothing to the height.
            if (child3.getVisibility() == View.GONE) {
                measureChild(child3,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            } else {
                measureChild(child3,
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED));

            }


            // Because of this cast, the middle child must be a LabelsView; any other type throws
            // ClassCastException here and again in onLayout.
            LabelsView child2 = (LabelsView) getChildAt(1);

            measureChild(child2, MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED));

            View child1 = getChildAt(0);
            // Example: a width of 400 with a middle child 100 wide and a third child 60 wide caps
            // the first child at 240. When the other two exceed the width, the cap is 0.
            measureChild(child1,
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - child2.getMeasuredWidth() - child3.getMeasuredWidth()), MeasureSpec.AT_MOST),
                    heightMeasureSpec);

            if (child1.getMeasuredHeight() > child2.getMeasuredHeight()) {
                lineViewHeight = child1.getMeasuredHeight();
            } else {
                lineViewHeight = child2.getMeasuredHeight();
            }

            // A tie goes to the third child, which gives the same height either way.
            if (lineViewHeight <= child3.getMeasuredHeight()) {
                lineViewHeight = child3.getMeasuredHeight();
            }

        }

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), MeasureSpec.makeMeasureSpec(lineViewHeight, MeasureSpec.EXACTLY)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        if (getChildCount() == 3) {

            View child1 = getChildAt(0);
            int child1Height = child1.getMeasuredHeight();

            child1.layout(0, (height - child1Height) / 2, child1.getMeasuredWidth(), (height + child1Height) / 2);

            LabelsView child2 = (LabelsView) getChildAt(1);
            int child2Height = child2.getMeasuredHeight();
            child2.layout(child1.getMeasuredWidth(), (height - child2Height) / 2, child1.getMeasuredWidth() + child2
                    .getMeasuredWidth(), (height + child2Height) / 2);


            View child3 = getChildAt(2);

            int child3Height = child3.getMeasuredHeight();
            // The third child is placed from the container's measured width rather than after the
            // middle child, so any gap between the middle and third children is left empty.
            child3.layout(width - child3.getMeasuredWidth(), (height - child3Height) / 2, width, (height + child3Height) / 2);
        }
    }
}
