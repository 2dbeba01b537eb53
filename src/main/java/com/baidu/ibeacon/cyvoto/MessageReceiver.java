/*
 * Receives beacon-service broadcasts and turns them into system notifications, but only while
 * BeaconConfig reports notifications as enabled. A no-network broadcast carries a beacon list. If
 * BeaconGuard approves it, a generic notice is posted at most once every 24 hours, with its title
 * and text taken from default preferences or, failing that, from the Constant defaults. A
 * receive-message broadcast carries a PushInfoEntity, and each of its entries becomes its own
 * notification plus an arrival event. Tapping any notice opens the NOTIFICATION_MANAGER action
 * with the entry, or nothing, as its extra.
 */
package com.baidu.ibeacon.cyvoto;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.baidu.ibeacon.Constant;
import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.model.BeaconConfig;
import com.baidu.ibeacon.model.BeaconPullEntity;
import com.baidu.ibeacon.model.PushInfoEntity;
import com.baidu.ibeacon.util.BeaconGuard;
import com.baidu.ibeacon.util.BeaconLog;
import com.baidu.ibeacon.util.NotificationIconResolver;

import java.util.ArrayList;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by showNotifications, so it must not be used
     * before onReceive runs.
     */
    private SharedPreferences preferences;

    /**
     * A null entity stores a null extra, which the NotificationManager activity treats as type 0
     * and sends to the nearby page.
     */
    private static Intent buildPushIntent(BeaconPullEntity pushEntity) {
        Intent msgIntent = new Intent(Constant.ACTION_NOTIFICATION_MANAGER);
        Bundle bundle = new Bundle();
        bundle.putSerializable("beacon_push_info", pushEntity);
        msgIntent.putExtras(bundle);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return msgIntent;
    }

    /** From Android 8 a notification shows only on a channel: the notice on the beacon notices' channel. */
    private static Notification onChannel(Context context, android.app.NotificationManager manager, Notification notification) {
        // Before Android 8 channels do not exist, so the notification is used as built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return notification;
        }
        // Recreating a channel with an id that already exists does not change its importance, so
        // calling this for every notification keeps one channel.
        manager.createNotificationChannel(new NotificationChannel("beacon", Constant.TICKER_TEXT,
                android.app.NotificationManager.IMPORTANCE_DEFAULT));
        // recoverBuilder rebuilds a builder from the finished notification, so only the channel id
        // is added.
        return Notification.Builder.recoverBuilder(context, notification).setChannelId("beacon").build();
    }

    private void showNotifications(Context context, PushInfoEntity pushInfoEntity) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService("notification");
        if (pushInfoEntity == null) {
            Intent msgIntent = buildPushIntent(null);
            // Preference values, when present, override the Constant defaults for title and text.
            String title = this.preferences.getString(Constant.NO_NET_TITLE, Constant.NF_CONTENT_TITLE);
            String content = this.preferences.getString(Constant.NO_NET_CONTENT, Constant.NF_CONTENT);
            Notification msgnotification = new Notification(NotificationIconResolver.getResourceId(context, IBeaconApplication.getNotificationIconName()), Constant.TICKER_TEXT, System.currentTimeMillis());
            msgnotification.flags = Notification.FLAG_AUTO_CANCEL;
            // Request code 1000 with FLAG_UPDATE_CURRENT reuses a pending intent with the same
            // code and refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            msgnotification.setLatestEventInfo(context, title, content, pendingIntent);
            notificationManager.notify(Constant.NOTIFICATION_ID, onChannel(context, notificationManager, msgnotification));
        } else if (pushInfoEntity.notifies != null) {
            for (int i = 0; i < pushInfoEntity.notifies.size(); i++) {
                BeaconPullEntity pullEntity = (BeaconPullEntity) pushInfoEntity.notifies.get(i);
                // Worked example: type 2 gives id 1002. Two entries of the same type share an id
                // and request code, so the later one replaces the earlier notification and its
                // pending intent extras.
                int id = pullEntity.type + Constant.NOTIFICATION_ID;
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, buildPushIntent(pullEntity), PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new Notification(NotificationIconResolver.getResourceId(context, IBeaconApplication.getNotificationIconName()), pullEntity.title, System.currentTimeMillis());
                notification.setLatestEventInfo(context, pullEntity.title, pullEntity.content, pendingIntent);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(id, onChannel(context, notificationManager, notification));
                // An arrival event is reported for each entry posted, with its type and tid.
                BeaconGuard.reportEvent(context, Constant.TG_NOTIFY_ARRIVAL, pullEntity.type, pullEntity.tid);
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String action = intent.getAction();
        BeaconLog.log("MessageReceiver", "onReceive" + action);
        // When notifications are disabled, both actions are ignored.
        if (BeaconConfig.isNtEnabled(context)) {
            if (action.equalsIgnoreCase(Constant.ACTION_NO_NETWORK)) {
                ArrayList beacons = intent.getParcelableArrayListExtra("beacons");
                BeaconLog.log("MessageReceiver", "beacons.size()=" + beacons.size());
                // The beacon check comes before the time check, so a broadcast that is refused
                // does not use up the daily slot.
                if (!BeaconGuard.shouldNotify(context, beacons)) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // At most one no-network notification per day
                boolean ntStatus = currentTime - sp.getLong(Constant.NoNetNtTime, 0L) >= 86400000L;
                if (ntStatus) {
                    // The time is saved before the notice is shown, and only when a notice will be
                    // shown.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putLong(Constant.NoNetNtTime, currentTime);
                    editor.commit();
                }
                if (ntStatus) {
                    showNotifications(context, null);
                }
            } else if (action.equalsIgnoreCase(Constant.ACTION_RECEIVE_MESSAGE)) {
                PushInfoEntity pushInfo = (PushInfoEntity) intent.getSerializableExtra(Constant.PARAM_PUSHINFO);
                // A message broadcast without a push entity posts nothing.
                if (pushInfo == null) {
                    return;
                }
                showNotifications(context, pushInfo);
            }
        }
    }
}
