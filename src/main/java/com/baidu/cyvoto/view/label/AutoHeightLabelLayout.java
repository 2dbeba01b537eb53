/*
 * Lays two children side by side on one line. The second child is measured first at its natural
 * size, the first child gets the leftover width, and the container takes the taller child's
 * height, with both children centred vertically. Measure and layout times are summed in static
 * counters and logged as running averages.
 */
package com.baidu.cyvoto.view.label;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带左右两子 view 的容器，高度取两子 view 中较高者，子 view 垂直居中
 */
public class AutoHeightLabelLayout extends ViewGroup {

    /**
     * These counters are static, so the logged averages cover every instance since the class
     * loaded, and the float counts make the division a float average.
     */
    private static long measureTimeTotal = 0l;
    private static float measureCount = 0f;
    private static long layoutTimeTotal = 0l;
    private static float layoutCount = 0f;

    public AutoHeightLabelLayout(Context context) {
        super(context);
    }

    public AutoHeightLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long start = System.currentTimeMillis();
        int lineViewHeight = 0;
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        Log.d("LabelLayout", "onMeasure " + height);
        // Any child count other than two leaves lineViewHeight at 0, so the container measures 0
        // tall and onLayout places nothing.
        if (getChildCount() == 2) {
            View child2 = getChildAt(1);
            measureChild(child2, MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED));

            View child1 = getChildAt(0);
            // Example: a width of 300 with a second child 80 wide caps the first child at 220. If
            // the second child is wider than the container, the cap is 0.
            measureChild(child1,
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - child2.getMeasuredWidth()), MeasureSpec.AT_MOST),
                    heightMeasureSpec);

            Log.d("LabelLayout", "width " + width + "\tchildView1Width " + child1.getMeasuredWidth() + "\tchildView2Width" + child2.getMeasuredWidth());

            if (child1.getMeasuredHeight() > child2.getMeasuredHeight()) {
                lineViewHeight = child1.getMeasuredHeight();
            } else {
                lineViewHeight = child2.getMeasuredHeight();
            }
        }


        // Wrapping lineViewHeight in an EXACTLY spec makes getDefaultSize return it unchanged, so
        // the parent's height spec does not decide this view's height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), MeasureSpec.makeMeasureSpec(lineViewHeight, MeasureSpec.EXACTLY)));

        measureTimeTotal += (System.currentTimeMillis() - start);
        measureCount++;
        Log.d("TimeCost", " onMeasure AVG time cost " + (measureTimeTotal / measureCount));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        long start = System.currentTimeMillis();

        int height = getMeasuredHeight();

        if (getChildCount() == 2) {

            View child1 = getChildAt(0);

            int child1Height = child1.getMeasuredHeight();

            // Example: in a container 40 tall, a 30-tall child gets top 5 and bottom 35. The
            // second child starts where the first one ends.
            child1.layout(0, (height - child1Height) / 2, child1.getMeasuredWidth(), (height + child1Height) / 2);


            View child2 = getChildAt(1);
            int child2Height = child2.getMeasuredHeight();
            child2.layout(child1.getMeasuredWidth(), (height - child2Height) / 2, child1.getMeasuredWidth() + child2.getMeasuredWidth(), (height +
                    child2Height) / 2);


        }
        layoutTimeTotal += (System.currentTimeMillis() - start);
        layoutCount++;
        Log.d("TimeCost", " onLayout AVG time cost " + (layoutTimeTotal / layoutCount));
    }
}
