/*
 * Relies on each row's tag holding a BondCard, as MyBankCardLayout sets it. A view with any other
 * tag fails the cast.
 */
package com.baidu.personal.ui;

import android.view.View;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.core.utils.GlobalUtils;

/** A card of the list tapped: its bank, kind and last digits. */
class BankCardClickListener implements View.OnClickListener {
    private final MyBankCardFragment fragment;

    BankCardClickListener(MyBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DirectPayContentResponse.BondCard card = (DirectPayContentResponse.BondCard) v.getTag();
        // card_type 1 gets the credit-card label and any other value the debit-card label.
        // account_no is shown as stored.
        GlobalUtils.toast(fragment.getActivity(), card.bank_name + (card.card_type == 1 ? " 信用卡" : " 储蓄卡")
                + " 尾号" + card.account_no);
    }
}
