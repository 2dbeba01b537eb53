/*
 * Config client for processes other than the main one. The constructor asks the main process for
 * its local value map with code 1500 and caches it in localValues. The typed local getters read
 * that cache. Most AppConfig config methods delegate unchanged to MinorConfigService. putObject
 * changes the cache in this process and fires that key's LocalChangeListeners. Action 107 from the
 * main process applies a remote change the same way. The cache and the listener registry are
 * guarded by this object's monitor, and listener callbacks run on copies of the lists.
 */
package com.baidu.cyvoto.component.servicebridge.config;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.config.Account;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.config.LocalChangeListener;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.servicebridge.config2.MinorConfigService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class MinorConfigTransferService extends MinorConfigService implements AppConfig {

    private static final String TAG = "MinorCompConfigTransferService";

    // 缓存本地配置值
    private final Map<String, Object> localValues = new ArrayMap<String, Object>();

    // 缓存本地监听
    protected final Map<String, ArrayList<LocalChangeListener>> listeners = new ArrayMap<String, ArrayList<LocalChangeListener>>();


    /**
     * The main-process map is fetched only once, here, after the superclass has set up
     * configAction.
     */
    MinorConfigTransferService() {
        super();
        localValues.putAll(loadInitialValues());
    }

    private Map<String, Object> loadInitialValues() {
        // Code 1500 is answered in the main process with its serialized local value map.
        Object localMap = ObjectParser.bytesToObject(configAction.invokeNoData(1500));
        // A reply that is not a Map, including null, leaves the cache empty. Map contents are cast
        // without checking their types.
        return Map.class.isInstance(localMap) ? (Map<String, Object>) localMap : new ArrayMap<String, Object>();
    }

    /**
     * These overrides only delegate to MinorConfigService, re-declared here as the AppConfig
     * implementation.
     */
    @Override
    public JsonObject root() {
        return super.root();
    }

    @Override
    public JsonObject dump() {
        return super.dump();
    }

    @Override
    public boolean getBoolean(String keyStr, boolean defValue) {
        return super.getBoolean(keyStr, defValue);
    }

    @Override
    public int getInt(String keyStr, int defValue) {
        return super.getInt(keyStr, defValue);
    }

    @Override
    public double getDouble(String keyStr, double defValue) {
        return super.getDouble(keyStr, defValue);
    }

    @Override
    public String getString(String keyStr, String defValue) {
        return super.getString(keyStr, defValue);
    }

    @Override
    public JsonObject getJsonObject(String keyStr) {
        return super.getJsonObject(keyStr);
    }

    @Override
    public JsonArray getJsonArray(String keyStr) {
        return super.getJsonArray(keyStr);
    }

    @Override
    public Object getObject(String keyStr, Class<?> type) {
        return super.getObject(keyStr, type);
    }

    @Override
    public void addListener(String nameSpace, ConfigChangeListener listener) {
        super.addListener(nameSpace, listener);
    }

    @Override
    public void removeListener(String nameSpace, ConfigChangeListener listener) {
        super.removeListener(nameSpace, listener);
    }

    @Override
    public boolean refreshSync() {
        return super.refreshSync();
    }

    @Override
    public boolean isValided() {
        return super.isValided();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void refresh(boolean background) {
        super.refresh(background);
    }

    @Override
    public synchronized void refresh(ConfigService.RefreshListener listener) {
        super.refresh(listener);
    }

    /**
     * Reads take the same lock as the writes in updateLocalValue and onRemoteValueChanged.
     */
    private synchronized Object getLocalValue(String key) {
        return localValues.get(key);
    }

    @Override
    public <T> T getObject2(String key, Class<T> tClass) {
        Object res = getLocalValue(key);
        Log.d(TAG, "getLocalObject key " + key + " res " + res);
        // Generics are erased, so the cast does not check the type here. A mismatched stored value
        // fails with ClassCastException where the caller uses the result.
        return (T)res;
    }

    @Override
    public String getLocalString(String key) {
        Object res = getLocalValue(key);
        Log.d(TAG, "getLocalString key " + key + " res " + res);
        // A stored value that is not a String throws ClassCastException.
        return (String) res;
    }

    @Override
    public String getStringOrDefault(String key, String defaultVal) {
        // An absent key and a stored null both yield defaultVal.
        String value = getLocalString(key);
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    @Override
    public Boolean getBooleanValue(String key, boolean defaultVal) {
        Object res = getLocalValue(key);
        Boolean value;
        // Example: key missing with defaultVal true returns true. A stored non-Boolean throws
        // ClassCastException.
        if (res == null) {
            value = defaultVal;
        } else {
            value = (Boolean) res;
        }
        Log.d(TAG, "getLocalBoolean key " + key + " res " + value);
        return value;
    }

    @Override
    public synchronized void addComponentListener(String key, LocalChangeListener listener) {
        // Null or empty keys are ignored. A listener already registered for the key is not added
        // twice.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<LocalChangeListener> listeners = this.listeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<LocalChangeListener>();
            this.listeners.put(key, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeComponentListener(String key, LocalChangeListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<LocalChangeListener> listeners = this.listeners.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized void removeComponentListener(LocalChangeListener listener) {
        // Each per-key removal re-enters this object's monitor, which Java allows because the lock
        // is already held.
        if (listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                removeComponentListener(key, listener);
            }
        }
    }

    @Override
    public void putObject(String key, Object value) {
        Log.d(TAG, "setLocal key " + key + " value " + value);
        // Null keys are dropped before any lookup.
        if (key == null) {
            return;
        }
        Object oldValue = getLocalValue(key);
        // An equal non-null old value returns here with no store and no notification. Example: old
        // "a", new "a" stops here.
        if (oldValue == null || !oldValue.equals(value)) {
            updateLocalValue(key, oldValue, value);
        } else {
            return;
        }
        // A null-to-null write has already stored null and stops here without notifying. Every
        // other case reaching this point is a real change and notifies.
        if (oldValue == null && value == null) {
            return;
        } else if (oldValue == null && value != null || oldValue != null && value == null || !oldValue.equals(value)) {

            ArrayList<LocalChangeListener> listeners = this.listeners.get(key);
            if (listeners != null) {
                synchronized (listeners) {
                    // Callbacks run over a copy, so a listener that adds or removes listeners does
                    // not break the loop.
                    for (LocalChangeListener listener : new ArrayList<LocalChangeListener>(listeners)) {
                        if (listener != null) {
                            listener.onLocalChanged(key, oldValue, value);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Account getAccount() {
        // A missing account maps to Account.EMPTY, so callers never get null here.
        Account account = getObject2("account", Account.class);
        return account == null ? Account.EMPTY : account;
    }

    @Override
    public DcpsLocation getLocation() {
        // Unlike getAccount, this returns null when no location is cached.
        return getObject2("location", DcpsLocation.class);
    }

    /**
     * Only stores the value in this process. Listener notification is left to the caller.
     */
    public void updateLocalValue(String key, Object oldValue, Object newValue) {
        synchronized (this) {
            localValues.put(key, newValue);
        }
        Log.d(TAG, "updateLocalValue key " + key + " oldValue " + oldValue + " newValue " + newValue);
    }

    /**
     * The value is stored and the listener list copied under the lock, and callbacks run after the
     * lock is released.
     */
    public void onRemoteValueChanged(final String key, final Object oldValue, final Object newValue) {
        Log.d(TAG, "onRemoteValueChanged key " + key + " oldValue " + oldValue + " newValue " + newValue);
        List<LocalChangeListener> listRun = new ArrayList<LocalChangeListener>();
        synchronized (this) {
            localValues.put(key, newValue);
            ArrayList<LocalChangeListener> listenerList = listeners.get(key);
            if (listenerList != null) {
                listRun.addAll(listenerList);
            }
        }
        for (LocalChangeListener listener : listRun) {
            if (listener != null) {
                listener.onLocalChanged(key, oldValue, newValue);
            }
        }
    }

    @Override
    protected byte[] handleAction(int actionCode, byte[] args) {
        Log.d(TAG, "call actionCode " + actionCode + " params " + args);
        byte[] result = null;
        switch (actionCode) {
            case 107: // update a local value
                Object[] values = (Object[]) ObjectParser.bytesToObject(args);
                if (values != null && values.length == 3 && values[0] != null) {
                    Log.d(TAG, "ACTION_CODE_UPDATE_LOCAL_VALUE param[0] " + values[0]);
                    Log.d(TAG, "ACTION_CODE_UPDATE_LOCAL_VALUE param[1] " + values[1]);
                    Log.d(TAG, "ACTION_CODE_UPDATE_LOCAL_VALUE param[2] " + values[2]);
                    onRemoteValueChanged((String) values[0], values[1], values[2]);
                } else {
                    Log.w(TAG, "ACTION_CODE_UPDATE_LOCAL_VALUE param invalid!");
                }
                break;
            default:
                result = super.handleAction(actionCode, args);
        }
        return result;
    }

    @Override
    public String getActionName() {
        // Same action name as the main-process service.
        return "compconfig";
    }
}
