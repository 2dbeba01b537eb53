/*
 * Fills the rows of a TransferHistoryView list from that view's historyData, which the adapter
 * reads directly instead of keeping its own copy. getView inflates a row once, caches its child
 * views in a ViewHolder kept as the row's tag, then sets the name, the account line and the icon.
 * bindItem styles the icon by recv_type: "1" for a bank card, "10" for an account.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.utils.PayeeFormatter;

public class HistoryAdapter extends BaseAdapter {
    final TransferHistoryView owner;
    private Context context;

    public HistoryAdapter(TransferHistoryView aiReusableTimeout, Context context2) {
        owner = aiReusableTimeout;
        context = context2;
    }

    /**
     * Both branches set the placeholder, URL, padding and background. A recycled row that switches
     * between bank card and account therefore gets the old padding and frame overwritten, for
     * example reset to zero padding and a transparent background.
     */
    private void bindItem(final ViewHolder tag, final Payee cardData) {
        tag.icon.releaseRemoteDrawable();
        if ("1".equals(cardData.recv_type)) {
            tag.icon.setImageResource(ResUtils.drawable(owner.getContext(), "wallet_base_icon_bank_default"));
            tag.icon.setImageUrl(cardData.bank_code_url);
            int padding = (int) ResUtils.getDimension(owner.getContext(), "bd_wallet_transfer_history_bank_padding");
            tag.icon.setPadding(padding, padding, padding, padding);
            tag.icon.setBackgroundResource(ResUtils.drawable(owner.getContext(), "wallet_transfer_hisotry_icon_frame"));
        } else if ("10".equals(cardData.recv_type)) {
            tag.icon.setImageResource(ResUtils.drawable(owner.getContext(), "wallet_transfer_account_icon"));
            tag.icon.setImageUrl(cardData.portrait_sign);
            tag.icon.setPadding(0, 0, 0, 0);
            tag.icon.setBackgroundColor(0);
        }
    }

    public int getCount() {
        return owner.historyData.size();
    }

    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        return (position >= owner.historyData.size()) ? null : owner.historyData.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int dernominator, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only when there is no row to reuse. The holder saves
        // later rows from repeated findViewById calls.
        if (convertView == null) {
            convertView = owner.inflater.inflate(ResUtils.layout(context, "wallet_transfer_list_item"), parent, false);
            holder = new ViewHolder(this);
            holder.divider = convertView.findViewById(ResUtils.id(context, "divider"));
            holder.icon = (NetImageView) convertView.findViewById(ResUtils.id(context, "icon"));
            holder.name = (TextView) convertView.findViewById(ResUtils.id(context, "name"));
            holder.account = (TextView) convertView.findViewById(ResUtils.id(context, "account"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Payee cardData = (Payee) owner.historyData.get(dernominator);
        holder.name.setText(PayeeFormatter.getDisplayName(context, cardData));
        if ("1".equals(cardData.recv_type)) {
            // Bank card rows join the bank name and the display number with one space, so "Bank A"
            // and "**** 1234" give "Bank A **** 1234".
            holder.account.setText(cardData.recv_bank_name + " " + cardData.recv_card_num_display);
        } else if ("10".equals(cardData.recv_type)) {
            holder.account.setText(cardData.recv_card_num_display);
        }
        bindItem(holder, cardData);
        return convertView;
    }
}
