/*
 * Lookup that returns a locally stored value as text for a key.
 */
package com.baidu.cyvoto.component.config;

public interface LocalStringSource
{
    String getLocalString (String key);
}
