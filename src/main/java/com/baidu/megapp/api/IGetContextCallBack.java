package com.baidu.megapp.api;

import android.content.Context;

/**
 * The older form of INewGetContextCallBack, without a status code.
 */
@Deprecated
public interface IGetContextCallBack {
    void getTargetApplicationContext(Context context);
}
