package com.baidu.tuan.core.configservice;

import com.google.gson.JsonElement;

/**
 * Config 变动监听器
 */
public interface ConfigChangeListener {

	/**
	 * 当一个配置项发生变化时会回调该事件
	 * @param key 配置项的key
	 * @param oldValue 更新前的值
	 * @param newValue 更新后的值
	 */
	void onConfigChange(String key, JsonElement oldValue, JsonElement newValue);

}
