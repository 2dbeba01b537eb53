/*
 * Callback run with key, old and new value when CompConfigService changes a local entry.
 */
package com.baidu.cyvoto.component.config;

public interface LocalChangeListener
{
    void onLocalChanged (String key, Object oldValue, Object newValue);
}
