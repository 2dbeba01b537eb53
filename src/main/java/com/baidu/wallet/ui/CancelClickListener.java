package com.baidu.wallet.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/** The no-network prompt's cancel: the prompt (11) closes, and the screen with it. */
class CancelClickListener implements View.OnClickListener {
    private final BankSearchActivity activity;

    CancelClickListener(BankSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 11);
        activity.finish();
    }
}
