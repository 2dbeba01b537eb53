/*
 * Lays out rows as headers, then items, then footers, and maps a row to an item position by
 * subtracting the header count. Each header and footer gets a negative view type of its own, odd
 * for headers and even for footers, which onCreateViewHolder decodes back to the stored view. Item
 * rows get type 0 and are made and bound by the subclass.
 */
package com.baidu.cyvoto.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of items with optional header and footer rows around them. Subclasses
 * make and bind the item rows; positions given to them count items only (getItemCount counts
 * every row). A click on an item row
 * goes to the item click listener.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener<T> {
        void onBusiItemClick(int position, T data);
    }

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    private final List<T> items = new ArrayList<T>();
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private ItemClickListener<T> itemClickListener;

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T data);

    public void setItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        // The new item's row comes after all headers; for example, with one header and three items
        // it is row 3.
        notifyItemInserted(headers.size() + items.size() - 1);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Rows of the list: headers, items, footers. */
    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int row) {
        if (row < headers.size()) {
            // Header 0 is -1 and header 2 is -5, while footers start at -2. No header and footer
            // share a type, so RecyclerView never reuses one header's holder for another row.
            return TYPE_HEADER - 2 * row;
        }
        if (row >= headers.size() + items.size()) {
            return TYPE_FOOTER - 2 * (row - headers.size() - items.size());
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            // Decoding -4 gives index (4 - 1) / 2 = 1, and 4 is even, so it is footer 1; -5 gives
            // index 2, odd, so it is header 2.
            int index = (-viewType - 1) / 2;
            View view = (-viewType) % 2 == 1 ? headers.get(index) : footers.get(index);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row) {
        final int position = row - headers.size();
        // Header and footer rows need no binding; their views are used as they are.
        if (position < 0 || position >= items.size()) {
            return;
        }
        final T data = items.get(position);
        bindItemViewHolder(holder, position, data);
        // The listener is set or cleared on every bind, so a recycled row never keeps a previous
        // item's click. The position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBusiItemClick(position, data);
            }
        });
    }
}
