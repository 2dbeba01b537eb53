/*
 * Listens for account changes and starts the upload once the current account is logged in;
 * otherwise it only logs and waits for the next change.
 */
package com.brimerio.report;

import android.util.Log;

import com.brimerio.report.api.Account;

final class AccountChangeHandler implements AccountListener2 {
    private Reporter reporter;

    AccountChangeHandler(Reporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onAccountChanged() {
        final Account account = reporter.accountProvider.getAccount();
        if (account != null && account.isLogin()) {
            // startUpload starts the upload thread at most once, so repeated logins do not upload
            // again.
            reporter.startUpload();
        } else {
            Log.e("bner", "still not login");
        }
    }
}
