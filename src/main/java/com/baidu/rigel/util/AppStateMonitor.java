package com.baidu.rigel.util;

import android.content.Intent;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.service.ChatService;

/**
 * Counts the chat screens alive. When the app goes to the background the stats service is asked
 * to report (type 2), as the screen itself does five seconds after it opens.
 */
public class AppStateMonitor {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private int activities;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated() {
        activities++;
    }

    public synchronized void onActivityDestroyed() {
        if (activities > 0) {
            activities--;
        }
    }

    public synchronized void onBackground() {
        if (activities > 0 && ChatConfig.getInstance().getContext() != null) {
            Intent intent = new Intent(ChatConfig.getInstance().getContext(), ChatService.class);
            intent.putExtra("type", 2);
            ChatConfig.getInstance().getContext().startService(intent);
        }
    }
}
