/*
 * Runs on the reporter's handler thread after the startup delay. It runs the app's initializer and
 * starts the core, then either schedules the upload for a logged-in account or waits for a login.
 */
package com.brimerio.report;

import com.brimerio.report.api.Account;

final class InitTask implements Runnable {
    private Initializer initializer;
    private Reporter reporter;

    InitTask(Reporter reporter, Initializer initializer) {
        this.reporter = reporter;
        this.initializer = initializer;
    }

    @Override
    public final void run() {
        if (initializer != null)
            initializer.init();
        com.brimerio.BnerCore.start();

        final Account account = Reporter.instance.accountProvider == null ? null
                : Reporter.instance.accountProvider.getAccount();
        if (account == null || !account.isLogin()) {
            // 1 marks an upload triggered by a later login and 0 one triggered by the delayed
            // schedule; the value is sent as ReportSource.
            reporter.reportSource = 1;
            reporter.requestLogin();
        } else {
            reporter.reportSource = 0;
            reporter.scheduleUpload();
        }
    }
}
