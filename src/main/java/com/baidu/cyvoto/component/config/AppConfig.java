/*
 * Declares the configuration interface that joins local string lookup with the ConfigService
 * operations. It adds typed object storage, listeners scoped to a component id, and access to the
 * current DcpsLocation and Account. It holds no logic of its own.
 */
package com.baidu.cyvoto.component.config;

import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 配置管理器
 *
 */
public interface AppConfig extends LocalStringSource, ConfigService {

    String getStringOrDefault(String key, String defaultValue);

    void putObject(String name, Object o);

    void removeComponentListener(LocalChangeListener listener);

    /**
     * Registers a LocalChangeListener under a key, separate from the ConfigChangeListener
     * registration in addListener.
     */
    void addComponentListener(String key, LocalChangeListener listener);

    @Override
    void addListener(String key, ConfigChangeListener listener);

    void removeComponentListener(String compid, LocalChangeListener listener);

    @Override
    String getLocalString(String key);

    <T> T getObject2(String name, Class<T> clazz);

    @Override
    Object getObject(String key, Class<?> clazz);

    @Override
    boolean getBoolean(String key, boolean defaultValue);

    @Override
    JsonArray getJsonArray(String key);

    @Override
    JsonObject getJsonObject(String key);

    @Override
    String getString(String key, String defaultValue);

    DcpsLocation getLocation();

    Account getAccount();

    /**
     * Returns a boxed Boolean, unlike getBoolean.
     */
    Boolean getBooleanValue(String key, boolean defaultValue);

    @Override
    void refresh(ConfigService.RefreshListener listener);

}
