/*
 * Stands in for Baidu's push SDK (com.baidu.android.pushservice), which no registry serves and
 * whose push server can't be had: the receiver that the SDK's broadcasts reach. PushManager
 * hands it the answer of startWork (a bind); no server pushes messages, but a message broadcast
 * (as the SDK's service would send one: action MESSAGE, or RECEIVE with method "message") reaches
 * onMessage, and a tapped notice (action notification.CLICK) onNotificationClicked.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction()) && "bind".equals(intent.getStringExtra("method"))) {
            onBind(context, intent.getIntExtra("error", 0), intent.getStringExtra("appid"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                    intent.getStringExtra("request_id"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())
                || ACTION.equals(intent.getAction()) && "message".equals(intent.getStringExtra("method"))) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }
}
