/*
 * SpringRecyclerView subclass whose constructors only forward; stopScroll swallows a
 * NullPointerException from the superclass so callers see a normal return.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.widget.SpringRecyclerView;

/**
 * 忽略 stopScroll 时抛出的空指针异常
 */
public class RecyclerViewImpl extends SpringRecyclerView {
    public RecyclerViewImpl(Context context) {
        super(context);
    }

    public RecyclerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stopScroll() {
        // Other exception types still propagate, and whatever the superclass did before throwing
        // is not undone.
        try {
            super.stopScroll();
        } catch (NullPointerException e) {

        }
    }
}
