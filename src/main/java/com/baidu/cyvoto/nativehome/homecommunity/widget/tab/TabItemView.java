/*
 * Abstract tab cell built on FrameLayout. It holds the click callback that subclasses invoke, and
 * declares setItemState so the adapter can apply a TabItem and its selected flag.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public abstract class TabItemView extends FrameLayout {

    protected OnItemClickListener callback;

    public TabItemView(@NonNull Context context) {
        super(context);
    }

    public void setCallback(OnItemClickListener callback) {
        this.callback = callback;
    }

    public abstract void setItemState(TabItem data, boolean selected);


    public interface OnItemClickListener {
        void onItemClick(TabItemView view);
    }
}
