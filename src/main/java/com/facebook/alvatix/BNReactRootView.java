/*
 * Wraps each child add and remove of a React root view so that registered ChildCountListeners
 * receive the counts before and after. Each override reads getChildCount, calls the framework
 * method, then notifies, even when the count did not change. removeAllViews and
 * removeAllViewsInLayout share a flag so that one clear produces only one notification.
 */
package com.facebook.alvatix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在增删子视图时，把子视图数量的变化通知给已注册的监听器
 */
public class BNReactRootView extends ReactRootView {
    public BNReactRootView(Context context) {
        super(context);
    }

    public BNReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BNReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final List childCountListenerList = new ArrayList();

    private boolean mRemovingAllViews;

    /**
     * The other ViewGroup addView overloads end up in this one, so their adds are reported too.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int count = getChildCount();
        super.addView(child, index, params);
        notifyChildCountChanged(count, getChildCount());
    }

    @Override
    public void removeView(View view) {
        int count = getChildCount();
        super.removeView(view);
        notifyChildCountChanged(count, getChildCount());
    }

    @Override
    public void removeViewInLayout(View view) {
        int count = getChildCount();
        super.removeViewInLayout(view);
        notifyChildCountChanged(count, getChildCount());
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        int orgCount = getChildCount();
        super.removeViewsInLayout(start, count);
        notifyChildCountChanged(orgCount, getChildCount());
    }

    @Override
    public void removeViewAt(int index) {
        int orgCount = getChildCount();
        super.removeViewAt(index);
        notifyChildCountChanged(orgCount, getChildCount());
    }

    /**
     * Example: removing 2 views from index 1 of 5 children notifies (5, 3).
     */
    @Override
    public void removeViews(int start, int count) {
        int orgCount = getChildCount();
        super.removeViews(start, count);
        notifyChildCountChanged(orgCount, getChildCount());
    }

    @Override
    public void removeAllViews() {
        int orgCount = getChildCount();
        // ViewGroup.removeAllViews calls removeAllViewsInLayout internally, and this flag stops
        // that inner call from notifying a second time. The finally block clears the flag even if
        // removal throws, so later calls still notify.
        mRemovingAllViews = true;
        try {
            super.removeAllViews();
        } finally {
            mRemovingAllViews = false;
        }
        notifyChildCountChanged(orgCount, getChildCount());
    }

    @Override
    public void removeAllViewsInLayout() {
        int orgCount = getChildCount();
        super.removeAllViewsInLayout();
        if (!mRemovingAllViews) {
            notifyChildCountChanged(orgCount, getChildCount());
        }
    }

    /**
     * 添加children变化的监听器
     */
    public void addChildCountListener(ChildCountListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once per change.
        if (!childCountListenerList.contains(listener)) {
            childCountListenerList.add(listener);
        }
    }

    public void removeChildCountListener(ChildCountListener listener) {
        if (childCountListenerList.contains(listener)) {
            childCountListenerList.remove(listener);
        }
    }

    public void clearChildCountListener() {
        childCountListenerList.clear();
    }

    private void notifyChildCountChanged(int oldCount, int newCount) {
        if (!childCountListenerList.isEmpty()) {
            // The loop runs over a copy, so a listener can add or remove listeners during its
            // callback without breaking the iteration.
            for (Object item : new ArrayList(childCountListenerList)) {
                ((ChildCountListener) item).onChildCountChanged(this, oldCount, newCount);
            }
        }
    }

    public interface ChildCountListener {
        void onChildCountChanged(BNReactRootView rootView, int oldCount, int newCount);
    }
}
