package com.baidu.megapp.api;

/**
 * Told when a plug-in has loaded, with a TargetActivator status code.
 */
public interface INewTargetLoadedCallBack {
    void onTargetLoaded(int statusCode, String packageName);
}
