/*
 * Stand-in for the wallet SDK's collection list adapter (not served): the valid rows, each its name
 * and description (layout wallet_collection_code_list_item).
 */
package com.baidu.wallet.collectioncode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeListAdapter extends BaseAdapter {
    private final Context context;
    private final List<CodeListItem> items = new ArrayList<CodeListItem>();

    public CodeListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CodeListItem> list) {
        items.clear();
        if (list != null) {
            for (CodeListItem item : list) {
                if (item != null && item.isDataValidate()) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CodeListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(ResUtils.layout(context, "wallet_collection_code_list_item"), parent, false);
        CodeListItem item = items.get(position);
        ((TextView) row.findViewById(ResUtils.id(context, "collection_item_name"))).setText(item.getName());
        ((TextView) row.findViewById(ResUtils.id(context, "collection_item_desc"))).setText(item.getDesc());
        return row;
    }
}
