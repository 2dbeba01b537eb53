package com.baidu.megapp.api;

import android.view.View;

/**
 * The older form of INewCreateViewCallBack, without a status code.
 */
@Deprecated
public interface ICreateViewCallBack {
    void onViewCreated(View view);
}
