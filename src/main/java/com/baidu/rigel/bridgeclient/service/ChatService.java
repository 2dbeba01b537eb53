/*
 * Android service that runs one pair of StatTasks calls each time it is started, picked by the
 * intent's int extra "type".
 */
package com.baidu.rigel.bridgeclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.rigel.request.StatTasks;
import com.baidu.rigel.util.Logger;

public class ChatService extends Service {

    /**
     * No binder is returned, so clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("StatService", "StatService onDestroy");
    }

    @Override
    public void onStart(Intent i, int id) {
        super.onStart(i, id);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        // A null intent skips all work but still reaches the super call; type 2 and type 1 each
        // run their handle call before their complete call, and any other value, including the
        // default 0, runs nothing.
        if (i != null) {
            int type = i.getIntExtra("type", 0);
            if (type == 2) {
                StatTasks.handleTypeTwo();
                StatTasks.completeTypeTwo();
            } else if (type == 1) {
                StatTasks.handleTypeOne();
                StatTasks.completeTypeOne();
            }
            Logger.debug("StatService", "onStartCommand ");
        }
        return super.onStartCommand(i, flags, startId);
    }

}
