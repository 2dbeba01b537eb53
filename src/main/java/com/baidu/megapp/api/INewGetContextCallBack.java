package com.baidu.megapp.api;

import android.content.Context;

/**
 * Gets a loaded plug-in's application context.
 */
public interface INewGetContextCallBack {
    void getTargetApplicationContext(int statusCode, Context context);
}
