package com.baidu.cyvoto.router;

/**
 * Route用于抽象路由规则的实际操作.<br/>
 * Route提供了tag属性.<br/>
 * Route的实现的主要工作是start方法
 */
public interface Route {
    /**
     * 获取一个tag对象.
     */
    Object getTag();

    /**
     * 启动Route<br/>
     */
    void start();
}
