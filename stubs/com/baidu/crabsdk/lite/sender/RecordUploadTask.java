package com.baidu.crabsdk.lite.sender;

import android.content.Context;

/** Stand-in for the crash SDK's (not served) upload of new Java records. */
final class RecordUploadTask implements Runnable {
    private final String appKey;
    private final Context context;

    RecordUploadTask(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context;
    }

    @Override
    public void run() {
        CrashUploader.sendIfNetworkAllows(appKey, context);
    }
}
