package com.baidu.wallet.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the charge amount of the balance charge screen: at most two places after the point, the
 * clear button shown and the charge button enabled only while an amount is typed.
 */
public class ChargeAmountWatcher implements TextWatcher {

    private final BalanceChargeActivity activity;

    public ChargeAmountWatcher(BalanceChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int point = s.toString().indexOf('.');
        if (point >= 0 && s.length() - point - 1 > 2) {
            s.delete(point + 3, s.length());
            return;
        }
        boolean typed = s.length() > 0;
        if (activity.clearButton != null) {
            activity.clearButton.setVisibility(typed ? View.VISIBLE : View.GONE);
        }
        if (activity.chargeButton != null) {
            activity.chargeButton.setEnabled(typed);
        }
    }
}
