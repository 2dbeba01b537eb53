package com.baidu.bainuo.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter is changed through {@link #manipulate(b)}: the change is made on the
 * adapter that was set (not the header/footer wrapper around it) and the list is then redrawn.
 */
public class AnimationListView extends ListView {

    /**
     * A change to make on the list's adapter.
     */
    public interface b<T extends ListAdapter> {
        void a(T adapter);
    }

    public AnimationListView(Context context) {
        super(context);
    }

    public AnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public <T extends ListAdapter> void manipulate(b<T> manipulator) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter == null) {
            return;
        }
        manipulator.a((T) adapter);
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
