/*
 * Feeds a list of the user's bus cards to the screen: setData swaps in a new list and refreshes,
 * and getView fills one row from a layout, a format string and view ids all looked up by name
 * through ResUtils.
 */
package com.baidu.wallet.nfc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.nfc.datamodel.GetBusCardsResponse;

import java.util.ArrayList;
import java.util.List;

/** The user's bus cards: the card number with its city, and the user's note on it. */
public class BusCardAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty and is never null, so getCount and getItem work before any data arrives.
     */
    private List<GetBusCardsResponse.BusCard> cards = new ArrayList<GetBusCardsResponse.BusCard>();

    public BusCardAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GetBusCardsResponse.BusCard> cards) {
        // A null list becomes an empty one; a given list is kept, not copied, so later changes to
        // it show on the next refresh.
        this.cards = cards == null ? new ArrayList<GetBusCardsResponse.BusCard>() : cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public GetBusCardsResponse.BusCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids do not stay with a card across setData
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text fields are set again below, so no text from
        // an earlier card remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtils.layout(context, "wallet_nfc_my_buscard_item"),
                    parent, false);
        }
        GetBusCardsResponse.BusCard card = getItem(position);
        // The card number goes into the resource format string; with a zone Z the row shows that
        // text followed by "(Z)", and with an empty zone the text alone.
        String no = String.format(ResUtils.getString(context, "wallet_nfc_buscard_cardno_format"), card.accountNo);
        ((TextView) convertView.findViewById(ResUtils.id(context, "wallet_nfc_buscard_item_no")))
                .setText(TextUtils.isEmpty(card.zone) ? no : no + "(" + card.zone + ")");
        ((TextView) convertView.findViewById(ResUtils.id(context, "wallet_nfc_buscard_item_alias")))
                .setText(card.accountAlias);
        return convertView;
    }
}
