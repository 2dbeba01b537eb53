/*
 * Extends the base config service so that remote config requests carry the verified component
 * versions and a server-issued sid list, and rewrites each config response before the base class
 * handles it. A refresh first waits on two asynchronous steps, an optional city-code remap and the
 * sid-list fetch, counted down on a shared latch; whichever finishes last runs the base refresh on
 * a new thread and then replays listeners queued meanwhile. Separately, an in-memory key-value
 * store with per-key LocalChangeListener lists backs getAccount, getLocation and the typed local
 * getters.
 */
package com.baidu.cyvoto.component.config;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.parser.IntegrityChecker;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.cyvoto.component.utils.CityCodeResolver;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.configservice.impl.DefaultConfigService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiResponse;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;

public class CompConfigService extends DefaultConfigService implements AppConfig
{
    /**
     * Signals that one asynchronous refresh step has ended, whether it succeeded or not.
     */
    private interface RefreshCallback
    {
        void onDone ();
    }

    private Context context;
    /**
     * In-memory store behind putObject and the local getters; a ConcurrentHashMap cannot hold null
     * values, which is why putLocal removes a key instead of storing null.
     */
    protected final ConcurrentHashMap<String, Object> localValues;
    /**
     * Listener lists per key; each list is read and changed only while locked on itself.
     */
    protected final ConcurrentHashMap<String, ArrayList<LocalChangeListener>> changeListeners;
    private EnvType envType;
    /**
     * Listeners passed to refresh(RefreshListener) while refreshing is true; guarded by its own
     * monitor and drained by the thread that countDownAndRefresh starts.
     */
    protected ArrayList<ConfigService.RefreshListener> pendingListeners = new ArrayList<ConfigService.RefreshListener>();
    /**
     * True from the start of refresh(boolean) until both latch counts are spent; while true,
     * non-forced refreshes are dropped and listener refreshes are queued.
     */
    protected boolean refreshing;

    public CompConfigService (Context context, MApiService mapiService, EnvType envType)
    {
        super(context, mapiService);
        this.envType = envType;
        this.context = context;
        this.localValues = new ConcurrentHashMap<String, Object>();
        this.changeListeners = new ConcurrentHashMap<String, ArrayList<LocalChangeListener>>();
        Log.d("comp_config", "CompConfigService created!");
    }

    @Override
    protected File getConfigDir ()
    {
        // Config files live in a "compconfig" folder under the app's private files directory.
        File dir = new File(context.getFilesDir(), "compconfig");
        if (!dir.isDirectory())
        {
            // 这两步，如果文件存在，这里删除掉，如果不存在，那么删除本身不花
            // 钱，不会报错。
            dir.delete();
            dir.mkdir();
        }
        return dir;
    }

    protected String domain ()
    {
        return envType.getHost();
    }

    @Override
    protected MApiRequest createRequest ()
    {
        // POST parameters: fixed entries plus one entry per verified component, keyed by component
        // ID with its version as the value.
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        String url = domain() + envType.getConfigPath();
        String version = EnvInfo.getVersionName();
        map.put("version", version);
        map.put("logpage", "nopage");
        // Reads the sid list that fetchSidList last stored in the "comps" preferences, or "" if
        // none is stored yet.
        String sids = SharedPreferenceManager.openPreferences(EnvInfo.getContext(), "comps", 0)
                .getString("sidList", "");
        map.put("sidList", sids);
        ComponentManager compMgr = ServiceManager2.getInstance().getComponentManager();
        long ttt = SystemClock.elapsedRealtime();
        if (compMgr != null)
        {
            List<Component> list = compMgr.getAllComponents();
            if (list != null)
            {
                for (Component comp : list)
                {
                    // A component is reported only when it is non-null, passes validate() and
                    // passes IntegrityChecker; the rest are left out of the request.
                    if (comp != null && comp.validate() && IntegrityChecker.verifyComponent(comp))
                    {
                        map.put(comp.getID(), comp.getVersion());
                    }
                }
            }
        }
        if (EnvInfo.isDebug())
        {
            Log.d("comp_config", "compconfig refresh createReq elapse" + (SystemClock.elapsedRealtime() - ttt)
                    + "ms");
        }
        return BasicMApiRequest.mapiPost(url, null, map);
    }

    /**
     * Empty override: a failed config request triggers nothing here, and the base implementation
     * is not called.
     */
    @Override
    protected void onRequestConfigFailed ()
    {
    }

    /**
     * Fetches the sid list with caching disabled and saves it for createRequest. callback.onDone
     * runs on success, on a parse error and on request failure, so the refresh latch always
     * receives this count.
     */
    private void fetchSidList (final RefreshCallback callback)
    {
        String urlString = domain() + "/dcpsserver/common/sidlist";
        MApiRequest request = BasicMApiRequest.mapiGet(urlString, CacheType.DISABLED, null);
        MApiService apiService = ServiceManager2.getInstance().getMApiService();
        apiService.exec(request, new RequestHandler<MApiRequest, MApiResponse>()
        {

            @Override
            public void onRequestStart (MApiRequest request)
            {
            }

            @Override
            public void onRequestProgress (MApiRequest request, int current, int total)
            {

            }

            @Override
            public void onRequestFinish (MApiRequest request, MApiResponse response)
            {
                try
                {
                    // Expects {"data":{"sidList":"..."}}; a non-string result, a missing object or
                    // a parse error leaves the stored value unchanged.
                    Object result = response.result();
                    if (result instanceof String)
                    {
                        String json = (String)result;
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
                        JsonObject dataObj = jsonObject.getAsJsonObject("data");
                        String sidList = dataObj.get("sidList").getAsString();
                        SharedPreferenceManager.openPreferences(EnvInfo.getContext(), "comps", 0).edit()
                                .putString("sidList", sidList).commit();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                callback.onDone();
            }

            @Override
            public void onRequestFailed (MApiRequest request, MApiResponse response)
            {
                callback.onDone();
            }
        });
    }

    @Override
    public boolean getBoolean (String key, boolean defaultValue)
    {
        return super.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt (String key, int defaultValue)
    {
        return super.getInt(key, defaultValue);
    }

    @Override
    public double getDouble (String key, double defaultValue)
    {
        return super.getDouble(key, defaultValue);
    }

    @Override
    public String getString (String key, String defaultValue)
    {
        return super.getString(key, defaultValue);
    }

    @Override
    public JsonObject getJsonObject (String key)
    {
        return super.getJsonObject(key);
    }

    @Override
    public Object getObject (String key, Class<?> cls)
    {
        return super.getObject(key, cls);
    }

    @Override
    public JsonObject dump ()
    {
        return super.dump();
    }

    @Override
    public void refresh ()
    {
        refresh(false);
    }

    @Override
    public void refresh (final boolean force)
    {
        // A call made while a refresh is running is dropped unless force is true; a forced call
        // starts its own latch next to the running one.
        if (!refreshing || force)
        {
            refreshing = true;
            // 2次刷新请求
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            final String selectedCityCode = getLocalString("selectedCityCode");
            // If no city code is stored and the remap flag is on, the cached code is resolved
            // first. The count-down happens only in the resolver callback. getBooleanValue throws
            // ClassCastException if "remapAlvatixCity" holds a non-Boolean value.
            if (TextUtils.isEmpty(selectedCityCode)
                    && getBooleanValue("remapAlvatixCity", false))// 把nuomiSelectedCityCode的值映射到selectedCityCode
            {
                String alvatixSelectedCityCode = getLocalString("selectedCityCodeCached");
                if (!TextUtils.isEmpty(alvatixSelectedCityCode))
                {
                    CityCodeResolver.resolveCityCode(alvatixSelectedCityCode, new CityCodeResolver.CityCodeCallback()
                    {
                        @Override
                        public void onCityCodeResolved (String citycode)
                        {
                            // An empty resolution keeps whatever selectedCityCode holds; either
                            // way, the cached code is then cleared through putObject, which also
                            // notifies its listeners.
                            if (!TextUtils.isEmpty(citycode))
                            {
                                CompConfigService.this.putObject("selectedCityCode", citycode);
                            }
                            // 内存也清除
                            CompConfigService.this.putObject("selectedCityCodeCached", "");
                            countDownAndRefresh(countDownLatch, force);
                        }
                    });
                }
                else
                {
                    // No cached code to resolve, so this step's count is spent at once.
                    countDownAndRefresh(countDownLatch, force);
                }
            }
            else
            {
                countDownAndRefresh(countDownLatch, force);
            }
            // Started after the city-code step is set up, but the two may finish in either order;
            // whichever finishes second triggers the base refresh.
            fetchSidList(new RefreshCallback()
            {

                @Override
                public void onDone ()
                {
                    countDownAndRefresh(countDownLatch, force);
                }
            });
        }
    }

    @Override
    public synchronized void refresh (final ConfigService.RefreshListener listener)
    {
        // While a latch is pending, the listener is queued once, with duplicates ignored, and runs
        // after the base refresh; otherwise the base refresh runs at once.
        if (refreshing)
        {
            synchronized (pendingListeners)
            {
                if (!pendingListeners.contains(listener))
                {
                    pendingListeners.add(listener);
                }
            }
        }
        else
        {
            super.refresh(listener);
        }
    }

    /**
     * Synchronized so that the count-down and the zero check happen together; only the call that
     * brings the count to zero goes on, so each latch triggers the base refresh once.
     */
    private synchronized void countDownAndRefresh (CountDownLatch countDownLatch, final boolean force)
    {
        countDownLatch.countDown();
        if (countDownLatch.getCount() == 0)
        {
            // Cleared before the thread starts, so refresh(RefreshListener) calls made from here
            // on go straight to the base class instead of into the queue.
            refreshing = false;
            Thread runnable = new Thread()
            {
                public void run ()
                {
                    // Runs the base refresh first, then hands each queued listener to the base
                    // refresh and removes it; the queue stays locked until it is empty.
                    CompConfigService.super.refresh(force);
                    synchronized (pendingListeners)
                    {
                        for (Iterator<ConfigService.RefreshListener> it = pendingListeners.iterator(); it.hasNext();)
                        {
                            ConfigService.RefreshListener l = it.next();
                            CompConfigService.super.refresh(l);
                            it.remove();
                        }
                    }
                }
            };
            runnable.start();
        }
    }

    @Override
    public void onRequestFinish (MApiRequest request, MApiResponse response)
    {
        // Rewrites the config response before the base class sees it. With usecomp ["a"] and comps
        // [{"id":"a"},{"id":"b","isCard":1},{"id":"c"}], only c gains "down":3: b is a card and a
        // is in use.
        long tt = SystemClock.elapsedRealtime();
        try
        {
            Object result = response.result();

            if (result instanceof String)
            {
                JSONObject json = new JSONObject((String) result);
                JSONObject data = json.getJSONObject("data");
                JSONArray useComps = data.optJSONArray("usecomp");
                HashSet<String> useIds = new HashSet<String>();
                // A missing "usecomp" array leaves the set empty, so every non-card component gets
                // marked; a component without "isCard" counts as non-card.
                if (useComps != null)
                {
                    int count = useComps.length();
                    for (int i = 0; i < count; ++i)
                    {
                        String comp = useComps.getString(i);
                        useIds.add(comp);
                    }
                }
                JSONArray comps = data.getJSONArray("comps");
                final int count = comps.length();
                for (int i = 0; i < count; ++i)
                {
                    JSONObject comp = comps.getJSONObject(i);
                    if (comp.optInt("isCard", 0) == 0)
                    {
                        String id = comp.getString("id");
                        // 未使用的非卡片组件标记为下线
                        if (!useIds.contains(id))
                        {
                            comp.put("down", 3);
                        }
                    }
                }
                String ss = json.toString();
                // The response is rebuilt from the edited JSON, keeping the original's status,
                // headers, error, cache flag and runloop.
                response = new BasicMApiResponse(response.statusCode(),
                        ss.getBytes(), ss, response.headers(),
                        response.error(), response.isCache(), response.runloop());
            }
            else
            {
                Log.w("config", "result from " + request + " is not a string");
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing "data" or "comps", leaves the response as received,
            // so the base class still gets the unmodified result.
            e.printStackTrace();
        }
        Log.d("comp_config", "---parseTime---" + (SystemClock.elapsedRealtime() - tt));
        super.onRequestFinish(request, response);
    }

    @Override
    public boolean isValided ()
    {
        return super.isValided();
    }

    @Override
    public void addListener (String key, ConfigChangeListener listener)
    {
        super.addListener(key, listener);
    }

    @Override
    public void removeListener (String key, ConfigChangeListener listener)
    {
        super.removeListener(key, listener);
    }

    @Override
    public void addComponentListener (String key, LocalChangeListener listener)
    {
        // Null or empty keys are ignored. If two threads create a list for one key at once,
        // putIfAbsent keeps the first, and the other thread adds to that one; a listener already
        // listed is not added twice.
        if (!TextUtils.isEmpty(key))
        {
            ArrayList<LocalChangeListener> list = this.changeListeners.get(key);
            if (list == null)
            {
                list = new ArrayList<LocalChangeListener>();
                ArrayList<LocalChangeListener> prev = this.changeListeners.putIfAbsent(key, list);
                if (prev != null)
                {
                    list = prev;
                }
            }
            synchronized (list)
            {
                if (!list.contains(listener))
                {
                    list.add(listener);
                }
            }
        }
    }

    @Override
    public void removeComponentListener (String key, LocalChangeListener listener)
    {
        if (!TextUtils.isEmpty(key))
        {
            // Removes one occurrence; an emptied list stays in the map.
            ArrayList<LocalChangeListener> list = this.changeListeners.get(key);
            if (list != null)
            {
                synchronized (list)
                {
                    list.remove(listener);
                }
            }
        }
    }

    @Override
    public void removeComponentListener (LocalChangeListener listener)
    {
        // Walks every key and removes the listener from each list; iterating a ConcurrentHashMap
        // key set tolerates changes made meanwhile.
        if (this.changeListeners.size() > 0)
        {
            Set<String> keys = ((AbstractMap<String, ArrayList<LocalChangeListener>>) this.changeListeners).keySet();
            for (String key : keys)
            {
                removeComponentListener(key, listener);
            }
        }
    }

    @Override
    public void putObject (String key, Object value)
    {
        Log.d("comp_config", "setLocal key " + key);
        // A null key is ignored. Putting "a"=1 when absent stores it and notifies with (a, null,
        // 1); putting 1 again returns early without notifying; putting null removes the entry and
        // notifies with (a, 1, null).
        if (key != null)
        {
            Object oldValue = getLocal(key);
            if (oldValue != null && oldValue.equals(value))
            {
                return;
            }
            putLocal(key, oldValue, value);
            // Putting null for a key that was absent stores nothing and notifies nobody.
            if ((oldValue == null && value == null)
                    || (oldValue != null && value != null && oldValue.equals(value)))
            {
                return;
            }
            ArrayList<LocalChangeListener> list = this.changeListeners.get(key);
            if (list != null)
            {
                // Listeners run on the caller's thread while the list is locked; a listener must
                // not add or remove listeners for this key inside its callback, since that changes
                // the list being iterated.
                synchronized (list)
                {
                    for (LocalChangeListener local : list)
                    {
                        if (local != null)
                        {
                            local.onLocalChanged(key, oldValue, value);
                        }
                    }
                }
            }
        }
    }

    protected Object getLocal (String key)
    {
        return this.localValues.get(key);
    }

    /**
     * Writes straight to the store without notifying listeners; putObject calls this and then does
     * the notifying.
     */
    public void putLocal (String key, Object oldValue, Object newValue)
    {
        if (key != null)
        {
            if (newValue == null)
            {
                if (localValues.containsKey(key))
                {
                    localValues.remove(key);
                }
                return;
            }
            else
                localValues.put(key, newValue);
        }
    }

    /**
     * Returns a read-only view, not a copy, so later puts show through it.
     */
    protected synchronized Map<String, Object> getLocalMap ()
    {
        return Collections.unmodifiableMap(this.localValues);
    }

    @Override
    public String getLocalString (String key)
    {
        // Any stored type is turned into text with toString; an absent key gives null.
        Object value = getLocal(key);
        return (value == null ? null : value.toString());
    }

    @Override
    public String getStringOrDefault (String key, String defaultValue)
    {
        // The default is used only when the key is absent; a stored "" comes back as "".
        Object value = getLocalString(key);
        return (value != null ? value.toString() : defaultValue);
    }

    @Override
    public Boolean getBooleanValue (String key, boolean defaultValue)
    {
        // An absent key gives the default; a stored value of another type throws
        // ClassCastException.
        Object value = getLocal(key);
        return (value == null ? Boolean.valueOf(defaultValue) : (Boolean)value);
    }

    @Override
    public <T> T getObject2 (String key, Class<T> cls)
    {
        // Returns null both when the key is absent and when the stored value is not a cls
        // instance, so a type mismatch never throws here.
        Object value = getLocal(key);
        if (!cls.isInstance(value))
        {
            return null;
        }
        return (T)value;
    }

    @Override
    public Account getAccount ()
    {
        // Never returns null: a missing or non-Account value yields the shared Account.EMPTY.
        Account ret = getObject2("account", Account.class);
        return ret == null ? Account.EMPTY : ret;
    }

    @Override
    public DcpsLocation getLocation ()
    {
        // Null when no DcpsLocation is stored under "location".
        return getObject2("location", DcpsLocation.class);
    }
}
