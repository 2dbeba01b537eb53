/*
 * Main-process side of component syncing for child processes. The ComponentSynchronizer methods
 * forward to the wrapped delegate, while handleCallback turns incoming codes 17 to 20 into those
 * calls. Listener-based requests get a TokenSyncListener bound to the caller's token. That
 * listener sends each progress or completion event back over the bridge as code 21 or 22, so it
 * reaches the listener the child stored under that token.
 */
package com.baidu.cyvoto.component.servicebridge.compmanager;

import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.sync.ServerCompSynchronizer;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.util.Log;

class MajorCompSynchronizer implements ComponentSynchronizer {

    private final AbstractActionService bridge;
    /**
     * The synchronizer of the main-process ComponentManager, which does the real syncing.
     */
    private final ComponentSynchronizer delegate;

    MajorCompSynchronizer(AbstractActionService bridge, ComponentSynchronizer delegate) {
        this.bridge = bridge;
        this.delegate = delegate;
    }

    @Override
    public void addListener(SyncListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public void startSync(String param, SyncListener listener) {
        delegate.startSync(param, listener);
    }

    @Override
    public boolean isSyncing(String component) {
        return delegate.isSyncing(component);
    }

    @Override
    public boolean isSynced() {
        return delegate.isSynced();
    }

    @Override
    public void cancelSync(String param, SyncListener listener) {
        delegate.cancelSync(param, listener);
    }

    /**
     * Unknown codes, and codes 17, 18 and 20, reply null. Only code 19 returns data.
     */
    byte[] handleCallback(String token, int actionCode, byte[] param) {
        Object objParam = ObjectParser.bytesToObject(param);
        Log.d("MajorCompSynchronizer", "doCallback token " + token + " actionCode " + actionCode + " param " + objParam);
        // Replies and listener events are routed by token, so a missing or empty token stops the
        // request before any code runs.
        if (token == null || token.isEmpty()) {
            return null;
        }
        switch (actionCode) {
            case 17: {
                // Code 17 subscribes the child's token to all events the delegate reports.
                addListener(new TokenSyncListener(token));
                break;
            }
            case 18: {
                if (String.class.isInstance(objParam)) {
                    startSync((String) objParam, new TokenSyncListener(token));
                } else {
                    Log.e("MajorCompSynchronizer", "ACTION_CODE_SYNCER_SYNC_WITH_COMP_ID param type error!");
                }
                break;
            }
            case 19: {
                // Code 19 serves two queries. With a String param it asks whether that component
                // is syncing; with any other param it asks whether syncing has finished overall.
                boolean ret = String.class.isInstance(objParam) ? isSyncing((String) objParam) : isSynced();
                return ObjectParser.objectToBytes(ret);
            }
            case 20: {
                if (String.class.isInstance(objParam)) {
                    cancelSync((String) objParam, new TokenSyncListener(token));
                } else {
                    Log.e("MajorCompSynchronizer", "ACTION_CODE_SYNCER_SYNC_WITH_COMP_ID param type error!");
                }
                break;
            }
        }
        return null;
    }

    /**
     * 将同步进度和结果按 token 回传给子进程。
     */
    private class TokenSyncListener implements ComponentSynchronizer.SyncListener {

        /**
         * Names the child-side listener that each event from this object is delivered to.
         */
        private final String token;

        private TokenSyncListener(String token) {
            this.token = token;
        }

        @Override
        public void onProgress(String compId, int state, long current, long total) {
            // The four values are packed into one Object[] in the order MinorCompSynchronizer
            // unpacks them: compId, state, current, total.
            bridge.invokeWithToken(token, 21, ObjectParser.objectToBytes(new Object[]{compId, state, current, total}));
        }

        @Override
        public void onComplete(String compId, boolean updated, ServerCompSynchronizer.SyncResult result) {
            // Packed as compId, updated, result, which MinorCompSynchronizer expects as a
            // three-element array for code 22.
            bridge.invokeWithToken(token, 22, ObjectParser.objectToBytes(new Object[]{compId, updated, result}));
        }
    }
}
