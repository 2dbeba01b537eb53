package com.baidu.megapp.api;

import android.view.View;

/**
 * Gets a view made from a plug-in's class, or null with a failure status.
 */
public interface INewCreateViewCallBack {
    void onViewCreated(int statusCode, View view);
}
