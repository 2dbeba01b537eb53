/*
 * register fills two lists kept the same length, where classes[i] pairs with binders[i].
 * getItemViewType climbs from an item's class through its superclasses and returns the first
 * registered index. onCreateViewHolder and onBindViewHolder then use that index to pick the
 * binder. setItems only swaps the list; calling the adapter's notify methods is left to the
 * caller.
 */
package com.baidu.bainuo.common.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of items of several classes, each class shown by the binder registered for it (or for
 * its nearest superclass); the view type of a row is the index of its binder.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parallel to binders: the same index names a class and its binder.
     */
    private final List<Class<?>> classes = new ArrayList<Class<?>>();
    private final List<ItemViewBinder> binders = new ArrayList<ItemViewBinder>();
    private List<?> items = Collections.emptyList();

    public void register(Class<?> clazz, ItemViewBinder binder) {
        // Registering a class again replaces its binder in place, so its index, and therefore its
        // view type, stays the same.
        int i = classes.indexOf(clazz);
        if (i >= 0) {
            binders.set(i, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
        // Gives the binder its getAdapter() result.
        binder.adapter = this;
    }

    public void setItems(List<?> items) {
        // Null becomes an empty list, so getItemCount returns 0 rather than failing.
        this.items = items == null ? Collections.emptyList() : items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Example: with a binder registered only for Number, an Integer item misses on Integer,
        // finds Number, and gets Number's index. Interfaces are not searched.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            int i = classes.indexOf(c);
            if (i >= 0) {
                return i;
            }
        }
        throw new IllegalStateException("no binder registered for " + item.getClass().getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Takes the binder from the holder's stored view type instead of looking the item's class
        // up again.
        binders.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position));
    }
}
