package com.baidu.megapp.api;

/**
 * Gets a loaded plug-in's class loader.
 */
public interface INewGetClassLoaderCallback {
    void getClassLoaderCallback(int statusCode, ClassLoader classLoader);
}
