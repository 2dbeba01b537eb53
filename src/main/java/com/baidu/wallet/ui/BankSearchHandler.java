/*
 * Runs on the main looper and fills BankSearchActivity's bank list from a BankListFetcher message.
 * A message with what BANKS_LOADED carries the list in obj; any other code opens the activity's
 * dialog 11.
 */
package com.baidu.wallet.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.wallet.loader.BankListFetcher;

import java.util.Collections;
import java.util.List;

/** Takes the fetched banks to the bank search screen: sorted into its list, or the no-network prompt (11). */
class BankSearchHandler extends Handler {
    private final BankSearchActivity activity;

    BankSearchHandler(BankSearchActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    public void handleMessage(Message msg) {
        // Messages that arrive once the screen has begun finishing are dropped, so no dialog is
        // touched on a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        // Dialog 1 is dismissed for every message, whether or not the banks loaded.
        GlobalUtil.safeDismissDialog(activity, 1);
        if (msg.what == BankListFetcher.BANKS_LOADED) {
            // Clearing first makes a second load replace the list rather than append to it.
            // Sorting comes before the adapter gets the data.
            activity.banks.clear();
            activity.banks.addAll((List<BankListFetcher.Bank>) msg.obj);
            Collections.sort(activity.banks, activity.bankComparator);
            activity.bankAdapter.setData(activity.banks);
        } else {
            activity.showDialog(11);
        }
    }
}
