package com.baidu.ibeacon.cyvoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.ibeacon.Constant;
import com.baidu.ibeacon.model.BeaconPullEntity;
import com.baidu.ibeacon.stats.BeaconStatsSender;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager extends Activity {
    private BeaconPullEntity pushEntity;
    private int type;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pushEntity = (BeaconPullEntity) getIntent().getSerializableExtra("beacon_push_info");
        // No entity means the no-network notice was tapped, which maps to type 0.
        if (this.pushEntity == null) {
            this.type = Constant.TYPE_NO_NETWORK;
        } else {
            this.type = this.pushEntity.type;
        }
        try {
            Intent activityIntent = null;
            StringBuffer url = new StringBuffer("cyvoto://");
            switch (this.type) {
                case Constant.TYPE_NO_NETWORK:
                    url.append("nearby");
                    break;
                case Constant.TYPE_DETAIL:
                    url.append("tuandetail?tuanid=" + this.pushEntity.tid);
                    break;
                case Constant.TYPE_LIST:
                    url.append("topic?specialid=" + this.pushEntity.tid);
                    break;
                case Constant.TYPE_WAP:
                    // The target URL is encoded so its own "?", "&" and "=" stay inside the url
                    // parameter.
                    url.append("web?url=" + Uri.encode(this.pushEntity.url) + "&hasnav=1");
                    break;
                case Constant.TYPE_BAILIANWIFI:
                    url.append("tuandetail?tuanid=" + this.pushEntity.tid);
                    url.append("&fromtype=2");
                    url.append("&isbilianrouter=true");
                    url.append("&mac=" + this.pushEntity.wifi_mac_add);
                    url.append("&ssid=" + Uri.encode(this.pushEntity.wifi_ssid));
                    break;
                // Same as the type above except for the router flag and the extra encoded WiFi
                // password.
                case Constant.TYPE_NOTBAILIANWIFI:
                    url.append("tuandetail?tuanid=" + this.pushEntity.tid);
                    url.append("&fromtype=2");
                    url.append("&isbilianrouter=false");
                    url.append("&mac=" + this.pushEntity.wifi_mac_add);
                    url.append("&ssid=" + Uri.encode(this.pushEntity.wifi_ssid));
                    url.append("&pwd=" + Uri.encode(this.pushEntity.wifi_pwd));
                    break;
                default:
                    // Clearing the buffer for an unknown type means no intent is built and nothing
                    // is opened, but the activity still finishes.
                    url.delete(0, url.length());
                    break;
            }
            if (url.length() > 0) {
                // "android.intent.action.VIEW" is the value of Intent.ACTION_VIEW.
                activityIntent = new Intent("android.intent.action.VIEW", Uri.parse(url.toString()));
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (activityIntent != null) {
                startActivity(activityIntent);
                // A click is reported only for real push entries; taps on the no-network notice
                // send no event.
                if (this.pushEntity != null) {
                    Context context = getApplicationContext();
                    int type = this.pushEntity.type;
                    int tid = this.pushEntity.tid;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", Constant.TG_NOTIFY_CLICK);
                        json.put("notify_type", String.valueOf(type));
                        json.put("notify_id", String.valueOf(tid));
                        // The date is in whole seconds, not milliseconds.
                        json.put("date", String.valueOf(System.currentTimeMillis() / 1000));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The sender is prepared with the event JSON before execute sends it, and the
                    // callback gets this activity, the context and the same JSON.
                    BeaconStatsSender client = new BeaconStatsSender(context);
                    client.prepare(context, json);
                    client.execute(new NotifyClickCallback(this, context, json));
                }
            }
            finish();
        } catch (Exception e2) {
            e2.printStackTrace();
            finish();
        }
    }
}
