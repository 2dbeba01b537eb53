package com.baidu.cyvoto.datasource;

public interface SourceBinder {
    /**
     * @param key 该Binder对应的ID
     * @param source 绑定的数据源
     * @param param 参数
     */
    boolean bind(Object key, DataSource source, Object param);
}
