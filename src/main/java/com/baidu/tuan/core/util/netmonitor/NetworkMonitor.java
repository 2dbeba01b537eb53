/*
 * Singleton that gathers network readings for the app: measured download speed, cellular signal
 * strength in dBm, a SIM operator category and the proxy. Records passed to addDownloadRecord are
 * queued as messages to a handler on the Daemon looper, where the sampler folds them into a
 * running average that getDownloadSpeed later rounds. Signal strength comes from a phone state
 * listener that must be built on the main thread, so the constructor moves its creation there when
 * needed. start must run with a context before signal updates, the operator lookup or the proxy
 * give anything but defaults, and stop unregisters the listener.
 */
package com.baidu.tuan.core.util.netmonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.netmonitor.speed.DownloadRecord;
import com.baidu.tuan.core.util.netmonitor.speed.DownloadSpeedSampler;

import java.math.BigDecimal;

import org.apache.http.HttpHost;

@SuppressWarnings("deprecation")
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private NetworkInfoHelper networkInfoHelper;
    private TelephonyManager telephonyManager;
    private DownloadSpeedSampler downloadSpeedSampler;
    private PhoneStateListener phoneStateListener;
    /**
     * Stays Integer.MAX_VALUE until the first signal callback, so callers can tell that no reading
     * has arrived yet.
     */
    private int signalStrength = Integer.MAX_VALUE;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs sampler work on the Daemon looper so each record is processed in order on one thread;
     * message what 1 carries a DownloadRecord.
     */
    private Handler handler = new Handler(Daemon.looper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                downloadSpeedSampler.process((DownloadRecord) msg.obj);
                break;
            }
        }
    };

    // singleton
    private NetworkMonitor() {
        downloadSpeedSampler = new DownloadSpeedSampler();

        // Off the main thread the listener is created later by a posted task, so a start call made
        // before that task runs finds no listener and skips registration.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    initPhoneStateListener();
                }
            });
        } else {
            initPhoneStateListener();
        }
    }

    private boolean initPhoneStateListener() {
        if (phoneStateListener == null) {
            // make sure on main thread to create PhoneStateListener
            if (Looper.myLooper() == Looper.getMainLooper()) {
                phoneStateListener = new PhoneStateListener() {

                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        if (signalStrength != null) {
                            if (signalStrength.isGsm()) {
                                // A GSM reading other than 99 becomes dBm as 2 × value − 113, e.g.
                                // 20 gives −73; a reading of 99 is stored unchanged.
                                if (signalStrength.getGsmSignalStrength() != 99) {
                                    NetworkMonitor.this.signalStrength = signalStrength.getGsmSignalStrength() * 2 - 113;
                                } else {
                                    NetworkMonitor.this.signalStrength = signalStrength.getGsmSignalStrength();
                                }
                            } else {
                                NetworkMonitor.this.signalStrength = signalStrength.getCdmaDbm();
                            }
                            Log.d("signalvalue", NetworkMonitor.this.signalStrength + "dBM");
                        }
                    }

                };
            }
        }
        return phoneStateListener != null;
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addDownloadRecord(DownloadRecord downloadRecord) {
        if (downloadRecord != null) {
            handler.obtainMessage(1, downloadRecord).sendToTarget();
        }
    }

    public void start(Context context) {
        if (context != null) {
            if (this.networkInfoHelper == null) {
                this.networkInfoHelper = new NetworkInfoHelper(context);
            }
            if (this.telephonyManager == null) {
                this.telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (initPhoneStateListener()) {
                this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    public void stop() {
        if (this.telephonyManager != null && initPhoneStateListener()) {
            this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Positive averages are rounded half-up to two decimals and floored at 0.01, e.g. 3.14159
     * gives 3.14 and 0.004 gives 0.01; zero or negative values, such as the average's −1 before
     * any sample, are returned unrounded.
     */
    public double getDownloadSpeed() {
        double downloadSpeed = downloadSpeedSampler.getDownloadSpeed();
        if (downloadSpeed > 0) {
            return Math.max(0.01, new BigDecimal(downloadSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        return downloadSpeed;
    }

    public int getSignalStrength() {
        return this.signalStrength;
    }

    /**
     * 获取运营商
     * 
     * @return 1：中国移动 2：中国联通 3：中国电信 4：其它 9：未知
     */
    public int getSimOperator() {
        // Before start sets the telephony manager, and for any operator string not listed, the
        // result is 9.
        if (this.telephonyManager != null) {
            String simOperator = this.telephonyManager.getSimOperator();

            if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46007".equals(simOperator)) {
                return 1;
            } else if ("46001".equals(simOperator) || "46006".equals(simOperator)) {
                return 2;
            } else if ("46003".equals(simOperator) || "46005".equals(simOperator)) {
                return 3;
            } else if ("46020".equals(simOperator)) {
                return 4;
            }
        }

        return 9;
    }

    public HttpHost getProxy() {
        if (this.networkInfoHelper != null) {
            return networkInfoHelper.getProxy();
        }
        return null;
    }
}
