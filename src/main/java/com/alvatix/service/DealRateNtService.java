/*
 * Runs only for a logged-in user, meaning a non-zero id and a token, with deal rating enabled. It
 * requests deal rate data with those credentials and hands startId to DealRateListener.
 */
package com.alvatix.service;

import com.alvatix.api.DealRateRequest;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DebugLog;

public class DealRateNtService extends BaseNtService {

    @Override
    protected final void initContext() {
        context = this;
    }

    @Override
    protected final void runTask(final int startId) {
        DebugLog.trace();
        long userId = PrefsHelper.getUserId(prefs);
        String token = PrefsHelper.getToken(prefs);
        DealRateRequest dt = new DealRateRequest(this);
        dt.setParams(userId, token);
        dt.execute(new DealRateListener(this, startId));
    }

    @Override
    protected final boolean isEnabled() {
        long userId = PrefsHelper.getUserId(prefs);
        String token = PrefsHelper.getToken(prefs);
        // BaseNtService.onStart calls this after onCreate has loaded prefs, so prefs is never null
        // here.
        return (userId != 0 && token != null && PrefsHelper.isDealRateEnabled(prefs));
    }
}
