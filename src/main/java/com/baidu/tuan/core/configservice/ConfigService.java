/*
 * Contract for a configuration store that is refreshed, either asynchronously with an optional
 * completion callback or force flag or synchronously through refreshSync, and then read by key.
 * Values come back as JSON objects or arrays, as an object of a given class, or as typed values.
 * Change listeners are added and removed per key, and dump returns the whole configuration as one
 * JSON object.
 */
package com.baidu.tuan.core.configservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 配置管理器
 *
 */
public interface ConfigService {

	public static final String ANY = "*";

	/**
	 * 刷新配置信息并立刻返回
	 */
	public void refresh();

	/**
	 * 刷新配置信息, 并在完成时调用相关监听器
	 */
	public void refresh(RefreshListener listener);

	/**
	 * 刷新配置信息
	 * @param force 是否强制刷新
	 */
	public void refresh(boolean force);

	/**
	 * 刷新配置信息
	 * @return 是否刷新成功 或 是否不需要刷新
	 */
	public boolean refreshSync();

	public boolean isValided();

	public JsonObject getJsonObject(String key);
	public JsonArray getJsonArray(String key);
	public Object getObject(String key, Class<?> type);
	/**
	 * The boolean, double, int and String getters each take a def argument that holds the caller's
	 * fallback value.
	 */
	public boolean getBoolean(String key, boolean def);
	public double getDouble(String key, double def);
	public int getInt(String key, int def);
	public String getString(String key, String def);

	public void addListener(String key, ConfigChangeListener listener);
	public void removeListener(String key, ConfigChangeListener listener);

	public JsonObject dump();

	/**
	 * Callback passed to refresh(RefreshListener), given one flag telling whether the refresh
	 * succeeded.
	 */
	public static interface RefreshListener {

		public void onRefreshComplete(boolean success);

	}
}
