/*
 * A horizontal row that hides children that don't fit. onMeasure records each child's width plus
 * 16 px. onLayout walks those widths from the left padding, sets overflowing visible children to
 * GONE, then posts a fresh layout pass.
 */
package com.baidu.cyvoto.more.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SugButtonLayout extends LinearLayout {
    private List<Integer> childWidths = new ArrayList<Integer>();

    private Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper());

    public SugButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SugButtonLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        childWidths.clear();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // The width left by the previous measure pass, read before super.onMeasure measures
            // again; on the very first pass it is 0.
            int childWidth = childView.getMeasuredWidth();
            if (childWidth > 0) {
                //每个有宽度的child额外预留16像素
                childWidths.add(childWidth + 16);
            } else {
                childWidths.add(0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean layoutChanged, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = l + getPaddingLeft();
        int right = r - getPaddingRight();
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Needs one stored width per child, which holds when onMeasure ran with the same
            // children. Example: an inner width of 300 and widths 100, 120 and 90 give running
            // sums 116, 252 and 358, so only the third child is hidden.
            left += childWidths.get(i).intValue();
            if (left > right) {
                // The sum never shrinks, so once it passes right every later child is hidden too;
                // nothing here shows a hidden child again.
                if (child.getVisibility() == View.VISIBLE) {
                    //放不下的child都隐藏掉
                    child.setVisibility(View.GONE);
                    changed = true;
                }
            }
        }
        super.onLayout(layoutChanged, l, t, r, b);
        if (changed) {
            //隐藏了child后重新布局
            handler.post(relayoutRunnable);
        }
    }
}
