/*
 * Background service that dispatches on the int extra "param": 1 runs a deal check, 2 a user
 * status check, 3 a ServiceTask, 4 two push data requests, and 7 an order report. Any other value,
 * or a null intent, stops that start. Branches that hand startId to a listener leave stopping to
 * it, and branches that skip work stop at once. Static helpers take the service as argument: they
 * load a push deal's detail, build the deal notification, report reach to Umeng, and run a retry
 * timer shared by all instances.
 */
package com.alvatix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.alvatix.R;
import com.alvatix.activity.DealGallery;
import com.alvatix.api.ClusterOverlay;
import com.alvatix.api.DealDetailCallback;
import com.alvatix.api.DealDetailRequest;
import com.alvatix.api.DealResultHandler;
import com.alvatix.api.PushDataRequest;
import com.alvatix.api.UserStatusRequest;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.City;
import com.alvatix.entity.DealDetail;
import com.alvatix.entity.PushDeal;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DebugLog;
import com.alvatix.util.HashUtil;
import com.alvatix.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AlvatixService extends Service {

    /**
     * notification is rebuilt on each buildDealNotification call. prefs and notificationManager
     * are refreshed on every onStart.
     */
    Notification notification;
    NotificationManager notificationManager;
    int counter;
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Static retry state: the time of the last retry request, the retries scheduled in the current
     * sequence, one Timer thread, and the pending task.
     */
    static long lastPushTime = 0L;
    static int throttleCount = 0;
    static Timer timer = new Timer();
    static TimerTask throttleTask = null;

    static void loadPushDeal(AlvatixService service, long dealId) {
        DealDetailCallback callback = new PushDealCallback(service, service);
        // A cached detail with detailInfo fires onLoaded right away on the calling thread, with no
        // request. Otherwise a DealDetailRequest for the deal in the saved city runs with the same
        // callback.
        DealDetail cached = AreaDatabase.loadDealDetail(service, dealId);
        // a cached detail is used directly, otherwise it is requested
        if (cached != null && cached.detailInfo != null) {
            callback.onLoaded();
        } else {
            long cityId = PrefsHelper.getCityId(PreferenceManager.getDefaultSharedPreferences(service));
            DealDetailRequest dt = new DealDetailRequest(service);
            dt.setParams(dealId, cityId, null);
            dt.execute(callback);
        }
    }

    static void buildDealNotification(AlvatixService service, Object data) {
        PushDeal deal = (PushDeal) data;
        service.notification = new Notification();
        service.notification.flags = Notification.FLAG_AUTO_CANCEL;
        service.notification.icon = R.drawable.nts_icon;
        service.notification.tickerText = service.getResources().getString(R.string.notifyBarTickerText);
        service.notification.when = System.currentTimeMillis();
        service.notification.defaults = Notification.DEFAULT_SOUND;
        String title = deal.title;
        String content = deal.content;
        // Content longer than 42 display units is cut to its first 21 characters plus "...".
        // Content of 42 units or fewer is shown whole.
        String text = StringUtil.getDisplayLength(content) > 42 ? content.substring(0, 21) + "..." : content;
        long dealId = deal.dealId;
        Intent intent = new Intent(service, DealGallery.class);
        intent.putExtra("cur_index", 0);
        intent.putExtra("cur_catalog_name", Catalog.DEFAULT.getName());
        intent.putExtra("deal_id", dealId);
        intent.putExtra("from_notification", true);
        intent.putExtra("from", "push_deal");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT updates one shared pending intent. Any older
        // notification still showing then opens the latest deal id.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        service.notification.setLatestEventInfo(service, title, text, pendingIntent);
    }

    static void reportNotificationReach(AlvatixService service, String label) {
        MobclickAgent.onEvent(service, "notification_reach", label);
    }

    /**
     * Example: with lastPushTime at 0, the first call schedules a retry and sets the count to 1. A
     * call within five minutes of the last one cancels the pending task and restarts at 1. Calls
     * at least five minutes apart raise the count, so the seventh sees 6, schedules nothing and
     * resets the state.
     */
    static void updateRetryTimer(AlvatixService service, boolean retry) {
        if (!retry) {
            throttleCount = 0;
            lastPushTime = 0L;
        } else {
            // a new request within five minutes restarts the retry sequence
            if (System.currentTimeMillis() - lastPushTime < 300000L) {
                if (throttleTask != null) {
                    throttleTask.cancel();
                }
                throttleCount = 0;
            }
            lastPushTime = System.currentTimeMillis();
            // at most six retries, five minutes apart
            if (throttleCount >= 6) {
                throttleCount = 0;
                lastPushTime = 0L;
            } else {
                throttleTask = new RetryTask(service);
                timer.schedule(throttleTask, 300000L);
                throttleCount++;
            }
        }
    }

    static int resetCounter(AlvatixService service) {
        service.counter = 0;
        return 0;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        if (intent != null) {
            // The default of 1 makes an intent without "param" run the deal check.
            int paramType = intent.getIntExtra("param", 1);
            if (paramType == 1) {
                if (!PrefsHelper.isDealCheckEnabled(prefs)) {
                    stopSelf(startId);
                    return;
                }
                DebugLog.trace();

                long cityId = PrefsHelper.getCityId(prefs);
                long userId = PrefsHelper.getUserId(prefs);
                City currentCity = PrefsHelper.getCity(prefs);
                // Stays empty when no city is saved. Otherwise it is the hash of
                // "longitude,latitude".
                String byLocationSignature = "";
                if (currentCity != null) {
                    byLocationSignature = HashUtil.hash(
                            (currentCity.longitude + "," + currentCity.latitude).getBytes());
                }
                DealResultHandler dt = new DealResultHandler(this);
                dt.setParams(cityId, userId, byLocationSignature);
                dt.execute(new DealCheckListener(this, startId));
            } else if (paramType == 2) {
                if (!PrefsHelper.isUserCheckEnabled(prefs)) {
                    stopSelf(startId);
                    return;
                }
                long userId = PrefsHelper.getUserId(prefs);
                String token = PrefsHelper.getToken(prefs);
                // This needs a non-zero user id, a token and sync enabled. The start is stopped
                // immediately in every case, even when the request is sent.
                if (userId != 0 && token != null && PrefsHelper.isUserSyncEnabled(prefs)) {
                    UserStatusRequest dt = new UserStatusRequest(this);
                    dt.setParams(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs));
                    dt.execute(new UserStatusListener(this));
                }
                stopSelf(startId);
            } else if (paramType == 3) {
                new ServiceTask(this, startId).execute();
            } else if (paramType == 4) {
                // Both requests, with ntp false and then true, share one startId.
                requestData(startId, false);
                requestData(startId, true);
            } else if (paramType == 7) {
                int alipayIsInstall = intent.getIntExtra("alipayIsInstall", -1);
                long orderId = intent.getLongExtra("orderId", 0);

                // Both extras must be present, since their defaults of -1 and 0 mark them as
                // missing. Otherwise this start stops.
                if (alipayIsInstall != -1 && orderId != 0) {
                    ClusterOverlay dt = new ClusterOverlay(this);
                    dt.setParams(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs), orderId, alipayIsInstall);
                    dt.submit(new OrderReportListener(this, startId));
                } else {
                    stopSelf(startId);
                }
            } else {
                stopSelf(startId);
            }
        } else {
            stopSelf(startId);
        }
    }

    private void requestData(final int startId, final boolean ntp) {
        PushDataRequest dt = new PushDataRequest(this, ntp);
        dt.execute(new PushDataListener(this, ntp, startId));
    }
}
