package com.baidu.cyvoto.app;

/**
 * 可加载的
 * 
 * <br>
 * 
 * <br>
 * <strong>注意：交由子类实现，所以会出现的情况如下</strong> <br>
 * <p>
 * <li>已加载
 * <li>加载中
 * <li>准备加载（已经准备好数据，尚未加载）
 * <li>取消加载
 * <li>----- 以下情形是否属于 已加载 未确定 -----
 * <li>未主动加载（视配置项，如果满足条件会自动加载）
 * <li>加载失败
 * </p>
 * 
 */

public interface Loadable {

    /**
     * 准备加载
     */
    boolean needLoad();
    
    /**
     * 开始加载
     */
    void startLoad();

    /**
     * 取消加载
     */
    void cancelLoad();

}
