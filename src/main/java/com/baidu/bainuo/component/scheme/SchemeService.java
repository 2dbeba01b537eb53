package com.baidu.bainuo.component.scheme;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's URL scheme (such as "bainuo") and what becomes of the intents the component pages
 * start: each passes the registered handlers in order, and the last URLs are kept for crash
 * reports.
 */
public class SchemeService {

    static final int RECENT_MAX = 10;

    private final String scheme;
    private final List<SchemeHandler> handlers = new ArrayList<>();
    private final ArrayList<String> recent = new ArrayList<>();

    public SchemeService(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public synchronized void addHandler(SchemeHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public Intent resolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            synchronized (this) {
                recent.add(intent.getData().toString());
                if (recent.size() > RECENT_MAX) {
                    recent.remove(0);
                }
            }
        }
        List<SchemeHandler> copy;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
        }
        for (SchemeHandler handler : copy) {
            intent = handler.handleIntent(context, intent);
            if (intent == null) {
                break;
            }
        }
        return intent;
    }

    public synchronized ArrayList<String> getRecentSchemes() {
        return new ArrayList<>(recent);
    }
}
