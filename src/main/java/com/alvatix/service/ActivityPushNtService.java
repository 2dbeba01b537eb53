/*
 * Notification service that is always enabled. On each start it requests activity pushes for the
 * saved city and hands startId to ActivityPushListener.
 */
package com.alvatix.service;

import com.alvatix.api.ActivityRequest;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DebugLog;

public class ActivityPushNtService extends BaseNtService {

    @Override
    protected final boolean isEnabled() {
        return true;
    }

    @Override
    protected final void initContext() {
        context = this;
    }

    @Override
    protected final void runTask(final int startId) {
        DebugLog.trace();
        ActivityRequest dt = new ActivityRequest(this);
        dt.setParams(PrefsHelper.getCityId(prefs));
        dt.execute(new ActivityPushListener(this, startId));
    }
}
