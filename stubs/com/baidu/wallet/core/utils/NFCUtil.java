/*
 * Stand-in for the wallet SDK's NFC helper (com.baidu.wallet.core.utils, not served): a device.
 * It hands out the phone's NFC adapter (none on a machine without one) and, while a bus card
 * screen is in front, asks for the tags the phone sees to be delivered to that screen.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

public class NFCUtil {
    private static final NFCUtil INSTANCE = new NFCUtil();

    public static NFCUtil getInstance() {
        return INSTANCE;
    }

    public NfcAdapter getNFCAdapter(Context context) {
        try {
            return NfcAdapter.getDefaultAdapter(context);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void enableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = getNFCAdapter(activity);
        if (adapter == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        try {
            adapter.enableForegroundDispatch(activity, pending, null, null);
        } catch (RuntimeException e) {
            // the adapter refuses while the screen isn't resumed
        }
    }

    public void disableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = getNFCAdapter(activity);
        if (adapter == null) {
            return;
        }
        try {
            adapter.disableForegroundDispatch(activity);
        } catch (RuntimeException e) {
            // the adapter refuses while the screen isn't resumed
        }
    }
}
