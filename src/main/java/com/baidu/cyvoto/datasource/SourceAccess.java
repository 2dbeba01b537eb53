package com.baidu.cyvoto.datasource;

public interface SourceAccess {

    interface ResultCallback {
        /**
         * @param key 请求传入的key
         * @param type 类型
         * @param param 请求传入的参数
         * @param result 结果具体数值
         */
        void onResult2(Object key, int type, Object param, Object result);
    }

    /**
     * 访问数据源
     * @param param {@link DataSources#query(Object, Object, ResultCallback)}
     * @param callback {@link ResultCallback}
     */
    boolean query(Object param, ResultCallback callback);

    /**
     * 存储数据源
     * @param param 待存储的数据
     * @param callback {@link ResultCallback}
     */
    void store(Object param, ResultCallback callback);
}
