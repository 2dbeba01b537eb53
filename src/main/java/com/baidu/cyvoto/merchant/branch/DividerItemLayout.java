/*
 * A row layout that stretches its first child, an image, to the height of the item container, then
 * draws a vertical divider line at the left edge of its second child.
 */
package com.baidu.cyvoto.merchant.branch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvatix.R;

public class DividerItemLayout extends RelativeLayout {

    View itemContainer, contentView;

    ImageView dividerImage;

    int left = -1;

    /**
     * One paint shared by every instance, set up once in the static block.
     */
    static final Paint dividerPaint = new Paint();
    static {
        dividerPaint.setColor(0xffe1e1e1);
        dividerPaint.setAntiAlias(true);
    }

    public DividerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires child 0 to be an ImageView and child 1 to be the content view; a different order
     * fails the cast or draws the line beside the wrong view.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(1);
        dividerImage = (ImageView) getChildAt(0);
        itemContainer = findViewById(R.id.branch_office_item_container);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lays the image out again during drawing whenever its height differs from the
        // container's, so the image always spans the container's full height.
        if (itemContainer != null && dividerImage != null && dividerImage.getHeight() != itemContainer.getHeight()) {
            dividerImage.layout(dividerImage.getLeft(), 0, dividerImage.getRight(), itemContainer.getHeight());
        }
        if (contentView != null) {
            int left = contentView.getLeft();
            int bottom = getHeight();
            // Example: topMargin 10, this rightPadding value (the content's bottomMargin) 8 and a
            // height of 100 draw a line at the content's left edge from y=10 to y=92.
            int rightPadding = ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).bottomMargin;
            canvas.drawLine(left, ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).topMargin, left, bottom-rightPadding, dividerPaint);

        }

    }
}
