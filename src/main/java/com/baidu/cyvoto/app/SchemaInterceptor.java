package com.baidu.cyvoto.app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.util.HashMap;

public class SchemaInterceptor {
    public static final String TAG = "SchemaInterceptor";

    public SchemaInterceptor() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

     public static Intent interceptor(Intent intent) {
        if(intent == null) {
            return intent;
        }
        Uri uri = intent.getData();
        if(uri == null || !uri.isHierarchical()) {
            return intent;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (!TextUtils.equals("cyvoto", scheme)) {
            return intent;
        }
        if(!TextUtils.equals("trackingar", host)) {
            return intent;
        }

        HashMap<String, Object> params = new HashMap<>();
        String arKey = null;
        String arCaseId = null;
        Long arId = null;
        Integer arType = null;
        // Empty query values count as absent, and an ar_id or ar_type that fails to parse is
        // silently left null.
        if (!TextUtils.isEmpty(uri.getQueryParameter("ar_key"))) {
            arKey = uri.getQueryParameter("ar_key");
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("caseId"))) {
            arCaseId = uri.getQueryParameter("caseId");
        }
        if(!TextUtils.isEmpty(uri.getQueryParameter("ar_id"))) {
            try {
                arId = Long.valueOf(uri.getQueryParameter("ar_id"));
            } catch (Exception e) {

            }
        }
        if(!TextUtils.isEmpty(uri.getQueryParameter("ar_type"))) {
            try {
                arType = Integer.valueOf(uri.getQueryParameter("ar_type"));
            } catch (Exception e) {

            }
        }

        if(TextUtils.isEmpty(arKey) && arId == null && !TextUtils.isEmpty(arCaseId)) {
            arKey = arCaseId;
            arType = 0;
        }

        if(TextUtils.isEmpty(arKey) && arId == null) {
            return intent;
        }


        // An absent or unrecognized type is replaced. An id wins and forces type 2, so
        // ar_id=123&ar_type=5 gives ar_type=2 and ar_id=123 and drops any key; without an id, a
        // key gives type 0.
        if(arType == null ||
            (!(arType == 0) &&
                 !(arType == 2))) {

            if(arId != null) {
                arType = 2;
                params.put("ar_type", arType);
                params.put("ar_id", arId);
            }
            else if(!TextUtils.isEmpty(arKey)){
                arType = 0;
                params.put("ar_type", arType);
                params.put("ar_key", arKey);
            }
            else {
                arType = 2;
                params.put("ar_type", arType);
                if(arId != null) {
                    params.put("ar_id", arId);
                }
                if(!TextUtils.isEmpty(arKey)) {
                    params.put("ar_key", arKey);
                }
            }
        }
        else if(arType == 0 ||
                arType == 2){
            params.put("ar_type", arType);
            if(arId != null) {
                params.put("ar_id", arId);
            }
            if(!TextUtils.isEmpty(arKey)) {
                params.put("ar_key", arKey);
            }
        }
        String target = ValueUtil.createUri("trackingarnologin", params);
        Log.d(TAG, "schema [" + uri.toString() + "] to ["+target+"]");
        intent.setData(Uri.parse(target));
        return intent;
    }

}
