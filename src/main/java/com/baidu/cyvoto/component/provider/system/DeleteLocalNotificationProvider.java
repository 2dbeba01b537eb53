/*
 * Cancels the single alarm whose fireDate matches the argument for one domain and removes its
 * record from "alarmsSet". The domain comes from domainName or, when that is empty, the
 * component's ID. The set is copied before editing, and the key is deleted when its last entry
 * goes.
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

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteLocalNotificationProvider extends Action {

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component component, String publicKey) {
		// A missing or zero fireDate is rejected, since it is the only way to pick an entry.
		if(null == args || args.optInt("fireDate")==0)
			return ActionResult.createError(60011L, "illegal args");
		long fireDate = args.optLong("fireDate");
		String domainName = null;
		if(TextUtils.isEmpty(args.optString("domainName"))){
			domainName = component.getID();
		}else {
			domainName = args.optString("domainName");
		}
		AlarmManager alarmManager = (AlarmManager) EnvInfo.getContext().getSystemService(Context.ALARM_SERVICE);
		SharedPreferences sharedPreferences = SharedPreferenceManager.openPreferences(EnvInfo.getContext(), "alarmsSet", Context.MODE_PRIVATE);
		
		HashSet<String> alarms = (HashSet<String>) sharedPreferences.getStringSet(domainName, null);
		if(alarms != null ){
			// The copy is needed because the stored set must not be modified in place, and the
			// loop below removes from it.
			alarms = new HashSet<String>(alarms);
			try {
				Intent intent = new Intent ("baidu.intent.action.ALARM_NOTIFICATION_RECEIVE");
				for(String alarm : alarms){
					JSONObject alarmObj = new JSONObject(alarm);
					// Compares raw seconds values; only the first matching entry is handled.
					if(fireDate == alarmObj.optLong("fireDate")){
						int requestCode = (int) alarmObj.optLong("fireDate");
						intent.putExtra("msg", alarmObj.toString());
						PendingIntent  sender = PendingIntent.getBroadcast(EnvInfo.getContext()
								, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
						if(sender != null){
								alarmManager.cancel(sender);
						}
						// Removing inside the for-each works only because break follows at once;
						// continuing the loop would throw ConcurrentModificationException.
						alarms.remove(alarm);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad entry aborts before any preference write, leaving the stored set
				// unchanged.
				return ActionResult.fail();
			}
			
		}
		
		// Null only when the domain has no stored set, in which case nothing is written.
		if(alarms != null){
			Editor editor = sharedPreferences.edit();
			if(alarms.isEmpty()){
				editor.remove(domainName).commit();
			}else {
				editor.putStringSet(domainName, alarms).commit();
			}
			
		}
		return ActionResult.success();
	}

}
