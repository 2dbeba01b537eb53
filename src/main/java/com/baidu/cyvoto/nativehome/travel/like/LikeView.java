/*
 * Abstract base view for the like module, bound to LikePresenter through DefaultMVPBaseView. Its
 * constructors only forward to the parent. Subclasses decide how a SpringRecyclerView is wired to
 * a HeaderRecyclerAdapter in bindList.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.travel.widget.HeaderRecyclerAdapter;
import com.baidu.cyvoto.nativehome.travel.widget.SpringRecyclerView;

/**
 * Describe: the like module main view
 */
public abstract class LikeView extends DefaultMVPBaseView<LikePresenter> {
    /**
     * The three constructors mirror the standard Android view constructors, so the view can be
     * built in code or inflated from XML with attributes.
     */
    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * bind adapter to list
     *
     * @param list
     * @param adapter
     */
    public abstract void bindList(SpringRecyclerView list,
                                  HeaderRecyclerAdapter adapter);
}
