package com.baidu.cyvoto.datasource.loader;

/**
 * 定义Cache中的数据请求，与缓存实现解耦 请求中具体操作以<Action, Param,> 的形式控制，如 load, create, remove, isFresh 等
 * Param以具体不同的类的形式定义。
 */
public interface CacheLoader extends CacheEntries {

    static interface ResultCallback {
        /**
         * The implementing loader defines operation and resultCode values. The entry may be null.
         */
        public void onResult(Object key, Object request, int operation, int reqId, int resultCode, Entry entry);
    }

    /**
     * 发送请求
     */
    public int load(Object key, Object request, int operation, Object param, ResultCallback listener);

    /**
     * 取消请求
     */
    public boolean cancel2(Object key, int reqId);
}
