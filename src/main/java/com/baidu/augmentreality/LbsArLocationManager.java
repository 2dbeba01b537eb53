/*
 * Wraps one location client in a process-wide singleton and forwards its fixes to a single
 * listener. Callers run init with a context and listener, then start and stop. init builds the
 * client on the application context, registers one inner listener, and sets high-accuracy mode
 * with GPS, bd09 coordinates, a one-second scan span and device direction. Each callback copies
 * the fix into a data object and hands it on for recognised fix types. Any other type, or a null
 * fix, stops the client, shows a retry dialog on the context last given to init, and reports an
 * error code.
 */
package com.baidu.augmentreality;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import com.baidu.a.d;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LbsArLocationManager {
    private static final String TAG = "LbsLocationManager";

    private static final boolean DEBUG = Constants.DEBUG_LOG & false;

    /**
     * Passed to setScanSpan in milliseconds, so the client repeats a fix about once per second
     * while started.
     */
    private static final int LOCATION_SCAN_SPAN = 1000;

    /**
     * Created lazily in getInstance, which is synchronized so only one instance is made.
     */
    private static LbsArLocationManager mInstance;

    private LocationClient mLocClient = null;

    /**
     * Replaced on every init call; the error dialog is built on this context, while the client
     * itself uses the application context.
     */
    private Context mContext = null;

    private BDLocationListener mBDLocationListener;

    /**
     * Only one listener is held; a later init replaces the earlier one.
     */
    private d.b_2 mLbsArLocListener = null;

    private LbsArLocationManager() {
    }

    public static synchronized LbsArLocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new LbsArLocationManager();
        }
        return mInstance;
    }

    private boolean isGpsEnable(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enable = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        return gps_enable;
    }

    /**
     * Can be called more than once: the client and inner listener are created only on the first
     * call and reused, while the listener registration and options are applied again each time.
     * start and stop do nothing until this has run, because the client is still null.
     */
    public void init(Context context, d.b_2 listener) {
        mContext = context;
        mLbsArLocListener = listener;

        if (mLocClient == null) {
            mLocClient = new LocationClient(context.getApplicationContext());
        }

        if (mBDLocationListener == null) {
            mBDLocationListener = new MyLocationListener();
        }
        mLocClient.registerLocationListener(mBDLocationListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // The coordinate type is copied into each data object from getCoorType in the callback.
        option.setCoorType("bd09");
        option.setScanSpan(LOCATION_SCAN_SPAN);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
    }

    /**
     * Also called by the dialog's retry button after showDialog has stopped the client; it starts
     * the client and then asks for a fix at once.
     */
    public void start() {
        if (mLocClient != null) {
            mLocClient.start();
            ARLog.d("start ");
            int result = mLocClient.requestLocation();
            ARLog.d("result = " + result);
        }

    }

    /**
     * showDialog calls this before showing the dialog.
     */
    public void stop() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    public class MyLocationListener implements BDLocationListener {

        AlertDialog mDialog;

        /**
         * Remembers which context mDialog was built on, so a new context from init makes
         * showDialog build a fresh dialog.
         */
        Context mDialogContext;

        /**
         * Stops the client first so no further callbacks arrive while the dialog is up. The dialog
         * is built once per context and reused; Retry restarts the client, and Cancel leaves it stopped.
         */
        private void showDialog() {
            stop();
            if (null == mDialog || mDialogContext != mContext) {
                mDialogContext = mContext;
                mDialog = new AlertDialog.Builder(mContext)
                        .setTitle("定位异常")
                        .setMessage("定位服务出错")
                        .setPositiveButton("重试",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        start();
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                    }
                                }).create();
            }

            // A dialog already on screen is left as it is rather than shown again.
            if (!mDialog.isShowing())
                mDialog.show();
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                d.a_2 data = new d.a_2();
                data.b(location.getAddrStr());
                data.d(location.getCity());
                data.g(location.getCityCode());
                data.h(location.getCoorType());
                data.i(location.getCountry());
                data.j(location.getCountryCode());
                data.f(location.getDistrict());
                data.b(location.getLatitude());
                data.a(location.getLongitude());
                data.c(location.getProvince());
                data.c(location.getRadius());
                data.e(location.getStreetNumber());
                data.a(location.getStreet());
                data.a(System.currentTimeMillis());
                int locType = location.getLocType();
                if (DEBUG) {
                    ARLog.d("location type = " + locType);
                }
                // GPS, cache, offline, offline-with-network-failure and network fixes count as
                // success. A server error reports code 1, and every other type reports code 4. The
                // dialog is always shown before the listener hears of the error.
                switch (locType) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeCacheLocation:
                    case BDLocation.TypeOffLineLocation:
                    case BDLocation.TypeOffLineLocationNetworkFail:
                    case BDLocation.TypeNetWorkLocation:
                        if (mLbsArLocListener != null) {
                            mLbsArLocListener.onReceiveLocation(data);
                        }
                        break;
                    case BDLocation.TypeServerError:
                        showDialog();
                        if (mLbsArLocListener != null) {
                            mLbsArLocListener
                                    .onError(1);
                        }
                        break;
                    default:
                        showDialog();
                        if (mLbsArLocListener != null) {
                            mLbsArLocListener.onError(
                                    4);
                        }
                }

            } else {
                // A null fix is handled like an unknown type: dialog plus code 4.
                showDialog();
                if (mLbsArLocListener != null) {
                    mLbsArLocListener
                            .onError(4);
                }
            }
        }
    }

}
