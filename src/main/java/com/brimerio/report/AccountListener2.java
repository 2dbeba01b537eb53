/*
 * Callback that AccountProvider calls after each setAccount, once a listener has been registered.
 */
package com.brimerio.report;

public interface AccountListener2 {
    public void onAccountChanged();
}
