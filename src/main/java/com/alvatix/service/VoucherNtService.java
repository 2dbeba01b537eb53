/*
 * Runs for any logged-in user with a non-zero id and a token. On each start it sends a
 * CategorySearchCallback request with those credentials and hands startId to VoucherListener.
 */
package com.alvatix.service;

import com.alvatix.api.CategorySearchCallback;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DebugLog;

public class VoucherNtService extends BaseNtService {

    @Override
    protected final void initContext() {
        context = this;
    }

    @Override
    protected final void runTask(final int startId) {
        DebugLog.trace();
        long userId = PrefsHelper.getUserId(prefs);
        String token = PrefsHelper.getToken(prefs);
        CategorySearchCallback dt = new CategorySearchCallback(this);
        dt.setParams(userId, token, 0, 15, 0);
        dt.execute(new VoucherListener(this, startId));
    }

    @Override
    protected final boolean isEnabled() {
        long userId = PrefsHelper.getUserId(prefs);
        String token = PrefsHelper.getToken(prefs);
        // Unlike DealRateNtService, no preference switch gates this service beyond being logged
        // in.
        return (userId != 0 && token != null);
    }
}
