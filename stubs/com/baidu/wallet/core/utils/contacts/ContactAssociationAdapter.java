/* Stand-in for the wallet SDK's contact suggestions (com.baidu.wallet.core, not served): the contacts whose number or name holds what is typed, as rows of name and number. */
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactAssociationAdapter extends BaseAdapter implements Filterable {

    /** A row: the contact's name and number. */
    public static class AssociationViewHolder {
        public TextView mName;
        public TextView mPhone;
    }

    private final Context context;
    private final List<ContractInfo> all;
    private List<ContractInfo> shown;

    public ContactAssociationAdapter(Context context, boolean withName) {
        this(context, new ArrayList<ContractInfo>(), withName);
    }

    public ContactAssociationAdapter(Context context, List<ContractInfo> contacts, boolean withName) {
        this.context = context;
        this.all = contacts;
        this.shown = contacts;
    }

    public int getCount() {
        return shown.size();
    }

    public Object getItem(int position) {
        return shown.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AssociationViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            holder = new AssociationViewHolder();
            holder.mName = new TextView(context);
            holder.mPhone = new TextView(context);
            row.addView(holder.mName);
            row.addView(holder.mPhone);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (AssociationViewHolder) convertView.getTag();
        }
        ContractInfo info = shown.get(position);
        holder.mName.setText(info.name);
        holder.mPhone.setText(info.phone);
        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence typed) {
                List<ContractInfo> matches = new ArrayList<ContractInfo>();
                String t = typed == null ? "" : typed.toString().replaceAll("[ -]", "");
                for (ContractInfo info : all) {
                    if (info.phone.contains(t) || (info.name != null && info.name.contains(t))) {
                        matches.add(info);
                    }
                }
                FilterResults r = new FilterResults();
                r.values = matches;
                r.count = matches.size();
                return r;
            }

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence typed, FilterResults results) {
                shown = (List<ContractInfo>) results.values;
                notifyDataSetChanged();
            }

            public CharSequence convertResultToString(Object result) {
                return ((ContractInfo) result).phone;
            }
        };
    }
}
