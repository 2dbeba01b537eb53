/*
 * Carries one load's outcome between a command and the list. It holds the new items and flags for
 * whether more pages exist, whether the list is cleared first, whether the result came from a
 * cache or an async path and whether to stop the refresh animation. It also holds optional string
 * extras. Fields are package-private, so commands in this package read and change them directly.
 * merge folds a later result into this one.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异步需要传递的结果<br>
 * 用于同步方法需要传递的结果
 */
public class CommandResult implements Serializable {

	private static final long serialVersionUID = 1L;

	boolean async;
	ArrayList<Serializable> datas;
	boolean hasMore;
	boolean cache;
	boolean stopAnim = true;
	boolean resetData;
	HashMap<String, String> params;

	public CommandResult(List<? extends Serializable> datas, boolean hasMore,
			boolean resetData) {
		if (datas != null) {
			// The list is copied, so later changes to the caller's list do not show here; a null
			// list stays null.
			this.datas = new ArrayList<Serializable>(datas);
		} else {
			this.datas = null;
		}
		this.hasMore = hasMore;
		this.resetData = resetData;
	}

	public CommandResult(List<? extends Serializable> datas, boolean hasMore,
			boolean resetData, String... keyValues) {
		if (datas != null) {
			this.datas = new ArrayList<Serializable>(datas);
		} else {
			this.datas = null;
		}
		this.hasMore = hasMore;
		this.resetData = resetData;
		if (keyValues != null) {
			// keyValues must come in pairs: ("a","1","b","2") stores a=1 and b=2, while three
			// strings throw.
			if (keyValues.length % 2 != 0) {
				throw new IllegalArgumentException();
			}
			for (int i = 0; i < keyValues.length / 2; i++) {
				this.put(keyValues[2 * i], keyValues[2 * i + 1]);
			}
		}
	}

	/**
	 * @return the stopAnim
	 */
	public boolean isStopAnim() {
		return stopAnim;
	}

	/**
	 * @param stopAnim
	 *            the stopAnim to set
	 */
	public void setStopAnim(boolean stopAnim) {
		this.stopAnim = stopAnim;
	}

	/**
	 * 该方法用于设置额外信息
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		// The map is created on first use, so get returns null until something is put.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * 该方法用于获取额外信息
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		return params == null ? null : params.get(key);
	}

	/**
	 * 该方法用于设置额外信息
	 * 
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value) {
		// Writes the same map as put, so putString and getString can be used in place of put and
		// get.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * 该方法用于获取额外信息
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		return params == null ? null : params.get(key);
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isAsync() {
		return async;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public List<?> getDatas() {
		return datas;
	}

	public void merge(CommandResult result) {
		if (result != null) {
			if (datas == null) {
				datas = new ArrayList<Serializable>();
			}
			// The incoming resetData clears the existing items before the incoming ones are
			// appended.
			if (result.resetData) {
				datas.clear();
			}
			if (result.datas != null) {
				datas.addAll(result.datas);
			}
			async = result.async;
			cache = result.cache;
			hasMore = result.hasMore;
			// Flags and the extras map are taken over from the incoming result; the map is shared,
			// not copied.
			params = result.params;
			resetData = result.resetData;
			stopAnim = result.stopAnim;
		}
	}

}
