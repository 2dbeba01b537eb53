/*
 * Stand-in for the plug-in API's location manager (the types that a plug-in and its host program
 * hand each other; the API is not served): a location as the host tells it, and the plug-in's
 * listener of locations. The host's side is com.baidu.cyvoto.aps.ability.LocationAbility.
 */
package com.baidu.searchbox.location;

public class LocationManager {

    public static class LocationInfo {
        public double longitude;
        public double latitude;
        public String addressStr;
        public String district;
        public String coorType;
        public String city;
        public String cityCode;
        public long time;
    }

    public interface LocationListener {
        void onReceiveLocation(LocationInfo info);

        void onError(int errorCode);
    }
}
