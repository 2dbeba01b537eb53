/*
 * Sends the alarm broadcast carrying the alarm as JSON and runs the main looper so the receiver
 * handles it. It then expects a notification whose id is the fire date cast to int, with the given
 * title, text and an existing channel. Sending that notification's content intent must start an
 * activity whose data is the alertActionURL.
 */
package com.baidu.cyvoto.alarmnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A component's alarm fires: the receiver shows its notification, and a tap opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmNotificationReceiverTest {

    @Test
    public void firedAlarmIsNotifiedAndItsTapOpensTheLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject alarm = new JSONObject().put("fireDate", 1765800000L).put("title", "开抢提醒")
                .put("content", "您关注的团购开始了").put("alertActionURL", "cyvoto://tuandetail?tuanid=1");
        // The receiver listens for this action, and the alarm travels as JSON text in the "msg"
        // extra.
        app.sendBroadcast(new Intent("baidu.intent.action.ALARM_NOTIFICATION_RECEIVE").putExtra("msg", alarm.toString()));
        // The broadcast is only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fire date fits in an int, so the cast keeps its value as the id under which the
        // notification is looked up.
        Notification shown = shadowOf(manager).getNotification((int) 1765800000L);
        assertNotNull(shown);
        assertEquals("开抢提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("您关注的团购开始了", shadowOf(shown).getContentText().toString());
        // on a channel of the app (the manifest targets Android 14, where a notice without one isn't shown)
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));

        // The PendingIntent starts its activity only after the looper idles again.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cyvoto://tuandetail?tuanid=1", opened.getDataString());
    }
}
