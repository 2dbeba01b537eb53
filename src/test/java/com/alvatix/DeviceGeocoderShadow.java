package com.alvatix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder: it names the place where the device stands (set with {@link #place}),
 * for every Geocoder the app makes (Robolectric's own answers only the instance it was told).
 */
@Implements(Geocoder.class)
public class DeviceGeocoderShadow {
    private static Address place;

    /** The address that the device's geocoder gives from now on (null: none). */
    public static void place(Address address) {
        place = address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        if (place != null && maxResults > 0) {
            found.add(place);
        }
        return found;
    }
}
