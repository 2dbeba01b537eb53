/*
 * A single shared instance with no state of its own. It hands session events to the
 * ChatStatsTracker singleton and turns taps into log lines.
 */
package com.baidu.rigel.util;

import android.content.Intent;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.service.ChatService;
import com.baidu.rigel.chat2.ChatSession;

/**
 * The chat screen's usage events. The session's life goes to ChatStatsTracker (its counters and
 * the connect and reconnect reports); taps are logged under the "stat" tag; uploadStats asks the
 * stats service to send what was kept (type 1).
 */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void trackSessionInit(ChatSession session) {
        ChatStatsTracker.getInstance().beginPage(session);
    }

    public void trackSessionStart(ChatSession session) {
        ChatStatsTracker.getInstance().reportFirst(session);
    }

    public void trackSessionReady(ChatSession session) {
        ChatStatsTracker.getInstance().resetSession(session);
    }

    public void trackReconnect(ChatSession session) {
        ChatStatsTracker.getInstance().reportThird(session);
    }

    public void trackConnectFailed(ChatSession session) {
        ChatStatsTracker.getInstance().reportSecond(session);
    }

    /**
     * This only marks the tracker as ended; the session is not passed on.
     */
    public void trackSessionEnd(ChatSession session) {
        ChatStatsTracker.getInstance().markEnded();
    }

    /**
     * Only the event name is logged; unlike the session events, exit does not reach the tracker.
     */
    public void trackExit(ChatSession session) {
        track("exit");
    }

    public void trackSendClick() {
        track("send");
    }

    public void trackVoiceClick() {
        track("voice");
    }

    public void trackEmojiClick() {
        track("emoji");
    }

    public void trackShotClick() {
        track("shot");
    }

    public void trackAlbumClick() {
        track("album");
    }

    public void trackCameraSend() {
        track("camera_send");
    }

    public void trackAlbumSend() {
        track("album_send");
    }

    /**
     * With no context configured nothing happens. Otherwise the service is started with type 1,
     * and this call returns without waiting for the upload.
     */
    public void uploadStats() {
        if (ChatConfig.getInstance().getContext() != null) {
            Intent intent = new Intent(ChatConfig.getInstance().getContext(), ChatService.class);
            intent.putExtra("type", 1);
            ChatConfig.getInstance().getContext().startService(intent);
        }
    }

    /**
     * Each tap becomes one info line whose message is just the event name, such as "send" or
     * "album_send".
     */
    private void track(String event) {
        Logger.info("stat", event);
    }
}
