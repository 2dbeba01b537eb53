/*
 * Application subclass that is also the static entry point of the beacon feature. Every static
 * setter and every service start or stop first checks BeaconGuard.isSupported() and otherwise does
 * nothing, while the getters return null. The static context is set by each getInstance call and
 * used by all the static setters and service intents, so init or getInstance must run before them.
 * startBeaconService(boolean) may turn on Bluetooth once, when BeaconConfig allows it, before
 * starting BeaconDetactorService. Construction sets up the WiFi manager and switches the shared
 * WiFi Setting to online mode.
 */
package com.baidu.ibeacon;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.baidu.ibeacon.base.BeaconManager;
import com.baidu.ibeacon.base.IBeaconConsumer;
import com.baidu.ibeacon.base.Region;
import com.baidu.ibeacon.model.BeaconConfig;
import com.baidu.ibeacon.service.BeaconDetactorService;
import com.baidu.ibeacon.service.WifiDetactorService;
import com.baidu.ibeacon.util.BeaconGuard;
import com.baidu.ibeacon.wifi.BailianWiFiManager;
import com.baidu.ibeacon.wifi.app.WifiEnvironment;
import com.baidu.ibeacon.wifi.config.Setting;
import com.baidu.ibeacon.wifi.config.Setting.BailianType;

public class IBeaconApplication extends Application {
    private static final float HEAP_UTILIZATION = 0.75f;
    private static final int MIN_HEAP_SIZE = 6291456;
    /**
     * Context shared by every static method here. It is replaced on each getInstance call, so the
     * most recent caller's context is used.
     */
    private static Context context;
    /**
     * Singleton built by getInstance. onCreate passes the system-created application only as the
     * context; this field holds the object that getInstance constructs.
     */
    private static IBeaconApplication instance;
    private BailianWiFiManager bailianWiFi;
    private WifiEnvironment environment;

    /**
     * Every construction sets the global Setting.type, whether done by the system or by
     * getInstance.
     */
    public IBeaconApplication() {
        initWiFi();
    }

    public static String getBeaconLocation() {
        if (BeaconGuard.isSupported()) {
            return BeaconConfig.getBeaconLocation(context);
        }
        return null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The instance is created once, under a class lock checked twice. The context is reassigned on
     * every call, even when the instance already exists.
     */
    public static IBeaconApplication getInstance(Context mContext) {
        if (instance == null) {
            synchronized (IBeaconApplication.class) {
                if (instance == null) {
                    instance = new IBeaconApplication();
                }
            }
        }
        context = mContext;
        return instance;
    }

    public static String getNotificationIconName() {
        if (BeaconGuard.isSupported()) {
            return BeaconConfig.getNotificationIconName(context);
        }
        return null;
    }

    /**
     * Records the context and the singleton only; no service is started.
     */
    public static void init(Context mContext) {
        if (BeaconGuard.isSupported()) {
            instance = getInstance(mContext);
        }
    }

    /**
     * Also starts the beacon service with always set to true, so Bluetooth may be switched on.
     */
    public static void init(Context mContext, String beaconLocation) {
        if (BeaconGuard.isSupported()) {
            instance = getInstance(mContext);
            instance.startBeaconService(true);
        }
    }

    private void initWiFi() {
        this.bailianWiFi = new BailianWiFiManager();
        Setting.type = BailianType.ONLINE;
    }

    /**
     * Does nothing when open is false. Otherwise it enables the default adapter only if one exists
     * and is off. Any exception is caught and dropped, so the service start that follows still
     * happens.
     */
    private void openBlueTooth(boolean open) {
        if (open) {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && !adapter.isEnabled()) {
                    adapter.enable();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void setBaiDuCloudPam(String apiKey, String beaconLocationKey, String notificationIconNameKey) {
        if (BeaconGuard.isSupported()) {
            BeaconConfig.setCloudParams(context, apiKey, beaconLocationKey, notificationIconNameKey);
        }
    }

    public static void setCuid(String cuid) {
        if (BeaconGuard.isSupported()) {
            BeaconConfig.setCuid(context, cuid);
        }
    }

    public static void setDebugMode(Context mContext, boolean isDebug) {
        if (BeaconGuard.isSupported()) {
            BeaconConfig.setDebugMode(mContext, isDebug);
        }
    }

    public static void setNotificationIconName(String notificationIconName) {
        if (BeaconGuard.isSupported()) {
            BeaconConfig.setNotificationIconName(context, notificationIconName);
        }
    }

    public static void setNtStatus(boolean status) {
        if (BeaconGuard.isSupported()) {
            BeaconConfig.setNtStatus(context, status);
        }
    }

    public static void startRegion(IBeaconConsumer consumer, Region region) {
        if (BeaconGuard.isSupported()) {
            BeaconManager.getInstance(context).startRegion(consumer, region);
        }
    }

    public static void stop(IBeaconConsumer consumer) {
        if (BeaconGuard.isSupported()) {
            BeaconManager.getInstance(context).stop(consumer);
        }
    }

    /**
     * Built lazily on first call from the shared static context, so that context must already be
     * set.
     */
    public WifiEnvironment getEnvironment() {
        if (this.environment == null) {
            this.environment = new WifiEnvironment(getContext());
        }
        return this.environment;
    }

    public BailianWiFiManager getWiFiManager() {
        return this.bailianWiFi;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    /**
     * Starts the detector service without the Bluetooth step of the overload below.
     */
    public void startBeaconService() {
        if (BeaconGuard.isSupported()) {
            Intent intent = new Intent(context, BeaconDetactorService.class);
            context.startService(intent);
        }
    }

    public void startBeaconService(boolean always) {
        if (BeaconGuard.isSupported()) {
            // The mark is written even when always is false, in which case openBlueTooth enables
            // nothing.
            if (BeaconConfig.shouldOpenBluetooth(context)) {
                openBlueTooth(always);
                BeaconConfig.markBluetoothOpened(context);
            }
            Intent intent = new Intent(context, BeaconDetactorService.class);
            context.startService(intent);
        }
    }

    public void startWifiCheck() {
        if (BeaconGuard.isSupported()) {
            Intent intent = new Intent(context, WifiDetactorService.class);
            context.startService(intent);
        }
    }

    /**
     * Stops the same component started by either startBeaconService overload.
     */
    public void stopBeaconService() {
        if (BeaconGuard.isSupported()) {
            Intent intent = new Intent(context, BeaconDetactorService.class);
            context.stopService(intent);
        }
    }

    public void stopWifiCheck() {
        if (BeaconGuard.isSupported()) {
            Intent intent = new Intent(context, WifiDetactorService.class);
            context.stopService(intent);
        }
    }
}
