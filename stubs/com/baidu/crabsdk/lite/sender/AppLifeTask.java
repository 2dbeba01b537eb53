package com.baidu.crabsdk.lite.sender;

import com.baidu.crabsdk.lite.util.CrabLogger;

/** Stand-in for the crash SDK's (not served) app start report: logged, as no such endpoint is known. */
final class AppLifeTask implements Runnable {
    private final String appKey;

    AppLifeTask(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void run() {
        CrabLogger.i(appKey, "app life");
    }
}
