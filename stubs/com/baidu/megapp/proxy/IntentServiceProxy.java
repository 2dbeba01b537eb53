package com.baidu.megapp.proxy;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.megapp.util.LogUtil;

/**
 * Stand-in for the plug-in host's proxy of a plug-in's IntentService (the host is not here): the
 * work intents it gets are logged.
 */
public class IntentServiceProxy extends IntentService {
    public IntentServiceProxy() {
        super("IntentServiceProxy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log("IntentServiceProxy", "no plug-in intent service here for " + intent);
    }
}
