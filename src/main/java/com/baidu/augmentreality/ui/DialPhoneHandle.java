package com.baidu.augmentreality.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.augmentreality.util.ARLog;

/** Dials a POI's telephone number from the LBS AR menu: opens the dialer with the number filled in. */
public class DialPhoneHandle {
    private final Context mContext;

    public DialPhoneHandle(Context context) {
        mContext = context;
    }

    public void manageDialPhone(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ARLog.e("no dialer for " + tel);
        }
    }
}
