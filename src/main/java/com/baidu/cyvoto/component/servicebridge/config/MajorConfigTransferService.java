/*
 * Runs the component config service in the main process and exposes it to other processes through
 * an action service named "compconfig". Requests arrive at dispatch and are routed by numeric code
 * in handleRequest. The codes read the local value map, the config string, refresh state or
 * validity, start a refresh, or apply a remote value change. Fetch results from the inherited
 * service are pushed out on the thread pool as code 5 with the JSON bytes, or as code 6 with no
 * data. A remote change updates localValues, notifies this process's listeners for the key, then
 * goes out again as code 107 to the other services.
 */
package com.baidu.cyvoto.component.servicebridge.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.config.CompConfigService;
import com.baidu.cyvoto.component.config.LocalChangeListener;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ProcessFilter;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Main process config service
 */
class MajorConfigTransferService extends CompConfigService {

    private static final String TAG = "MajorCompConfigTransferService";
    /**
     * Each dispatched call is forwarded to handleRequest with its scheme, which
     * onRemoteValueChanged later uses to leave the sender out of the rebroadcast.
     */
    private AbstractActionService transferAction = new AbstractActionService(this, "compconfig") {
        @Override
        public byte[] dispatch(String scheme, int code, byte[] param) {
            return handleRequest(scheme, code, param);
        }
    };

    MajorConfigTransferService(Context context, MApiService mapiService, EnvType envType) {
        super(context, mapiService, envType);
    }

    @Override
    protected void onRequestConfigFinish(boolean success, final JsonObject jsonObject) {
        // The broadcast runs on the thread pool, not on the calling thread. A null jsonObject is
        // sent as a null payload instead of failing on toString.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                transferAction.invokeLocal(5, jsonObject == null ? null :
                        ObjectParser.stringToBytes(jsonObject.toString()));
            }
        });
    }

    @Override
    protected void onRequestConfigFailed() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                transferAction.invokeNoData(6);
            }
        });
    }

    @Override
    public void putLocal(String key, Object oldValue, Object newValue) {
        // Only adds logging before the inherited store.
        Log.d(TAG, "updateLocalValue key " + key + " oldValue " + oldValue + " newValue " + newValue);
        super.putLocal(key, oldValue, newValue);
    }

    /**
     * Listeners for the key are copied into listRun before any callback runs, so a listener that
     * changes the registry does not disturb this loop.
     */
    public void onRemoteValueChanged(final String scheme, final String key, final Object oldValue, final Object newValue) {
        Log.d(TAG, "onRemoteValueChanged key " + key + " oldValue " + oldValue + " newValue " + newValue);
        List<LocalChangeListener> listRun = new ArrayList<LocalChangeListener>();
        localValues.put(key, newValue);
        ArrayList<LocalChangeListener> listenerList = changeListeners.get(key);
        if (listenerList != null) {
            listRun.addAll(listenerList);
        }
        for (LocalChangeListener listener : listRun) {
            if (listener != null) {
                listener.onLocalChanged(key, oldValue, newValue);
            }
        }
        //distribute to all other processes since config update
        Object[] values = new Object[] { key, oldValue, newValue };
        // The payload is the three items key, oldValue and newValue. The filter skips any process
        // whose service name equals the originating scheme, so the sender does not receive its own
        // change back.
        transferAction.invokeWithFilter(107, ObjectParser.objectToBytes(values), new ProcessFilter() {
            @Override
            public boolean accept(String processName, String serviceName) {
                return !serviceName.equals(scheme);
            }
        });

    }

    protected byte[] handleRequest(String scheme, int actionCode, byte[] param) {
        Log.d(TAG, "Get request actionCode " + actionCode + " param " + param);
        byte[] result = null;
        switch (actionCode) {
            case 1500: // load the local value map
                result = ObjectParser.objectToBytes(getLocalMap());
                break;
            case 1: // get the config string
                // Worked case: if configString is null and root() leaves it empty, the root JSON
                // text, for example "{}", is sent. If configString is non-empty by the later
                // check, that value is used. A null or empty result becomes a single space.
                String localConfig = configString;

                if (TextUtils.isEmpty(localConfig)) {
                    JsonObject root = root();
                    if (TextUtils.isEmpty(configString)) {
                        localConfig = root.toString();
                    }
                }

                if (TextUtils.isEmpty(localConfig)) {
                    localConfig = configString;
                }
                if (localConfig == null || localConfig.isEmpty()) {
                    localConfig = " ";
                }
                Log.d(TAG, "request configstr " + localConfig);
                result = ObjectParser.stringToBytes(localConfig);
                break;
            case 8:
                result = ObjectParser.booleanToBytes(refreshing);
                break;
            case 4: // synchronous refresh
                boolean refresh = refreshSync();
                result = ObjectParser.booleanToBytes(refresh);
                break;
            case 3: // asynchronous refresh
                // A missing or unreadable param decodes as false. No result bytes are returned for
                // this code.
                boolean isRemote = ObjectParser.bytesToBoolean(param, false);
                refresh(isRemote);
                break;
            case 2:
                result = ObjectParser.booleanToBytes(isValided());
                break;
            case 107: // update a local value
                // The expected wire format is four items: the sender's scheme, key, old value and
                // new value. Anything else is logged and gives a null reply.
                Object[] values = (Object[]) ObjectParser.bytesToObject(param);
                if (values != null && values.length == 4) {
                    onRemoteValueChanged((String) values[0], (String) values[1], values[2], values[3]);
                } else {
                    Log.w(TAG, "ACTION_CODE_UPDATE_LOCAL_VALUE param not match!");
                }
                break;
            // Unsupported codes fall through with a null result.
            default:
                Log.w(TAG, "Not support action " + actionCode);
        }
        return result;
    }

    public ActionService getAction() {
        return transferAction;
    }
}
