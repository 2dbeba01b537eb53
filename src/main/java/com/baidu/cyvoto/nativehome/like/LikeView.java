/*
 * Abstract like-feed view driven by a LikePresenter. Its constructors only forward to
 * DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.like;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.widget.HeaderWrapperAdapter;
import com.baidu.cyvoto.nativehome.widget.SpringRecyclerView;

/**
 * 猜你喜欢 View
 */
public abstract class LikeView extends DefaultMVPBaseView<LikePresenter> {

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses receive a recycler view and its header adapter from the caller and must wire
     * their content into both.
     */
    public abstract void bindRecyclerView(SpringRecyclerView mRecyclerView, HeaderWrapperAdapter mAdapter);
}
