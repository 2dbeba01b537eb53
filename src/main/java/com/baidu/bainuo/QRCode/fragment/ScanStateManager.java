package com.baidu.bainuo.QRCode.fragment;

import android.content.Context;
import android.os.Vibrator;

/**
 * Tells the user that a code was read: a short vibration on each success (prepared on resume).
 */
class ScanStateManager {

    private static final long VIBRATE_MS = 200L;

    private final Context context;
    private Vibrator vibrator;

    ScanStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    void prepare() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    void onScanSuccess() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
