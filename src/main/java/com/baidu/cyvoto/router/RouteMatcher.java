package com.baidu.cyvoto.router;

import android.net.Uri;

/**
 * RouteMatcher用于匹配一个来自{@link UriRouter#dispatch(Uri)}的一个uri对象，是否应该发起路由请求.<br/>
 * RouteMatcher会在{@link UriRouter#dispatch(Uri)} 中按uri的host被选出并调用
 */
public interface RouteMatcher {

    /**
     * 判断一个uri是否应该被下一步处理
     */
    boolean matches(Uri uri);

    /**
     * 由一个uri对象，创建对应的route.<br/>
     *
     * @return 如果返回一个{@link Route}实例，则{@link UriRouter}将会进一步调用该route的{@link Route#start()}
     */
    Route createRoute(Uri uri);
}
