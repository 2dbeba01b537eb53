package com.baidu.megapp.api;

/**
 * The older form of INewTargetLoadedCallBack, without a status code.
 */
@Deprecated
public interface ITargetLoadedCallBack {
    void onTargetLoaded(String packageName);
}
