/*
 * Gathers per-request diagnostics: a timeline of phase timestamps, byte traffic, retry count,
 * redirect list, route and free-form extra info. The timeline and traffic objects live as long as
 * the journal and are cleared in place by reset, while the other fields go back to zero or null so
 * the journal can be reused.
 */
package com.baidu.ultranet.extent.log;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Journal {

    private final Timeline timeline = new Timeline();

    private final Traffic traffic = new Traffic();

    private int retryCount;

    private List<String> redirects;

    private String requestRoute;

    private Map<String, String> extraInfo;

    public final Timeline timeline() {
        return timeline;
    }

    public final Traffic traffic() {
        return traffic;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final List<String> getRedirects() {
        return redirects;
    }

    /**
     * A null or empty list is ignored and keeps any earlier value. A non-empty list is copied, so
     * later changes to the caller's list do not show here.
     */
    public final void setRedirects(List<String> redirects) {
        if (redirects != null && !redirects.isEmpty()) {
            this.redirects = new ArrayList<>(redirects);
        }
    }

    public final void setRequestRoute(String route) {
        // Null or empty routes are ignored, so an earlier route is never cleared through this
        // setter.
        if (!TextUtils.isEmpty(route)) {
            requestRoute = route;
        }
    }

    public final String getRequestRoute() {
        return requestRoute;
    }

    public final void setExtraInfo(String key, String value) {
        // The map is created lazily, so getExtraInfo returns null until the first entry is set.
        // Setting a duplicate key replaces its value.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put(key, value);
    }

    public final Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public final void reset() {
        timeline.reset();
        traffic.reset();
        retryCount = 0;
        redirects = null;
        requestRoute = null;
        extraInfo = null;
    }
}
