/*
 * Passes vertical scroll activity to a listener: each time the vertical scroll offset is queried,
 * the optional OnMovingListener is called before the normal offset is returned.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnMovingListener movingListener;

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept, and a new one replaces the old. Passing null stops the calls.
     */
    public void setOnMovingListener(OnMovingListener list) {
        this.movingListener = list;
    }

    /**
     * The listener runs on every query, before the offset is computed. It receives no offset value
     * and may fire several times for a single scroll.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        if (null != movingListener) {
            movingListener.moving();
        }
        return super.computeVerticalScrollOffset();
    }

    public interface OnMovingListener {
        void moving();
    }
}
