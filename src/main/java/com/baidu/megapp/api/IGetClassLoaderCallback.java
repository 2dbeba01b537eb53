package com.baidu.megapp.api;

/**
 * The older form of INewGetClassLoaderCallback, without a status code.
 */
@Deprecated
public interface IGetClassLoaderCallback {
    void getClassLoaderCallback(ClassLoader classLoader);
}
