package com.baidu.crabsdk.lite.sender;

import android.content.Context;

/** Stand-in for the crash SDK's (not served) upload after a start: the Java records, then the native dumps. */
final class CrashUploadTask implements Runnable {
    private final String appKey;
    private final Context context;

    CrashUploadTask(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context;
    }

    @Override
    public void run() {
        CrashUploader.sendIfNetworkAllows(appKey, context);
        CrashUploader.sendNativeIfNetworkAllows(appKey, context);
    }
}
