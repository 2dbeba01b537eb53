/*
 * Stand-in for the wallet SDK's list adapter (com.baidu.wallet.base, not served): the rows of a
 * list of items, each made by a holder class that the adapter names in onBindViewHolder (the first
 * one here); a holder whose @BindLayout is NOT_USE_XML makes its own view, any other inflates the
 * layout of that name; the holder's @bind fields are the row's views.
 */
package com.baidu.wallet.base.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public abstract static class BaseViewHolder {
        /** The row's view when the holder makes it itself. */
        public View createView(Context context) {
            return null;
        }

        /** Called once the row's view is there. */
        public void onViewCreated(View view) {
        }

        public abstract void setView(Object item, int position, Context context, BaseListAdapter adapter);
    }

    protected final Context mContext;
    private final List<T> items = new ArrayList<T>();
    private final List<Class<?>> holderTypes = new ArrayList<Class<?>>();

    public BaseListAdapter(Context context) {
        mContext = context;
        onBindViewHolder(holderTypes);
    }

    public abstract void onBindViewHolder(List<Class<?>> types);

    public void initList(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        BaseViewHolder holder = row == null ? null : (BaseViewHolder) row.getTag();
        if (holder == null) {
            Class<?> type = holderTypes.get(0);
            try {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                holder = (BaseViewHolder) c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("row holder " + type, e);
            }
            BindLayout layout = type.getAnnotation(BindLayout.class);
            row = layout == null || "NOT_USE_XML".equals(layout.value()) ? holder.createView(mContext)
                    : LayoutInflater.from(mContext).inflate(ResUtils.layout(mContext, layout.value()), parent, false);
            ViewMappingUtil.mapView(holder, row);
            holder.onViewCreated(row);
            row.setTag(holder);
        }
        holder.setView(items.get(position), position, mContext, this);
        return row;
    }
}
