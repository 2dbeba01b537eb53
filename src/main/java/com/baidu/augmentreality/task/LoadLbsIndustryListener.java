package com.baidu.augmentreality.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.baidu.a.e;
import com.baidu.augmentreality.util.ARLog;

import org.json.JSONObject;

/**
 * 拉行业回调: the industry list answer goes to the LBS handler as 104 with the JSON under
 * "industry_list"; a failure is 111.
 */
public class LoadLbsIndustryListener implements e.a_2<JSONObject> {
    private Context mContext;

    public LoadLbsIndustryListener(Context c) {
        mContext = c;
    }

    @Override
    public void onErrorResponse(String error) {
        ARLog.e("load industry error, msg is " + error);
        TaskManager.getInstance(mContext).sendEmptyMessage(1, 111);
    }

    @Override
    public void onResponse(JSONObject response) {
        Message msg = Message.obtain();
        msg.what = 104;
        Bundle bundle = new Bundle();
        bundle.putString("industry_list", response.toString());
        msg.setData(bundle);
        TaskManager.getInstance(mContext).sendMessage(1, msg);
    }
}
