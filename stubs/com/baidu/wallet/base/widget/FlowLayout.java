/* Stand-in for the wallet SDK's tile layout (com.baidu.wallet.base, not served): children in rows of a given number, of one height, with spacing. */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    private int childHeight;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int perRow = 1;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildViewHeight(int height) {
        childHeight = height;
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setHorizontalChildNum(int num) {
        perRow = Math.max(1, num);
        requestLayout();
    }

    private int childWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (perRow - 1)) / perRow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cw = childWidth(width);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        int rows = (getChildCount() + perRow - 1) / perRow;
        int height = getPaddingTop() + getPaddingBottom() + rows * childHeight + Math.max(0, rows - 1) * verticalSpacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = childWidth(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = getPaddingLeft() + (i % perRow) * (cw + horizontalSpacing);
            int y = getPaddingTop() + (i / perRow) * (childHeight + verticalSpacing);
            child.layout(x, y, x + cw, y + childHeight);
        }
    }
}
