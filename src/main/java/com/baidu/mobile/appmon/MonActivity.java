/*
 * A screen with no UI that reads the "sk" query parameter from the launching intent's data URI and
 * stores it in the "__appmon_sdk" preferences. It reports the value as a StatService event and
 * then closes itself.
 */
package com.baidu.mobile.appmon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.baidu.mobstat.cu;

public class MonActivity extends Activity {

	public static final String AD_SP_FILE_SK = "sk";
	public static final String AD_SP_FILE_IS = "is";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing data URI, or any other exception, is caught here, so finish() below still
		// runs.
		try{
			cu.a("monactivity is invoked!");
			String sk = getIntent().getData().getQueryParameter(AD_SP_FILE_SK);
			cu.a("sk=" + sk);
			reportSk(this, sk);
		} catch(Exception e){
			cu.a("exception when onCreate");
		}
		finish();
	}
	
	private void reportSk(Context c, String sk) {
		if(null != sk && !sk.equals("")){
			SharedPreferences sp = getSharedPreferences("__appmon_sdk", Context.MODE_PRIVATE);
			String savedSk = sp.getString(AD_SP_FILE_SK, "");
			boolean is = sp.getBoolean(AD_SP_FILE_IS, false);
			//如果该包没有被上报过，或者现在的参数不是上报过的参数，都更新参数，并重新上报
			if(sk.equals(savedSk) && is){
				cu.a("param has been sended before");
				return;
			} else {
				SharedPreferences.Editor e = sp.edit();
				e.putString(AD_SP_FILE_SK, sk);
				e.putBoolean(AD_SP_FILE_IS, false);
				e.commit();
				String eventId = "__monsdk_t_350";
				StatService.onEvent(getApplicationContext(), eventId, sk);
				cu.a(eventId + sk);
			}
		}
		else{
			cu.a("url param sk=" + sk);
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();	
	}
}
