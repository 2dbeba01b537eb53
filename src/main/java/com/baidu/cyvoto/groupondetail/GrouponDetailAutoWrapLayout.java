/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the available width, optionally stopping after maxRows rows. onMeasure walks the visible
 * children to total row widths and heights and reports overflow through OverMaxRowsListener.
 * onLayout repeats the same wrap rule with each child's measured size to position it. Spacing
 * comes from dimension resources unless it is set directly, and the row limit stays on until
 * disableRowLimit is called.
 */
package com.baidu.cyvoto.groupondetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.R;

public class GrouponDetailAutoWrapLayout extends ViewGroup {

    /**
     * 横向间距
     */
    private int horizontalSpacing = 0;
    /**
     * 竖向间距
     */
    private int verticalSpacing = 0;
    /**
     * 最大行数
     */
    private int maxRows = 2;
    /**
     * 行数限制
     */
    private boolean limitRows = true;

    /**
     * Called from onMeasure whenever a pass hits the row limit, so it can fire on every measure
     * pass.
     */
    private OverMaxRowsListener overMaxRowsListener;

    public GrouponDetailAutoWrapLayout(Context context) {
        this(context, null);
    }

    public GrouponDetailAutoWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrouponDetailAutoWrapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        horizontalSpacing = dimenToPixels(R.dimen.comment_impress_margin_h);
        verticalSpacing = dimenToPixels(R.dimen.comment_impress_margin_v);
    }

    private int dimenToPixels(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    public void setViewSpacingHorizontalResId(int dimenId) {
        horizontalSpacing = dimenToPixels(dimenId);
    }

    public void setViewSpacingVerticalResId(int dimenId) {
        verticalSpacing = dimenToPixels(dimenId);
    }

    public void setViewSpacingHorizontal(int spacing) {
        horizontalSpacing = spacing;
    }

    public void setViewSpacingVertical(int spacing) {
        verticalSpacing = spacing;
    }

    /**
     * Turning the limit off requests a new layout, so that rows the limit cut off are measured and
     * placed.
     */
    public void disableRowLimit() {
        limitRows = false;
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int maxLineWidth = 0;

        int widthMeasure = 0;
        int heightMeasure = 0;

        int viewWidth = 0;
        int lineWidth = 0;
        // 当前行已放置的子View数
        int lineViewCount = 0;

        int viewHeight = 0;
        int maxLineHeight = 0;

        int curTotalLine = 0;

        // In UNSPECIFIED mode there is no bound, so Integer.MAX_VALUE keeps any row from wrapping.
        final int widthLineCanUse = widthSpecMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSpecSize;
        final int heightLineCanUse = heightSpecMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSpecSize;
        final int childCount = getChildCount();

        // Both totals start from the padding, so every line width and the final height already
        // include it.
        widthMeasure = getPaddingLeft() + getPaddingRight();
        heightMeasure = getPaddingTop() + getPaddingBottom();

        lineWidth = widthMeasure;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Children with margin params are measured with their margins and take up
            // margin-inclusive space in the row.
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                viewWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                viewHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                viewWidth = child.getMeasuredWidth();
                viewHeight = child.getMeasuredHeight();
            }

            // The first child of a row carries no leading spacing, and each later one adds
            // horizontalSpacing before itself.
            if (lineViewCount == 0) {
                lineWidth += viewWidth;
            } else {
                lineWidth += viewWidth + horizontalSpacing;
            }

            // A child that passes the width wraps, unless it is first in its row, so a
            // single over-wide child keeps its own row.
            if (lineWidth > widthLineCanUse && lineViewCount != 0) {
                // The finished row's width is the running total minus the child that caused the
                // wrap. For example, with width 300, spacing 10 and three 100px children, the
                // totals run 100, 210, 320. The third child wraps, and the finished row measures
                // 320 - 110 = 210.
                int realLineWidth = lineWidth;
                if (lineViewCount == 0) {
                    realLineWidth -= viewWidth;
                } else {
                    realLineWidth -= viewWidth + horizontalSpacing;
                }
                maxLineWidth = realLineWidth > maxLineWidth ? realLineWidth : maxLineWidth;

                curTotalLine++;

                // Adds the finished row's tallest height, with verticalSpacing in front of every
                // row after the first.
                heightMeasure += maxLineHeight + (curTotalLine > 1 ? verticalSpacing : 0);

                lineWidth = widthMeasure + viewWidth;

                //达到最大行数,跳出循环
                if (limitRows && curTotalLine >= maxRows) {
                    if (overMaxRowsListener != null) {
                        overMaxRowsListener.onOverMaxRows();
                    }
                    break;
                }

                maxLineHeight = viewHeight;
                lineViewCount = 1;

                // If the wrapping child sits at the final index, its one-child row is closed here,
                // because no later pass will close it.
                if (i == childCount - 1) {
                    curTotalLine++;
                    heightMeasure += maxLineHeight + (curTotalLine > 1 ? verticalSpacing : 0);
                    maxLineWidth = lineWidth > maxLineWidth ? lineWidth : maxLineWidth;
                    maxLineHeight = 0;
                }

            } else {
                lineViewCount++;
                final int realLineHeight = viewHeight;
                maxLineHeight = realLineHeight > maxLineHeight ? realLineHeight : maxLineHeight;

                if (i == childCount - 1) {
                    curTotalLine++;
                    heightMeasure += maxLineHeight + (curTotalLine > 1 ? verticalSpacing : 0);
                    maxLineWidth = lineWidth > maxLineWidth ? lineWidth : maxLineWidth;
                    maxLineHeight = 0;
                }
            }
        }

        // Only EXACTLY keeps the parent's width. AT_MOST and UNSPECIFIED report the widest row,
        // which is 0 when no child is visible.
        int realW = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : maxLineWidth;

        // AT_MOST caps the summed height at the given size, EXACTLY takes that size as is, and
        // UNSPECIFIED keeps the sum.
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                heightMeasure = Math.min(heightMeasure, heightLineCanUse);
                break;
            case MeasureSpec.EXACTLY:
                heightMeasure = heightSpecSize;
                break;
        }

        setMeasuredDimension(realW, heightMeasure);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // l and t are added to work in parent coordinates, then subtracted again in child.layout
        // because children are placed relative to this view.
        int layedRight = paddingLeft + l;
        int row = 0;

        int childWidth = 0;
        int childHeight = 0;

        paddingTop += t;
        paddingLeft += l;
        paddingRight = r - paddingRight;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            final boolean rowEmpty = layedRight == paddingLeft;
            if (rowEmpty) {
                layedRight += childWidth;
            } else {
                layedRight += horizontalSpacing + childWidth;
            }
            // Uses the same wrap rule as onMeasure: a child that passes the right edge moves to
            // the next row unless it is alone in its row.
            if (layedRight > paddingRight && !rowEmpty) {
                row++;
                layedRight = paddingLeft + childWidth;
            }

            //达到最大行数,跳出循环
            if (limitRows && row >= maxRows) {
                break;
            }

            // The row offset uses the current child's own height times the row index. For example,
            // with height 40, spacing 8 and row 1, the bottom lands 48 + 40 = 88 below the top
            // padding.
            int layedHeight = paddingTop + (childHeight + verticalSpacing) * row + childHeight;

            child.layout(layedRight - childWidth - l, layedHeight - childHeight - t, layedRight - l, layedHeight - t);

        }
    }

    public void setOverMaxRowsListener(OverMaxRowsListener listener) {
        overMaxRowsListener = listener;
    }

    public interface OverMaxRowsListener {
        void onOverMaxRows();
    }
}
