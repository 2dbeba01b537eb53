package com.baidu.wallet.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/** The no-network prompt's settings: the prompt (11) closes and the phone's network settings open (REQUEST_SEETINGS). */
class SettingsClickListener implements View.OnClickListener {
    private final BankSearchActivity activity;

    SettingsClickListener(BankSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 11);
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), BankSearchActivity.REQUEST_SEETINGS);
    }
}
