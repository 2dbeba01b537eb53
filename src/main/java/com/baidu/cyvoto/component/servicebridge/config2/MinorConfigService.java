/*
 * Gives a secondary process a ConfigService that keeps no config of its own. root() asks the
 * owning process for the config string (code 1), then parses and caches it, and every getter reads
 * from that cache, falling back to defaults. Refreshes are forwarded as codes 3 and 4. Results
 * come back through handleAction as code 5 (new config) or 6 (failure); these swap the cache,
 * notify ConfigChangeListeners on the main thread and complete pending RefreshListeners. The cache
 * and listener map are guarded by this object's monitor, and refreshListeners by its own lock.
 */
package com.baidu.cyvoto.component.servicebridge.config2;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 借助ActionService和另一个进程的服务通信
 */
public class MinorConfigService implements ConfigService {

	private static final String TAG = "MinorConfigTransferService";

	/**
	 * Listeners under "*" receive every change with the whole old and new configs. Listeners under
	 * any other key are called only when that key's element differs.
	 */
	private final Map<String, ArrayList<ConfigChangeListener>> listenersByKey = new ArrayMap<String, ArrayList<ConfigChangeListener>>();

	/**
	 * RefreshListeners waiting for the running refresh; the list is emptied once code 5 or 6
	 * arrives.
	 */
	private final List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();

	/**
	 * Null means not loaded yet, so the next root() call fetches from the other process.
	 */
	private JsonObject rootConfig;

	/**
	 * Raw text of the cached config. It can be set while rootConfig stays null, for example after
	 * an empty reply.
	 */
	private String configString;

	/**
	 * Field initializers, including configAction declared further down, run before this body, so
	 * root() already has a channel to fetch through.
	 */
	public MinorConfigService() {
		// config数据由主进程进行管理，这里只提供一些便捷的接口方法获取数据
		root();
	}

	@Override
	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		// A missing key yields the default. A value of the wrong kind also yields the default,
		// because the exception is swallowed; for example, "abc" read with getInt throws
		// NumberFormatException and returns defaultValue.
		boolean result = defaultValue;
		JsonElement element = root().get(key);

		if (element != null) {
			try {
				result = element.getAsBoolean();
			} catch (Exception e) {
				// do nothing
			}
		}

		return result;
	}

	@Override
	public synchronized int getInt(String key, int defaultValue) {
		int result = defaultValue;
		JsonElement element = root().get(key);

		if (element != null) {
			try {
				result = element.getAsInt();
			} catch (Exception e) {
				// do nothing
			}
		}

		return result;
	}

	@Override
	public synchronized double getDouble(String key, double defaultValue) {
		double result = defaultValue;
		JsonElement element = root().get(key);

		if (element != null) {
			try {
				result = element.getAsDouble();
			} catch (Exception e) {
				// do nothing
			}
		}

		return result;
	}

	@Override
	public synchronized String getString(String key, String defaultValue) {
		String result = defaultValue;
		JsonElement element = root().get(key);

		if (element != null) {
			try {
				result = element.getAsString();
			} catch (Exception e) {
				// do nothing
			}
		}

		return result;
	}

	@Override
	public synchronized JsonObject getJsonObject(String key) {
		JsonObject result = null;
		try {
			// An absent key casts null to null. A key holding a non-object throws, which is
			// caught, so both cases return null.
			result = root().getAsJsonObject(key);
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	@Override
	public synchronized JsonArray getJsonArray(String key) {
		JsonArray result = null;
		try {
			result = root().getAsJsonArray(key);
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	@Override
	public synchronized Object getObject(String key, Class<?> type) {
		Object result = null;
		try {
			// A new Gson is built on every call. Any conversion error returns null.
			result = new Gson().fromJson(root().get(key), type);
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	@Override
	public synchronized JsonObject dump() {
		// Re-parses configString, so the caller receives a separate copy and edits to it never
		// reach the cache. Any failure yields an empty object.
		JsonObject result = null;
		try {
			JsonParser parser = new JsonParser();
			if (TextUtils.isEmpty(configString)) {
				JsonObject config = root();
				if (TextUtils.isEmpty(configString)) {
					configString = config.toString();
				}
			}
			result = parser.parse(configString).getAsJsonObject();
		} catch (Exception e) {
			result = new JsonObject();
		}
		return result;
	}

	public synchronized JsonObject root() {
		// An empty reply returns a fresh empty object without caching it. rootConfig stays null,
		// so the next call asks the other process again.
		if (rootConfig == null) {
			// 1: get config string
			String xq = ObjectParser.bytesToString(configAction
					.invokeNoData(1));
			Log.d(TAG, "get configstr res" + xq);
			if (xq == null || xq.isEmpty()) {
				JsonObject root = new JsonObject();
				configString = root.toString();
				return root;
			} else {
				configString = xq;
			}
			JsonParser parser = new JsonParser();

			JsonObject root = parser.parse(xq).getAsJsonObject();
			if (root == null) {
				JsonObject empty = new JsonObject();
				this.configString = empty.toString();
				return empty;
			} else {
				this.rootConfig = root;
			}
		}
		return rootConfig;
	}

	@Override
	public synchronized void addListener(String key,
			ConfigChangeListener listener) {
		// A listener is added at most once per key; a duplicate registration is ignored.
		ArrayList<ConfigChangeListener> listeners = listenersByKey.get(key);
		if (listeners == null) {
			listeners = new ArrayList<ConfigChangeListener>();
			listenersByKey.put(key, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void removeListener(String key, ConfigChangeListener listener) {
		ArrayList<ConfigChangeListener> listeners = listenersByKey.get(key);
		if (listeners != null) {
			// Removal works on a copy, so a list that notifyConfigChanged's snapshot still
			// references is never changed during its iteration. A list that becomes empty drops
			// its key.
			listeners = new ArrayList<ConfigChangeListener>(listeners);
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				listenersByKey.remove(key);
			} else {
				listenersByKey.put(key, listeners);
			}
		}
	}

	@Override
	public void refresh() {
		// The no-argument form always ignores error codes.
		root();

		refresh(true);
	}

	@Override
	public void refresh(boolean ignoreErrcode) {
		// Loading first gives a later code-5 reply a previous config to compare against.
		root();

		// 3: refresh async
		configAction.invokeLocal(
				3,
				ObjectParser.booleanToBytes(ignoreErrcode));

	}

	@Override
	public void refresh(RefreshListener listener) {
		root();
		if (listener == null) {
			refresh(false);
		} else {
			// The listener is registered first, then code 8 asks whether a request is already
			// running. If one is, it returns without starting another, and the listener completes
			// when that request's 5 or 6 arrives. Otherwise refresh(false) runs outside the lock.
			synchronized (refreshListeners) {
				if (!refreshListeners.contains(listener)) {
					refreshListeners.add(listener);
				}
				// 8: is a request already running
				boolean result = ObjectParser
						.bytesToBoolean(configAction
								.invokeNoData(8),false);
				if (result) {
					return;
				}
			}
			refresh(false);
		}
	}

	@Override
	public boolean refreshSync() {
		root();

		// 4: refresh sync
		byte[] b = configAction
				.invokeNoData(4);

		// No reply, or an undecodable one, counts as failure.
		boolean result = ObjectParser.bytesToBoolean(b,false);

		if (result) {
			JsonObject oldConfig;
			JsonObject newConfig;
			// Clearing rootConfig makes root() fetch again through code 1; both steps run under
			// one lock so readers never see the gap. The notification runs outside the lock.
			synchronized (this) {
				oldConfig = rootConfig;
				rootConfig = null;
				newConfig = this.root();
			}

			notifyConfigChanged(oldConfig, newConfig);
		}

		return result;
	}

	@Override
	public boolean isValided() {
		// 2: is valided
		byte[] b = configAction
				.invokeNoData(2);
		return ObjectParser.bytesToBoolean(b,false);
	}

	private void notifyConfigChanged(JsonObject oldConfig,
			JsonObject newConfig) {
		if (newConfig != null) {
			// Off the main thread, this only logs a warning when Log.LEVEL equals
			// Integer.MAX_VALUE. Any lower level throws.
			if (Thread.currentThread().getId() != Looper.getMainLooper()
					.getThread().getId()) {
				Log.w("config", "setConfig must be run under main thread");
				if (Log.LEVEL < Integer.MAX_VALUE) {
					throw new RuntimeException(
							"setConfig must be run under main thread");
				}
			} else {
				// The map is copied under the lock so listeners can add or remove registrations
				// during callbacks. The lists themselves are shared with the map.
				final Map<String, ArrayList<ConfigChangeListener>> snapshot = new ArrayMap<String, ArrayList<ConfigChangeListener>>();
				synchronized (this) {
					snapshot.putAll(listenersByKey);
				}
				ArrayList<ConfigChangeListener> anyListeners = snapshot
						.get("*");
				if (anyListeners != null) {
					for (final ConfigChangeListener listener : anyListeners) {
						listener.onConfigChange("*", oldConfig,
								newConfig);
					}
				}

				for (Map.Entry<String, ArrayList<ConfigChangeListener>> entry : snapshot
						.entrySet()) {
					final String key = entry.getKey();
					if (!"*".equals(key)) {
						// Example: going from old {"a":1} to new {"a":1,"b":2}, the "a" listeners
						// are not called, and the "b" listeners get (null, 2). A removed key gets
						// (old element, null).
						JsonElement oldElement = oldConfig == null ? null : oldConfig.get(key);
						JsonElement newElement = newConfig.get(key);
						boolean different;
						if (oldElement == null) {
							different = (newElement != null);
						} else {
							different = !oldElement.equals(newElement);
						}

						if (different) {
							final ArrayList<ConfigChangeListener> listeners = entry.getValue();
							Log.i("config", "config changed, " + key + " has "
									+ listeners.size()
									+ " listeners, changed from (" + oldElement
									+ ") to (" + newElement + ")");
							for (final ConfigChangeListener listener : listeners) {
								listener.onConfigChange(key, oldElement,
										newElement);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 跨进程消息处理
	 */
	protected byte[] handleAction(int code, byte[] data) {
		Log.d(TAG, "call actionCode " + code + " params " + data);
		switch (code) {
		// On failure, every pending listener gets false and the list is emptied.
		case 6: // request config failed
			synchronized (refreshListeners) {
				for (final RefreshListener listener : refreshListeners) {
					listener.onRefreshComplete(false);
				}
				refreshListeners.clear();
			}
			break;
		case 5: // request config finished
			JsonObject config = null;
			try {
				// Null data or text that is not a JSON object leaves config null, which is
				// reported as failure below.
				config = new Gson().fromJson(ObjectParser.bytesToString(data),
						JsonObject.class).getAsJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean suc = false;
			if (config != null) {
				final JsonObject oldConfig;
				final JsonObject newConfig = config;
				// The cache is swapped at once. Change notification is posted to the main thread
				// to satisfy notifyConfigChanged's thread rule. The Runnable uses the configs
				// captured here, not rootConfig when it runs.
				synchronized (this) {
					oldConfig = rootConfig;
					rootConfig = config;
					configString = config.toString();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						notifyConfigChanged(oldConfig, newConfig);
					}
				});
				suc = true;
			}
			// Refresh listeners run right away, possibly before the posted change notification.
			synchronized (refreshListeners) {
				for (final RefreshListener listener : refreshListeners) {
					listener.onRefreshComplete(suc);
				}
				refreshListeners.clear();
			}
			break;
		}
		return null;
	}

	/**
	 * getActionName() is called during field initialization, before any subclass constructor body,
	 * so an override cannot rely on subclass fields.
	 */
	protected AbstractActionService configAction = new AbstractActionService(
			this, getActionName()) {

		@Override
		public byte[] dispatch(String token, int actionCode, byte[] data) {
			// Every code is routed to handleAction, which always replies with null.
			return handleAction(actionCode, data);
		}
	};

	public ActionService getConfigAction() {
		return configAction;
	}

	/**
	 * Must equal the channel name MajorConfigService registers ("config").
	 */
	public String getActionName() {
		return "config";
	}

}
