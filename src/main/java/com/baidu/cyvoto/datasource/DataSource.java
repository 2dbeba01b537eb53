package com.baidu.cyvoto.datasource;

/**
 * 数据源通用接口
 */
public interface DataSource {
    /**
     * 初始化
     */
    boolean init();

    /**
     * 卸载
     */
    void uninit();

    /**
     * 类型
     * @see {@link com.baidu.cyvoto.datasource.DataSourceCreator}
     */
    int type();

    /**
     * 执行
     * @param caller 来自谁的请求
     * @param param 参数
     */
    void execute(SourceBinder caller, Object param);
}
