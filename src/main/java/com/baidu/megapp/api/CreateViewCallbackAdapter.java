/*
 * The status code is dropped, so the old callback gets the view even on failure, when that view
 * may be null. With no wrapped callback, the call does nothing.
 */
package com.baidu.megapp.api;

import android.view.View;

/**
 * Hands the created view to an old-style callback.
 */
@SuppressWarnings("deprecation")
class CreateViewCallbackAdapter implements INewCreateViewCallBack {
    private final ICreateViewCallBack callBack;

    CreateViewCallbackAdapter(ICreateViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onViewCreated(int statusCode, View view) {
        if (callBack != null) {
            callBack.onViewCreated(view);
        }
    }
}
