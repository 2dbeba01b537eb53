/*
 * Tells whether the app may post notifications, using a check chosen by API level. It also creates
 * a channel and a foreground notification for a service, and starts a service in the foreground
 * form on newer platforms.
 */
package com.baidu.cyvoto.common.util;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationsUtils {

  /**
   * 判断是否开启通知栏
   */
  public static boolean isNotificationEnabled(Context context) {
    //requires API 19
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    String pkg = context.getApplicationContext().getPackageName();
    int uid = applicationInfo.uid;
    boolean enable = false;
    // API 19 to 25 reads the app-ops setting and API 26 and up asks the notification service;
    // below API 19 neither runs and the result is false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      enable = isNotificationEnabledByAppOps(context, uid, pkg);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      enable = isNotificationEnabledByService(context, uid, pkg);
    }
    return enable;
  }

  /**
   * 通过反射获取android.app.AppOpsManager，判断是否开启通知栏
   */
  private static boolean isNotificationEnabledByAppOps(Context context, int uid, String pkg) {
    // Starts true, so a reflection failure reports notifications as enabled.
    boolean enabled = true;
    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    try {
      Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
      Method checkOpMethod = appOpsClazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
      Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
      // OP_POST_NOTIFICATION is static, so the argument given to get is ignored; only a result
      // equal to MODE_ALLOWED counts as enabled, and any other mode gives false.
      int value = (Integer) opPostNotificationValue.get(Integer.class);
      enabled = (Integer) checkOpMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return enabled;
  }


  /**
   * 通过NotificationManagerService方式判断是否开启通知栏
   */
  private static boolean isNotificationEnabledByService(Context context, int uid, String pkg) {
    // Calls non-public methods through reflection. On any exception the public
    // NotificationManager check is used instead.
    NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    boolean enabled;
    try {
      Method sServiceGetter = mNotificationManager.getClass().getDeclaredMethod("getService");
      sServiceGetter.setAccessible(true);
      Object sService = sServiceGetter.invoke(mNotificationManager);
      Method method = sService.getClass()
          .getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
      method.setAccessible(true);
      // The service method takes the package name first and the uid second, the reverse of this
      // helper's parameter order.
      enabled = (Boolean) method.invoke(sService, pkg, uid);
    } catch (Exception e) {
      enabled = mNotificationManager.areNotificationsEnabled();
    }
    return enabled;
  }

  public static void notificationV26(Service service) {
    NotificationManager notificationManager =
        (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
    // Does nothing below API 26; on 26 and up the channel is created before the notification that
    // names it, and startForeground needs a non-zero ID, such as the 1 used here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel("123", "alvatix", NotificationManager.IMPORTANCE_HIGH);
      notificationManager.createNotificationChannel(channel);
      Notification notification = new Notification.Builder(service, "123").setAutoCancel(true)
          .setOngoing(false)
          .setVisibility(Notification.VISIBILITY_PRIVATE).build();
      service.startForeground(1, notification);
    }
  }

  public static void startService(Context context,Intent intent) {
    // Above N_MR1 means API 26 or higher, the same threshold notificationV26 uses; a service
    // started with startForegroundService must call startForeground soon after starting, which
    // notificationV26 does.
    if (Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

}
