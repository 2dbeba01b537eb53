/*
 * Schedules a one-shot local notification: it checks the arguments, sets an RTC_WAKEUP alarm that
 * broadcasts the whole argument JSON in the "msg" extra, and records that JSON in the "alarmsSet"
 * preferences under a key per domain. The stored set is what the two delete actions later read to
 * rebuild matching PendingIntents, so the intent action and request code here must stay in step
 * with theirs. Entries whose fire time has passed are pruned from the set on each call.
 */
package com.baidu.cyvoto.component.provider.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLocalNotificationProvider extends Action {
	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component component, String publicKey) {
		// optInt returns 0 when fireDate is missing or not numeric, so an absent fire time is
		// rejected along with the required string fields.
		if(null == args || args.optInt("fireDate")==0 || TextUtils.isEmpty(args.optString("title")) ||
				TextUtils.isEmpty(args.optString("content")) || TextUtils.isEmpty(args.optString("alertActionURL")))
				return ActionResult.createError(60011L, "illegal args");
		String pk = null;
		if(TextUtils.isEmpty(args.optString("domainName"))){
			pk = component.getID();
		}else {
			pk = args.optString("domainName");
		}
		SharedPreferences sharedPreferences = SharedPreferenceManager.openPreferences(EnvInfo.getContext(), "alarmsSet", Context.MODE_PRIVATE);
		Calendar calendar= Calendar.getInstance();
		// fireDate is in seconds; for example 90 becomes 90000 ms since the epoch.
		calendar.setTimeInMillis(args.optLong("fireDate")*1000);
		Intent intent = new Intent ("baidu.intent.action.ALARM_NOTIFICATION_RECEIVE");
		intent.putExtra("msg", args.toString());
		// The request code is the fire time in seconds truncated to int and identifies the
		// PendingIntent, so two alarms with the same fireDate share one PendingIntent and
		// FLAG_UPDATE_CURRENT replaces the older extras.
		int requestCode = (int) args.optLong("fireDate");
		PendingIntent  sender = PendingIntent.getBroadcast(EnvInfo.getContext()
				, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = (AlarmManager) EnvInfo.getContext().getSystemService(Context.ALARM_SERVICE);

		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		
		// Copies the stored set because the set returned by getStringSet must not be modified in
		// place.
		HashSet<String> alarms = new HashSet<String>(sharedPreferences.getStringSet(pk, new HashSet<String>()));
		alarms.add(args.toString());
		if(!alarms.isEmpty()){
			try {
				// drop alarms whose fire time has already passed
				Iterator<String> iterator = alarms.iterator();
				while(iterator.hasNext()){
					JSONObject alarmObj = new JSONObject(iterator.next());
					// An entry is dropped once its fire time in ms is behind the clock, which can
					// include the entry just added if its fireDate is already past.
					if(System.currentTimeMillis()>(alarmObj.optLong("fireDate")*1000))
						iterator.remove();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Editor editor = sharedPreferences.edit();
		// An emptied set removes the key instead of storing an empty set.
		if(!alarms.isEmpty()){
			editor.putStringSet(pk, alarms).commit();
		}else {
			editor.remove(pk).commit();
		}
		
		return ActionResult.success();
	}
}
