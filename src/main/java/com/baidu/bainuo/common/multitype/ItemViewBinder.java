package com.baidu.bainuo.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Makes and binds the rows of one item class in a MultiTypeAdapter.
 */
public abstract class ItemViewBinder {

    MultiTypeAdapter adapter;

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item);

    /** The adapter this binder is registered with. */
    public final MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /** The holder's position in the adapter. */
    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }
}
