/*
 * A vertical view that rebuilds all its rows on every setData call. Each row carries its card as
 * its tag and shares the one click listener, which is how a tap finds its card.
 */
package com.baidu.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.datamodel.DirectPayContentResponse.BondCard;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.List;

/** The user's bound cards, one row each (bank, kind, last digits); the empty tip when there is none; nothing signed out. */
public class MyBankCardLayout extends LinearLayout {

    public MyBankCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(boolean login, List cards, OnClickListener cardListener) {
        // Clearing first means repeated calls never duplicate rows, and signing out leaves the
        // view empty.
        removeAllViews();
        if (!login) {
            return;
        }
        Context context = getContext();
        if (cards == null || cards.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(ResUtils.getString(context, "wallet_personal_no_bank_card"));
            addView(empty);
            return;
        }
        // The raw list is cast item by item, so each element must be a BondCard.
        for (Object o : cards) {
            BondCard card = (BondCard) o;
            // Inflated with this layout as parent but not attached, so the row gets layout params
            // from this LinearLayout before addView.
            View row = LayoutInflater.from(context).inflate(ResUtils.layout(context, "wallet_personal_bank_card_item"), this, false);
            ((TextView) row.findViewById(ResUtils.id(context, "bank_name"))).setText(card.bank_name);
            ((TextView) row.findViewById(ResUtils.id(context, "bank_card_type"))).setText(ResUtils.getString(context,
                    card.card_type == 1 ? "wallet_personal_credit_card" : "wallet_personal_debit_card"));
            ((TextView) row.findViewById(ResUtils.id(context, "bank_card_no"))).setText("**** **** **** " + card.account_no);
            row.setTag(card);
            row.setOnClickListener(cardListener);
            addView(row);
        }
    }
}
