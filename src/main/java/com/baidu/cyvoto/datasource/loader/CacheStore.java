package com.baidu.cyvoto.datasource.loader;

/**
 * CacheStore通过 put/get 控制缓存
 */
public interface CacheStore extends CacheEntries {
}
