package com.baidu.cyvoto.ar;

/**
 * The answer of the request for the current AR activity (ARRequestHelper.requestArData).
 */
public interface ARRequestCallback {

    /** The server answered, but no activity is running now. */
    void noArID();

    /** The request failed. */
    void onNetError();

    /** The current activity: bean.data holds its id, type and key, each may be null. */
    void success(ARBean bean);
}
