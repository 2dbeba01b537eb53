/* Stand-in for Baidu's map SDK search (com.baidu.mapapi.search, not served): no route or address service; plans are straight lines. */
package com.baidu.mapapi.search.geocode;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Address of a point through the platform's Geocoder; none found (or no geocoder) answers RESULT_NOT_FOUND. */
public final class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (listener == null || option.location == null) {
            return false;
        }
        new Thread(() -> {
            final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
            r.location = option.location;
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null && Geocoder.isPresent()) {
                    List<Address> found = new Geocoder(app).getFromLocation(option.location.latitude,
                            option.location.longitude, 1);
                    if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                        // Only the first address line is kept; the SDK's reverse-geocode result
                        // also carries structured address parts and nearby points, which stay
                        // unset here.
                        r.address = found.get(0).getAddressLine(0);
                        r.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                }
            } catch (Exception e) {
                r.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(r);
                }
            });
        }).start();
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
