/*
 * Child-process ComponentSynchronizer that forwards sync requests to the main process and routes
 * their events back to local listeners. addListener, startSync and cancelSync each create a fresh
 * token, store the listener under it in listeners, and then send code 17, 18 or 20 with that
 * token. The main side later sends codes 21 and 22 under the same token, and handleCallback uses
 * the token to find the listener. isSyncing and isSynced both use code 19 and differ only in
 * whether a component id is sent.
 */
package com.baidu.cyvoto.component.servicebridge.compmanager;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.sync.ServerCompSynchronizer;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.util.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class MinorCompSynchronizer implements ComponentSynchronizer {
    private final AbstractActionService bridge;
    /**
     * Static, so every instance in this process draws from one sequence and two tokens made in the
     * same millisecond still differ.
     */
    private static final AtomicLong counter = new AtomicLong(0);

    public MinorCompSynchronizer(AbstractActionService bridge) {
        this.bridge = bridge;
    }

    void handleCallback(String token, int actionCode, byte[] param) {
        Object objParam = ObjectParser.bytesToObject(param);
        Log.d("MinorCompSynchronizer", "doCallback token " + token + " actionCode " + actionCode + " param " + objParam);
        // Events with no decoded param, an empty token or no listener stored under the token are
        // dropped.
        if (objParam == null || token == null || token.isEmpty()) {
            return;
        }
        SyncListener l;
        // Read under the same lock that the request methods take when they write.
        synchronized (listeners) {
            l = listeners.get(token);
        }
        if (l == null) {
            return;
        }
        switch (actionCode) {
            case 21:
                if (Object[].class.isInstance(objParam)) {
                    Object[] params = (Object[]) objParam;
                    // Expects exactly the four-element array MajorCompSynchronizer sends. The
                    // unboxing casts throw if an element is null or of another type.
                    if (params.length != 4) {
                        Log.e("MinorCompSynchronizer", "ACTION_CODE_SYNC_LISTEN_PROGRESS param error!");
                    } else {
                        l.onProgress((String) params[0], (int) params[1],
                                (long) params[2], (long) params[3]);
                    }
                } else {
                    Log.e("MinorCompSynchronizer", "ACTION_CODE_SYNC_LISTEN_PROGRESS param type error!");
                }
                break;
            case 22:
                if (Object[].class.isInstance(objParam)) {
                    Object[] params = (Object[]) objParam;
                    // Expects compId, updated and result in that order, as MajorCompSynchronizer
                    // packs them for code 22.
                    if (params != null && params.length == 3) {
                        l.onComplete((String) params[0], (boolean) params[1],
                                (ServerCompSynchronizer.SyncResult) params[2]);
                    } else {
                        Log.e("MinorCompSynchronizer", "ACTION_CODE_SYNC_LISTEN_COMPLETE param error!");
                    }
                } else {
                    Log.e("MinorCompSynchronizer", "ACTION_CODE_SYNC_LISTEN_COMPLETE param type error!");
                }
                break;
        }
    }

    /**
     * Maps each request token to its listener. The request methods write it and handleCallback
     * reads it.
     */
    private final Map<String, SyncListener> listeners = new ArrayMap<>();

    @Override
    public void addListener(SyncListener listener) {
        String token = generateToken();
        // The listener is stored under its token before the request is sent, so an early callback
        // finds it.
        synchronized (listeners) {
            listeners.put(token, listener);
        }
        bridge.invokeTokenNoData(token, 17);
    }

    @Override
    public void startSync(String param, SyncListener listener) {
        String token = generateToken();
        synchronized (listeners) {
            listeners.put(token, listener);
        }
        bridge.invokeWithToken(token, 18, ObjectParser.objectToBytes(param));
    }

    @Override
    public boolean isSyncing(String component) {
        // A missing or empty reply reads as false; otherwise the decoded value is unboxed, so an
        // encoded true gives true.
        byte[] ret = bridge.invokeLocal(19, ObjectParser.objectToBytes(component));
        boolean result = false;
        if (ret != null && ret.length > 0) {
            Object r = ObjectParser.bytesToObject(ret);
            result = r != null ? ((boolean) r) : false;
        }
        return result;
    }

    @Override
    public boolean isSynced() {
        // Code 19 sent without data: MajorCompSynchronizer then finds no String and answers with
        // isSynced.
        byte[] ret = bridge.invokeNoData(19);
        boolean result = false;
        if (ret != null && ret.length > 0) {
            Object r = ObjectParser.bytesToObject(ret);
            result = r != null ? ((boolean) r) : false;
        }
        return result;
    }

    @Override
    public void cancelSync(String param, SyncListener listener) {
        String token = generateToken();
        synchronized (listeners) {
            listeners.put(token, listener);
        }
        bridge.invokeWithToken(token, 20, ObjectParser.objectToBytes(param));
    }

    private String generateToken() {
        // For example, 12345 ms since boot and a counter value of 7 give "12345x7".
        return SystemClock.elapsedRealtime() + "x" + counter.getAndIncrement();
    }
}
