/*
 * Keeps one shared set of host names, guarded by the instance lock: record adds a host,
 * getSslExceptions copies the set out as a JSON array, and clear empties it.
 */
package com.brimerio.report.api;

import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hosts whose TLS handshake failed, reported with the next upload.
 */
public final class ExceptionRecorder {
    private static final ExceptionRecorder INSTANCE = new ExceptionRecorder();

    /**
     * LinkedHashSet drops repeated hosts and keeps first-seen order: recording a, b, a gives [a,
     * b].
     */
    private final Set<String> sslHosts = new LinkedHashSet<String>();

    public static ExceptionRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String host) {
        // A null host is skipped.
        if (host != null) {
            sslHosts.add(host);
        }
    }

    public synchronized JSONArray getSslExceptions() {
        return new JSONArray(sslHosts);
    }

    public synchronized void clear() {
        sslHosts.clear();
    }
}
