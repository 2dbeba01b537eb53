/*
 * Turns a broadcast into scheduled notification alarms. onReceive reads the "user_login_status"
 * extra, which is 1 when absent, and stores the context, preferences and AlarmManager in fields
 * that scheduleAlarm then uses. scheduleAlarm maps a type number to a service, a repeat interval
 * and an "hour:minute" preference, and sets a repeating RTC_WAKEUP alarm at that time. Status -1
 * instead cancels the voucher alarm.
 */
package com.alvatix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.prefs.PrefsHelper;
import com.alvatix.service.ActivityPushNtService;
import com.alvatix.service.DealRateNtService;
import com.alvatix.service.AlvatixService;
import com.alvatix.service.VoucherNtService;
import com.alvatix.util.DebugLog;

import java.util.Calendar;

public class AlvatixBroadcast extends BroadcastReceiver {

	private String bootAction = "android.intent.action.BOOT_COMPLETED";
	private boolean isBootAction = false;
	private SharedPreferences prefs;
	private Context context;
	private AlarmManager alarmMan;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		DebugLog.trace();
		
		// These fields must be set before any scheduleAlarm call, because scheduleAlarm reads
		// context, prefs and alarmMan from them rather than taking parameters.
		context = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		alarmMan = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		//check app user login status
		int userLoginStatus = intent.getIntExtra("user_login_status", 1);
		switch (userLoginStatus) {
		case 1: //active
			// The boot flag is kept in a field because scheduleAlarm passes it to the voucher time
			// lookup for type 3; case 0 leaves it at its current value.
			isBootAction = bootAction.equals(intent.getAction()) ? true : false;
			//boot voucher notification
			if(isBootAction && 
					0!=PrefsHelper.getUserId(prefs) && 
					null!=PrefsHelper.getSessionToken(prefs)){
				// On boot, the voucher alarm is set only when a non-zero user id and a non-null
				// session token are stored.
				this.scheduleAlarm(3);
			}
			//boot daily notifications
			scheduleAlarm(1);
			scheduleAlarm(2);
			scheduleAlarm(4);
			scheduleAlarm(10);
			break;
		case 0: //anonymous
			scheduleAlarm(3);
			break;
		case -1: //inactive
			//remove voucher notification alarm
			Intent unServiceIntent = new Intent(context, VoucherNtService.class);
			// Request code 3 and the VoucherNtService class match the PendingIntent built by
			// scheduleAlarm(3), so AlarmManager treats them as equal and cancels that alarm.
			PendingIntent unPendingIntent = PendingIntent.getService(context, 3, unServiceIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMan.cancel(unPendingIntent);
			break;
		default:
			break;
		}
	}

	private void scheduleAlarm(int classType) {
		Intent serviceIntent = null;
		long intervalMillis = 0;
		String timeStr = null;

		// Each type picks its service class, repeat interval and time preference; the type number
		// is also the PendingIntent request code below.
		switch (classType) {
		case 1: //favorite expired
		case 2: //favorite changed
			serviceIntent = new Intent(context, AlvatixService.class);
			// Types 1 and 2 share AlvatixService. The param extra tells them apart, and their
			// different request codes keep two separate alarms.
			serviceIntent.putExtra("param", classType);
			intervalMillis = AlarmManager.INTERVAL_DAY;
			if(classType==1){
				timeStr = PrefsHelper.getFavoriteExpiredTime(prefs);
			}else if(classType==2){
				timeStr = PrefsHelper.getFavoriteChangedTime(prefs);
			}
			break;
		case 3: //voucher expired
			serviceIntent = new Intent(context, VoucherNtService.class);
			intervalMillis = 604800000L;
			timeStr = PrefsHelper.getVoucherTime(prefs, isBootAction);
			break;
		case 4: //deal rate
			serviceIntent = new Intent(context, DealRateNtService.class);
			intervalMillis = 604800000L;
			timeStr = PrefsHelper.getDealRateTime(prefs);
			break;
		case 10: //app activity
			serviceIntent = new Intent(context, ActivityPushNtService.class);
			timeStr = PrefsHelper.getActivityPushTime(prefs);
			intervalMillis = AlarmManager.INTERVAL_HOUR;
			break;
		default:
			break;
		}

		//get schedule alarm time ("hour:minute")
		String[] timeArray = timeStr.split(":");
		// The stored string is split on ":"; for example "21:30" gives hour 21 and minute 30.
		int hour = Integer.valueOf(timeArray[0]);
		int minute = Integer.valueOf(timeArray[1]);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		// Keying the PendingIntent on classType gives each type its own alarm, and setting an
		// equal PendingIntent again replaces the earlier alarm, so repeated broadcasts do not
		// stack alarms.
		PendingIntent pendingIntent = PendingIntent.getService(context, classType, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// A time still ahead today, or exactly now, fires first today at that time.
		if(calendar.getTimeInMillis() >= System.currentTimeMillis()){
			alarmMan.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, pendingIntent);
		}else{
			//next execution time: one interval later, activity notification once an hour
			if(classType==10){
				// For the hourly type the start steps forward one hour at a time until it is no
				// longer in the past: a "09:00" setting read at 10:30 gives 09:00, then 10:00,
				// then 11:00.
				long nextExecutionTime = calendar.getTimeInMillis();
				long now = System.currentTimeMillis();
				while(nextExecutionTime < now){
					nextExecutionTime += intervalMillis;
				}
				alarmMan.setRepeating(AlarmManager.RTC_WAKEUP, nextExecutionTime, intervalMillis, pendingIntent);
				return;
			}
			// Other types skip one full interval, so a daily "09:00" alarm read at 10:30 first
			// fires at 09:00 the next day.
			alarmMan.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + intervalMillis, intervalMillis, pendingIntent);
		}
	}
}
