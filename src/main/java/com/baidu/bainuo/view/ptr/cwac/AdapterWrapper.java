/*
 * Delegates every list-adapter call to one wrapped ListAdapter, so a subclass only overrides what
 * it alters. The constructor subscribes to the wrapped adapter and re-announces its changed and
 * invalidated events as this adapter's own, so views bound to the wrapper refresh when the wrapped
 * data changes.
 */
package com.baidu.bainuo.view.ptr.cwac;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Adapter that hands every call to a wrapped adapter. Subclasses override the calls they change;
 * changes of the wrapped adapter's data are passed on to this adapter's observers.
 */
public class AdapterWrapper extends BaseAdapter {

    private final ListAdapter wrapped;

    /**
     * wrapped must be non-null; it is dereferenced immediately to register the observer.
     */
    public AdapterWrapper(ListAdapter wrapped) {
        this.wrapped = wrapped;
        // Without this relay, a list showing the wrapper would not learn of changes made to the
        // wrapped adapter, because it only observes the wrapper.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Calls the wrapper's own notifyDataSetChanged, which BaseAdapter sends to the
                // observers registered on the wrapper.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }
}
