/*
 * Lays out a row with a point view at child 0 and a TextView at child 1. setDesc sets the text,
 * then waits for a layout pass in which the row and both children have nonzero size. On that pass
 * it moves the point so it is vertically centred on the first line of text. The layout listener
 * removes itself after that placement, or once the row is detached; until then it runs again on
 * every layout.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TuanDetailConsumerItemLayout extends LinearLayout {

    /**
     * Starts true so a listener added before the first attach still positions the point. Detach
     * sets it false, which makes a waiting listener remove itself.
     */
    private boolean attached = true;

    public TuanDetailConsumerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached= false;
    }

    public void setDesc(CharSequence desc) {
        if (desc == null)
            desc = " "; // 避免返回null的情况

        final TextView tv = getTextView();
        if (tv != null) {
            tv.setText(desc);
        }

        // Each setDesc call adds another listener. Every listener unregisters itself only when it
        // succeeds or when the row is detached.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The observer is captured when the listener is created and refreshed on every
            // attached pass, so removal uses the observer that is currently live.
            private ViewTreeObserver observer = getViewTreeObserver();

            /**
             * Callback method to be invoked when the global layout state or the visibility of views
             * within the view tree changes
             */
            @Override
            public void onGlobalLayout() {

                if(!attached){
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeGlobalOnLayoutListener(this);
                    } else {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }
                observer = getViewTreeObserver();

                TextView textView = getTextView();
                View pointView = getPointView();

                int measureHeight = getHeight(), measureWidth = getWidth();

                // Until the row and both children have real sizes the margin cannot be computed,
                // so the listener stays registered and tries again on the next layout.
                if(measureWidth > 0 && measureHeight > 0 && pointView.getHeight() > 0 &&
                        textView.getHeight() > 0){
                    // center the point on the first text line
                    pointView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pointView
                            .getLayoutParams();
                    final int baseHeight = measureTextHeight(textView.getPaint());
                    // For example, padding 4, a line height of 40 and a point 10 high give a top
                    // margin of 4 + 20 - 5 = 19.
                    int top = textView.getPaddingTop() + (baseHeight / 2) - (pointView.getHeight() / 2);
                    params.setMargins(0, top, 0, 0);
                    pointView.setLayoutParams(params);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeGlobalOnLayoutListener(this);
                    } else {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    private View getPointView() {
        return getChildAt(0);
    }

    public TextView getTextView() {
        return (TextView) getChildAt(1);
    }

    /**
     * Line height is descent - ascent + leading, rounded up, plus 1 px. For example, ascent -30.5,
     * descent 8.2 and leading 0 give 38.7, which becomes 39 + 1 = 40. A null paint returns 0.
     */
    public int measureTextHeight(Paint paint) {
        int textHeight = 0;
        if (paint == null) {
            return textHeight;
        } else {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            System.out.println("top = " + fontMetrics.top);
            System.out.println("ascent = " + fontMetrics.ascent);
            System.out.println("descent = " + fontMetrics.descent);
            System.out.println("bottom = " + fontMetrics.bottom);
            System.out.println("leading = " + fontMetrics.leading);

            float fontH = fontMetrics.descent - fontMetrics.ascent;
            float lineHeight = fontMetrics.leading + fontH;
            System.out.println("textHeight = " + lineHeight);

            textHeight = (int) (Math.ceil(lineHeight) + 1.0);
            return textHeight;
        }
    }
}
