/*
 * A Sailor web view that reports over-scroll and scroll-change events to one optional
 * ScrollListener, then lets the base class handle them. SailorWebCore attaches a listener only
 * when its view is this subclass.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.browser.sailor.BdSailorWebView;

public class ScrollBdSailorWebView extends BdSailorWebView {

    /**
     * Holds one listener; a new call replaces it, and null stops reporting.
     */
    private ScrollListener mScrollListener;

    public ScrollBdSailorWebView(Context context) {
        super(context);
    }

    public ScrollBdSailorWebView(Context context, EMultiStatus eMultiStatus) {
        super(context, eMultiStatus);
    }

    public ScrollBdSailorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBdSailorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollBdSailorWebView(Context context, AttributeSet attrs, int defStyleAttr,
            EMultiStatus eMultiStatus) {
        super(context, attrs, defStyleAttr, eMultiStatus);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The listener gets the values before the base class handles them, unchanged.
        if (mScrollListener != null) {
            mScrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // l and t are the new scroll offsets, oldl and oldt the previous ones: scrolling down 30
        // pixels from 100 reports t=130 and oldt=100.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.mScrollListener = listener;
    }
}
