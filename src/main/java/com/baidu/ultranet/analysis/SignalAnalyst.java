/*
 * Tracks GSM signal strength in dBm through a PhoneStateListener and reports it as weak below -105
 * dBm. The value starts at Integer.MAX_VALUE, meaning no reading yet, which never counts as weak.
 * The listener is created only on the main thread, so start and stop called elsewhere do nothing
 * until one exists.
 */
package com.baidu.ultranet.analysis;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.baidu.ultranet.Log;

public class SignalAnalyst implements Analyst {

    private static final String TAG = "ultranet_analyst_signal";

    int signalStrengthValue = Integer.MAX_VALUE;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    private Context context;

    SignalAnalyst(Context context) {
        this.context = context;
    }

    public int getSignalStrength() {
        return signalStrengthValue;
    }

    public boolean isSignalWeak() {
        int signalStrength = getSignalStrength();

        // The check is strict: asu 4 gives -113 + 8 = -105, which is not weak, while asu 3 gives
        // -107, which is weak.
        return signalStrength != Integer.MAX_VALUE && signalStrength < -105;
    }

    private boolean checkOrCreateSignalListener() {
        // Creation is allowed only when the caller is on the main looper; the listener is then
        // reused for every later start and stop.
        if (phoneStateListener == null && Looper.myLooper() == Looper.getMainLooper()) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);

                    int asu = signalStrength.getGsmSignalStrength();
                    // Converts the GSM ASU reading to dBm, where each ASU step is 2 dB above -113.
                    signalStrengthValue = -113 + 2 * asu;

                    if (Log.isLoggable(android.util.Log.DEBUG)) {
                        Log.d(TAG, "signalStrengthValue change to " + signalStrengthValue);
                    }
                }
            };
        }

        return phoneStateListener != null;
    }

    @Override
    public void start() {
        if (context != null) {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (checkOrCreateSignalListener()) {
                // If the system service lookup returned a manager, the listener is registered so
                // that signal-strength changes update signalStrengthValue.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    @Override
    public void stop() {
        if (context != null && telephonyManager != null) {
            // This may create a listener just so unregistering has a non-null listener to pass.
            if (checkOrCreateSignalListener()) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

}
