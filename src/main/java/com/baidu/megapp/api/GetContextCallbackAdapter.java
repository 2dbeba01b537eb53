/*
 * Every call is forwarded whatever its status code, so the old callback also runs after a failed
 * load. With no wrapped callback, the call is ignored.
 */
package com.baidu.megapp.api;

import android.content.Context;

/**
 * Hands the plug-in's context to an old-style callback.
 */
@SuppressWarnings("deprecation")
class GetContextCallbackAdapter implements INewGetContextCallBack {
    private final IGetContextCallBack callBack;

    GetContextCallbackAdapter(IGetContextCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void getTargetApplicationContext(int statusCode, Context context) {
        if (callBack != null) {
            callBack.getTargetApplicationContext(context);
        }
    }
}
