/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: a plain
 * stand-in over Android's own LocationManager (last known fix; the address, when the option asks
 * for one, from Android's Geocoder). Only the members the app calls.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device: each request answers, on the main thread, a fix made from the newest last
 * known location of Android's providers, or a failed fix (TypeCriteriaException) when there is
 * none or no permission.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        if (option != null && option.autoNotify) {
            requestLocation();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = lastKnown();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }

    /** Without a network the SDK answers from its offline data; the stand-in reads the last fix too. */
    public int requestOfflineLocation() {
        return requestLocation();
    }

    public BDLocation getLastKnownLocation() {
        return lastKnown();
    }

    private BDLocation lastKnown() {
        BDLocation fix = new BDLocation();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                fix.setLatitude(best.getLatitude());
                fix.setLongitude(best.getLongitude());
                if ("bd09".equals(option.getCoorType())) { // the SDK's Mercator metres: y as latitude, x as longitude
                    fix.setLatitude(6378137.0 * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(best.getLatitude()) / 2)));
                    fix.setLongitude(6378137.0 * Math.toRadians(best.getLongitude()));
                }
                fix.setTime(best.getTime());
                fix.setRadius(best.getAccuracy());
                fix.setCoorType(option.getCoorType());
                fix.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
                if (option.wantsAddress() && Geocoder.isPresent()) {
                    List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        fix.setAddrStr(found.get(0).getAddressLine(0));
                        fix.setCity(found.get(0).getLocality());
                    }
                }
            }
        } catch (SecurityException e) {
            // no permission: the failed fix stands
        } catch (IOException e) {
            // no address service: the fix stands without its address
        }
        return fix;
    }
}
