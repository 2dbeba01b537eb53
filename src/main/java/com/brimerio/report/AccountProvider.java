/*
 * Holds the app's current account, falling back to a default made by the subclass when none is
 * set. One listener is notified after every setAccount call.
 */
package com.brimerio.report;

import com.brimerio.report.api.Account;

public abstract class AccountProvider {
    private Account account = null;
    private AccountListener2 listener = null;

    protected abstract Account createDefaultAccount();

    public final void setAccount(Account account) {
        this.account = account;
        if (account == null)
            this.account = createDefaultAccount();
        if (listener != null)
            listener.onAccountChanged();
    }

    final void setListener(AccountListener2 listener) {
        this.listener = listener;
    }

    final Account getAccount() {
        // The default is not stored, so each call made while no account is set creates a new one.
        return account == null ? createDefaultAccount() : account;
    }
}
