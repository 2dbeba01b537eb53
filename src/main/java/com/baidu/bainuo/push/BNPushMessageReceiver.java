/*
 * Turns push SDK callbacks into stored bind state, server registration, statistics, badge counts
 * and notifications. A successful bind stores the push user and channel ids in preferences and
 * asks PushBindManager to register them when the app version changed, and a successful unbind
 * clears the same preferences. Pass-through messages are parsed as JSON and shown as a local
 * notification. Notifications the SDK displays itself are counted and logged on arrival and open
 * their URL when clicked, both after hopping to the main looper. Every message path ignores
 * payloads whose pid is missing or 0.
 */
package com.baidu.bainuo.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.shortcutbadger.ShortcutBadger;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度推送的接收器：处理绑定、透传消息、通知到达与点击、标签和解绑等回调。
 */
public class BNPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = BNPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Only a successful bind with a non-empty user id changes preferences; failed binds still
        // reach the log and statistics below.
        if (errorCode == 0 && !TextUtils.isEmpty(userId)) {
            // The ids must be stored before requestBind, because sendBindRequest reads the push
            // UID and channel id from preferences and sends nothing when the UID is empty.
            BNApplication.getPreference().setPushBind(true);
            BNApplication.getPreference().setPushUID(userId);
            BNApplication.getPreference().setPushChannelID(channelId);

            String oldVersion = BNApplication.getPreference().getPushBindVersion();
            String curVersion = Environment.versionName(context);
            // Registration with reason 1 is repeated only when the stored bind version does not
            // end with the current version name: stored "2.0" with current "2.1" registers again
            // and stores "2.1", while a second bind on "2.1" sends nothing.
            if(!oldVersion.endsWith(Environment.versionName(context))){
                BNApplication.getPreference().setPushBindVersion(curVersion);
                PushBindManager.requestBind(1);
            }
        }
        Log.d(TAG, "onBind: errorCode=" + errorCode);

        HashMap<String, Object> pushStatistics = new HashMap<String, Object>();
        // The raw error code goes into the "success" field, so 0 means a successful bind in the
        // PushBind event.
        pushStatistics.put("success", errorCode);
        BNApplication.instance().statisticsService().onEventNALog("PushBind", "", null, pushStatistics);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "" + message + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        try {
            // The message body itself must be a JSON object; a parse error or any exception while
            // building the notification is only logged, so a malformed message shows nothing.
            final JSONObject data = new JSONObject(message);
            showNotification(context, data);//发出通知
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    private void showNotification(final Context context, JSONObject data) throws Exception {
        // "msg" carries the URL the notification opens; without it the home scheme is used.
        String url = data.optString("msg", "cyvoto://home");
        // optLong yields 0 when pid is absent or not numeric, and 0 skips all of the work below.
        long pid = data.optLong("pid");

        if (pid != 0) {
            // The pid is broadcast to in-app listeners of this action before the open is logged.
            Intent questIntent = new Intent("com.baidu.bainuo.notifyreceiver");
            questIntent.putExtra("pid", pid);
            context.sendBroadcast(questIntent);

            String gid = data.optString("");
            int delay = data.optInt("delay");
            long pushgroupid = data.optLong("groupid");
            String expid = data.optString("expid");
            // from and msg are both 1 here; delay is in seconds and randomly spreads out the
            // report, as sendPushOpenLog shows.
            PushBindManager.sendPushOpenLog(1, 1, pid, gid, delay, pushgroupid, expid);
            
            Map<String, Object> bindData = new HashMap<>();
            bindData.put("pid", pid);
            BNApplication.instance().statisticsService().onEventNALog("Push_open", "", null, bindData);

            // The "_push" extras carry the ids so the opened screen can attribute the visit to
            // this push.
            Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            notifyIntent.putExtra("_pushpid", Long.valueOf(pid));
            notifyIntent.putExtra("_pushgid", gid);
            notifyIntent.putExtra("_pushgroupid", pushgroupid);
            notifyIntent.putExtra("_pushexpid", expid);
            // Home URLs clear the activities above an existing home screen rather than stacking
            // another one.
            if (url.startsWith("cyvoto://home")) {
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The gid hash is the request code here and the notification id in notify below, so a
            // later push with the same gid replaces the earlier notification.
            PendingIntent pintent = PendingIntent.getActivity(context, gid.hashCode(), notifyIntent, 0);
            if (url.startsWith("")) {
                pintent = null;
            }

            // The badge count lives in preferences and is incremented on every shown push, e.g. a
            // stored 3 becomes 4 and the launcher icon shows 4.
            int currentAppIconBadgeerNum = BNApplication.getPreference().getAppBadgerPushNum();
            BNApplication.getPreference().setAppBadgerPushNum(currentAppIconBadgeerNum + 1);
            ShortcutBadger.applyCount(context, currentAppIconBadgeerNum + 1);//更新角标计数

            NotificationCompat.Builder builder;
            NotificationChannel mChannel = null;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "push";
            // From API 26 a notification needs a registered channel, so the "push" channel is
            // created with high importance before notify.
            if (isOreoOrLater()) {
                // the support library here (25.4.0) has no channel in its builder: the channel is set on build below
                builder = new NotificationCompat.Builder(context);
                mChannel = new NotificationChannel(channelId, "", NotificationManager.IMPORTANCE_HIGH);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            // The cast requires ic_launcher to be a bitmap drawable; any other drawable type
            // throws ClassCastException, which onMessage catches, so no notification appears.
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher));
            builder.setLargeIcon(bitmapDrawable.getBitmap());
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(data.optString("title"));
            // Sound and lights use the system defaults; vibration is not requested.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            builder.setAutoCancel(true);
            builder.setContentIntent(pintent);
            builder.setContentText(data.optString("content"));

            if (isOreoOrLater()) {
                manager.createNotificationChannel(mChannel);
            }
            Notification notification = builder.build();
            if (isOreoOrLater()) {
                // recoverBuilder rebuilds a platform builder from the finished notification so the
                // channel id can be attached to it.
                notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(channelId).build();
            }
            manager.notify(gid.hashCode(), notification);
        }
    }

    /**
     * 是否是8.0或更高版本
     *
     * @return 是否是8.0或更高版本
     */
    private boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Builds the same intent as showNotification but starts the activity directly, without logging
     * or badge changes; NEW_TASK is needed because the receiver's context is not an activity.
     */
    private void openNotificationIntent(Context context, JSONObject data) throws Exception {
        // 打开页面
        String url = data.optString("msg", "cyvoto://home");
        long pid = data.optLong("pid");

        if (pid != 0) {
            String gid = data.optString("");
            long pushgroupid = data.optLong("groupid");
            String expid = data.optString("expid");

            Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notifyIntent.putExtra("_pushpid", Long.valueOf(pid));
            notifyIntent.putExtra("_pushgid", gid);
            notifyIntent.putExtra("_pushgroupid", pushgroupid);
            notifyIntent.putExtra("_pushexpid", expid);
            if (url.startsWith("cyvoto://home")) {
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (!url.startsWith("")) {
                context.startActivity(notifyIntent);
            }
        }
    }

    /**
     * Handles notifications the SDK shows itself: it sends the same broadcast, open log,
     * statistics event and badge increment as showNotification, but posts no notification of its
     * own.
     */
    private void handleArrivedPush(Context context, JSONObject data) throws Exception {
        long pid = data.optLong("pid");

        if (pid != 0) {
            Intent questIntent = new Intent("com.baidu.bainuo.notifyreceiver");
            questIntent.putExtra("pid", pid);
            context.sendBroadcast(questIntent);

            String gid = data.optString("");
            int delay = data.optInt("delay");
            long pushgroupid = data.optLong("groupid");
            String expid = data.optString("expid");
            PushBindManager.sendPushOpenLog(1, 1, pid, gid, delay, pushgroupid, expid);
            
            Map<String, Object> bindData = new HashMap<>();
            bindData.put("pid", pid);
            BNApplication.instance().statisticsService().onEventNALog("Push_open", "", null, bindData);

            int currentAppBadgerNUm = BNApplication.getPreference().getAppBadgerPushNum();
            BNApplication.getPreference().setAppBadgerPushNum(currentAppBadgerNUm + 1);
            ShortcutBadger.applyCount(context, currentAppBadgerNUm + 1);//更新角标计数
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // The work is posted to the main looper, so exceptions are caught inside the Runnable; a
        // null or non-object custom content string is only logged, and nothing opens.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(customContentString);
                    openNotificationIntent(context, data);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        // Arrival handling also runs on the main thread, which gives sendPushOpenLog's new Handler
        // a looper to bind to.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(customContentString);
                    handleArrivedPush(context, data);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Tag callbacks only log their results and change no state.
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        String responseString = "" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        String responseString = "" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "" + errorCode + " tags=" + tags;
        Log.d(TAG, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "" + errorCode + " requestId = " + requestId;
        Log.d(TAG, responseString);
        // 解绑定成功，设置未绑定flag，
        if (errorCode == 0) {
            // Resets all four preferences written by onBind; afterwards sendBindRequest returns
            // early because the push UID is empty.
            BNApplication.getPreference().setPushUID("");
            BNApplication.getPreference().setPushChannelID("");
            BNApplication.getPreference().setPushBindVersion("");
            BNApplication.getPreference().setPushBind(false);
            PushBindManager.clearBindState();
        }
    }
}
