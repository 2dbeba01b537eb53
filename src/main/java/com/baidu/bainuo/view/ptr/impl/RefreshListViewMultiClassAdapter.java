/*
 * A multi-class adapter backed by one flat item list that it shares with its pieces. The mutators
 * only change that list. A later notifyDataSetChanged runs the observer registered in the
 * constructor, which hands the current list to each piece that extends ItemObserverAdapter and to
 * the class title adapter if it does too.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.baidu.bainuo.view.ptr.AutoRefreshListAdapter;
import com.baidu.bainuo.view.ptr.MultiClassListView;

import java.util.ArrayList;
import java.util.List;

public class RefreshListViewMultiClassAdapter<Item> extends MultiClassListView.MultiClassListViewAdapter implements AutoRefreshListAdapter<Item> {
    /**
     * Null until addItems, addItem or setItems runs. setItems stores the caller's list itself, and
     * getItems returns this same live list.
     */
    private ArrayList<Item> items;

    public RefreshListViewMultiClassAdapter() {
        super();

        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Each observer receives the list reference itself, so it sees later changes even
                // before the next notification.
                for (ListAdapter adapter : getPieces()) {
                    if (ItemObserverAdapter.class.isInstance(adapter)) {
                        ((ItemObserverAdapter) adapter).onItemsChanged(items);
                    }
                }

                if (null != getClassTitleAdapter() && ItemObserverAdapter.class.isInstance(getClassTitleAdapter()))
                    ((ItemObserverAdapter) (Object) getClassTitleAdapter()).onItemsChanged(items);
                super.onChanged();
            }
        });
    }

    @Override
    public void addItems(List<Item> newItems) {
        if (newItems != null) {
            if (items == null) {
                items = new ArrayList<Item>();
            }

            items.addAll(newItems);
        }
    }

    @Override
    public void resetItems() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public void delItems(List<Item> delItems) {
        if (delItems != null) {
            if (items != null) {
                // removeAll drops every element equal to one in delItems, while delItem below
                // removes only the first match.
                items.removeAll(delItems);
            }
        }
    }

    @Override
    public void delItem(Item delItem) {
        if (delItem != null) {
            if (items != null) {
                items.remove(delItem);
            }
        }
    }

    @Override
    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // Counts only the items; a null list reports 0.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Item getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids shift when addItem inserts before a row.
        return position;
    }

    @Override
    public void addItem(int position, Item newItem) {
        if (newItem != null) {
            if (items == null) {
                items = new ArrayList<Item>();
            }
            // position must lie between 0 and the current size, otherwise ArrayList throws
            // IndexOutOfBoundsException.
            items.add(position, newItem);
        }
    }

    public static abstract class ItemObserverAdapter extends BaseAdapter {
        public abstract void onItemsChanged(List<?> items);
    }
}
