/*
 * Handles two broadcasts that both carry a JSON string in the "msg" extra. The receive action
 * posts an alarm notification. The click action fires when that notification is tapped and opens a
 * URL taken from the same JSON. The notification's PendingIntent points back at this receiver with
 * the click action and the original JSON, so nothing has to be stored between the two steps. A msg
 * that does not parse as a JSON object ends in the caught JSONException and no further action.
 */
package com.baidu.cyvoto.alarmnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvatix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmNotificationReceiver.class.getSimpleName();
    static final String CHANNEL_ID = "alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.toString());
        String msg = intent.getStringExtra("msg");
        try {
            JSONObject json = new JSONObject(msg);
            // Any other action is ignored once the JSON has parsed.
            if ("baidu.intent.action.ALARM_NOTIFICATION_RECEIVE".equals(intent.getAction())) {
                showNotification(context, json);
            } else if ("baidu.intent.action.ALARM_NOTIFICATION_CLICKED".equals(intent.getAction())) {
                openAlertUrl(context, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, JSONObject jsonObject) {
        Log.d(TAG, "onNotificationArrived: " + jsonObject.toString());

        Intent pendingIntent = new Intent("baidu.intent.action.ALARM_NOTIFICATION_CLICKED");
        pendingIntent.setClass(context, AlarmNotificationReceiver.class);
        pendingIntent.putExtra("msg", jsonObject.toString());
        // fireDate, cast to int, is the request code. Alarms with different values get separate
        // PendingIntents, while one with the same value replaces the extras of the earlier intent
        // because of FLAG_UPDATE_CURRENT.
        PendingIntent pi = PendingIntent.getBroadcast(context,
                (int) jsonObject.optLong("fireDate"), pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
        builder.setSmallIcon(R.drawable.ic_launcher);

        builder.setContentTitle(jsonObject.optString("title"));

        // DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel removes
        // the notification once it is tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);

        String content = jsonObject.optString("content");
        builder.setContentText(content);

        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification shows only on a channel; the support builder (25.4.0) has
            // none, so it is set on the built notification, as the push notices do.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "开抢提醒", NotificationManager.IMPORTANCE_HIGH));
            // recoverBuilder rebuilds a platform builder from the finished notification, so only
            // the channel id is added to it.
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
        }

        // The notification id also comes from fireDate, so a later alarm with the same value
        // replaces the one on screen.
        notificationManager.notify(jsonObject.optInt("fireDate"), notification);
    }

    private void openAlertUrl(Context context, JSONObject jsonObject) {
        Uri uri = Uri.parse(jsonObject.optString("alertActionURL"));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A broadcast receiver's context is not an activity, so starting an activity from it
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        }
    }
}
