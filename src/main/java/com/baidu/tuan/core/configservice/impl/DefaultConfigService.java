/*
 * Holds the app's config as a JSON object. The subclass's request fetches it, apply keeps the
 * answer's data object in memory and in config.json under the files dir, and root() reads that
 * file once, so values stand before any answer. Reads go through root() and fall back to the
 * caller's default on a missing or mistyped value. refresh requests run one at a time; their end
 * is told to the RefreshListeners waiting on them, and each changed key is told to its
 * ConfigChangeListeners.
 */
package com.baidu.tuan.core.configservice.impl;

import android.content.Context;

import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's config: the "data" object of the server's config answer (subclasses make the
 * request), kept in a file so that it stands before the first answer. Each refresh that changes
 * a key tells that key's ConfigChangeListeners (and those of ANY) the old and new value.
 */
public abstract class DefaultConfigService implements ConfigService, RequestHandler<MApiRequest, MApiResponse> {

    private static final String FILE = "config.json";

    protected final Context context;
    protected final MApiService mapiService;
    /** The config as JSON text, once read or fetched. */
    protected volatile String configString;
    /** The config request on its way, or null. */
    protected volatile MApiRequest request;
    /**
     * Null until root() first runs and never set back to null, so the file is read at most once
     * per instance.
     */
    private JsonObject root;
    /**
     * Set by the first applied answer; after that, refresh(false) asks no more.
     */
    private volatile boolean fetched;
    /**
     * Listeners by key; those under ANY hear every key.
     */
    private final Map<String, List<ConfigChangeListener>> listeners = new ConcurrentHashMap<String, List<ConfigChangeListener>>();
    /**
     * Each is told once, at the end of the next refresh, and then dropped.
     */
    private final List<RefreshListener> refreshListeners = new CopyOnWriteArrayList<RefreshListener>();

    public DefaultConfigService(Context context, MApiService mapiService) {
        this.context = context;
        this.mapiService = mapiService;
    }

    /** The config request, or null when there is none to make. */
    protected abstract MApiRequest createRequest();

    protected void onRequestConfigFailed() {
    }

    protected void onRequestConfigFinish(boolean success, JsonObject config) {
    }

    protected File getConfigDir() {
        File dir = new File(context.getFilesDir(), "config");
        dir.mkdirs();
        return dir;
    }

    /** The config now: the last answer, else the one kept in the file, else empty. */
    protected synchronized JsonObject root() {
        // The empty object is set before the read, so an unreadable file or non-object JSON leaves
        // an empty config, which isValided reports as false, and the read is not tried again.
        if (root == null) {
            root = new JsonObject();
            File file = new File(getConfigDir(), FILE);
            if (file.isFile()) {
                try {
                    JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    if (json.isJsonObject()) {
                        root = json.getAsJsonObject();
                        configString = root.toString();
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w("config", "cannot read the kept config", e);
                }
            }
        }
        return root;
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    @Override
    public void refresh(RefreshListener listener) {
        // A listener forces a request, so it is told even when an answer came already; if a
        // request is on its way, the listener waits for that one.
        if (listener != null) {
            refreshListeners.add(listener);
        }
        refresh(true);
    }

    /** Asks the server unless a request is on its way, or (without force) it answered already. */
    @Override
    public synchronized void refresh(boolean force) {
        // Example: with request null and fetched true, refresh(false) returns at once and
        // refresh(true) asks again.
        if (request != null || (!force && fetched)) {
            return;
        }
        MApiRequest r = createRequest();
        if (r == null) {
            // Having no request to make counts as a failed refresh, so waiting listeners are not
            // left untold.
            finishRefresh(false);
            return;
        }
        request = r;
        mapiService.exec(r, this);
    }

    @Override
    public boolean refreshSync() {
        // Leaves the request field and the RefreshListeners alone, so no waiting listener is told
        // of this result.
        MApiRequest r = createRequest();
        if (r == null) {
            // With no request, the answer is whether any config is held.
            return isValided();
        }
        MApiResponse response = mapiService.execSync(r);
        return response.result() != null && apply(response.result());
    }

    @Override
    public boolean isValided() {
        return root().size() > 0;
    }

    @Override
    public JsonObject getJsonObject(String key) {
        JsonElement e = root().get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    @Override
    public JsonArray getJsonArray(String key) {
        JsonElement e = root().get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    @Override
    public Object getObject(String key, Class<?> type) {
        JsonElement e = root().get(key);
        try {
            return e == null || e.isJsonNull() ? null : new Gson().fromJson(e, type);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        JsonElement e = root().get(key);
        try {
            // Booleans are taken as they are, and numbers and numeric strings count as true when
            // nonzero, e.g. 1 gives true and 0 gives false; text such as "yes" fails getAsInt and
            // gives def.
            return e == null || !e.isJsonPrimitive() ? def
                    : e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsInt() != 0;
        } catch (RuntimeException ex) {
            return def;
        }
    }

    @Override
    public double getDouble(String key, double def) {
        JsonElement e = root().get(key);
        try {
            return e == null || !e.isJsonPrimitive() ? def : e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    @Override
    public int getInt(String key, int def) {
        JsonElement e = root().get(key);
        try {
            return e == null || !e.isJsonPrimitive() ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    @Override
    public String getString(String key, String def) {
        JsonElement e = root().get(key);
        // Objects and arrays come back as their JSON text, e.g. {"a":1} as the string {"a":1}.
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    @Override
    public void addListener(String key, ConfigChangeListener listener) {
        List<ConfigChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<ConfigChangeListener>();
            // putIfAbsent puts two first adds for one key on the same list, whichever thread gets
            // there first.
            List<ConfigChangeListener> existing = listeners.putIfAbsent(key, list);
            if (existing != null) {
                list = existing;
            }
        }
        list.add(listener);
    }

    @Override
    public void removeListener(String key, ConfigChangeListener listener) {
        List<ConfigChangeListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public JsonObject dump() {
        // A deep copy, so callers can change it without touching the held config.
        return root().deepCopy();
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int total, int current) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        this.request = null;
        // An answer without a data object goes down the failure path.
        if (apply(response.result())) {
            finishRefresh(true);
        } else {
            onRequestFailed(request, response);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        this.request = null;
        onRequestConfigFailed();
        finishRefresh(false);
    }

    private void finishRefresh(boolean success) {
        // Each listener is removed before it is told, so it hears of one refresh only; the loop
        // walks a snapshot, so a listener added meanwhile waits for the next refresh.
        for (RefreshListener l : refreshListeners) {
            refreshListeners.remove(l);
            l.onRefreshComplete(success);
        }
    }

    /** Takes the "data" object of a config answer: keeps it, and tells the listeners what changed. */
    private boolean apply(Object result) {
        JsonObject data;
        try {
            JsonElement json = result instanceof String ? JsonParser.parseString((String) result)
                    : new Gson().toJsonTree(result);
            // The data member must be an object: an absent one gives null, and any other kind
            // throws and is caught.
            data = json.getAsJsonObject().getAsJsonObject("data");
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return false;
        }
        JsonObject old;
        synchronized (this) {
            // root() is read under the lock, so the first answer is compared with the config kept
            // in the file, not with nothing.
            old = root();
            root = data;
            configString = data.toString();
            fetched = true;
        }
        // Written outside the lock and on every answer, changed or not; a failed write only logs,
        // and the new config stays in memory.
        File file = new File(getConfigDir(), FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(configString.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("config", "cannot keep the config", e);
        }
        // Takes the keys of both sides, so removed and added keys are told too. Example: old
        // {a:1,b:2} and new {a:1,c:3} tell b (2, null) and c (null, 3), but not a.
        Set<String> keys = new HashSet<String>(old.keySet());
        keys.addAll(data.keySet());
        for (String key : keys) {
            JsonElement before = old.get(key);
            JsonElement after = data.get(key);
            if (before == null ? after != null : !before.equals(after)) {
                // The key's own listeners come before those of ANY; a listener listed under both
                // hears the change twice.
                List<ConfigChangeListener> targets = new ArrayList<ConfigChangeListener>();
                if (listeners.containsKey(key)) {
                    targets.addAll(listeners.get(key));
                }
                if (listeners.containsKey(ANY)) {
                    targets.addAll(listeners.get(ANY));
                }
                for (ConfigChangeListener l : targets) {
                    l.onConfigChange(key, before, after);
                }
            }
        }
        // Also reached from refreshSync, after the listeners are told.
        onRequestConfigFinish(true, data);
        return true;
    }
}
