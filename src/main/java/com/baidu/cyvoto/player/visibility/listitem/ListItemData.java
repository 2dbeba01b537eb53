/*
 * Holds one list row's adapter index, its view and the listener to notify, plus a flag for whether
 * its visibility just changed. Callers fill it with bind and check isAvailable before use.
 * Instances are compared by index, view and flag; the listener is left out of both equality and
 * hashing.
 */
package com.baidu.cyvoto.player.visibility.listitem;

import android.view.View;

import com.baidu.tuan.core.util.Log;

/**
 * 功能 : 记录可见列表项的各种信息
 */
public class ListItemData {

    private static final String TAG = ItemVisibilityListener.class.getSimpleName();
    /**
     * Boxed so an unbound item can be told apart: it stays null until bind is called.
     */
    private Integer index;
    private View mView;
    /**
     * Whether current item changed its visibility status.
     */
    private boolean visibleChanged;

    private ItemVisibilityListener listener;

    public int getIndex() {
        // An unbound item reports 0, which is also a real first index, so use isAvailable to tell
        // the two apart.
        return this.index == null ? 0 : this.index;
    }

    public View getView() {
        return mView;
    }

    /**
     * Returns this so binding can be chained; visibleChanged keeps whatever value it had before.
     */
    public ListItemData bind(int index, View view, ItemVisibilityListener listener) {
        this.index = index;
        this.mView = view;
        this.listener = listener;
        return this;
    }

    public ItemVisibilityListener getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListItemData)) return false;

        ListItemData other = (ListItemData) o;

        if (visibleChanged != other.visibleChanged) return false;
        if (index != null ? !index.equals(other.index) : other.index != null) return false;
        return !(mView != null ? !mView.equals(other.mView) : other.mView != null);

    }

    @Override
    public int hashCode() {
        int result = index != null ? index.hashCode() : 0;
        result = 31 * result + (mView != null ? mView.hashCode() : 0);
        result = 31 * result + (visibleChanged ? 1 : 0);
        return result;
    }

    public boolean isAvailable() {
        // True only after bind received a non-null view and listener; bind always sets the index,
        // since it takes a primitive.
        boolean isAvailable = index != null
                && mView != null
                && listener != null;

        Log.v(TAG, "isAvailable " + isAvailable);
        return isAvailable;
    }


    public void setVisibleChanged(boolean isVisibleChanged) {
        this.visibleChanged = isVisibleChanged;
    }

    public boolean isVisibleChanged() {
        return visibleChanged;
    }

    @Override
    public String toString() {
        return "ListItemData{" +
                "mIndexInAdapter=" + index +
                ", mView=" + mView +
                ", mIsVisibleItemChanged=" + visibleChanged +
                '}';
    }
}
