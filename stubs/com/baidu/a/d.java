/*
 * Stand-in: the AR SDK's location types (an obfuscated outside library): a_2 is a location fix
 * (address parts, latitude and longitude, radius, time) as the AR location manager fills it from the
 * location SDK, b_2 hears fixes and errors.
 */
package com.baidu.a;

/**
 * A plain holder whose one-letter setters store values unchecked; overloads differ only by
 * argument type, so b(String) sets the address and b(double) the latitude, while b() returns the
 * longitude, and only six fields have getters.
 */
public class d {
    public interface b_2 {
        void onReceiveLocation(a_2 location);

        void onError(int errCode);
    }

    public static class a_2 {
        private String mAddress;
        private String mCity;
        private String mCityCode;
        private String mCoorType;
        private String mCountry;
        private String mCountryCode;
        private String mDistrict;
        private String mProvince;
        private String mStreet;
        private String mStreetNumber;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private long mTime;

        public void b(String address) {
            mAddress = address;
        }

        public void d(String city) {
            mCity = city;
        }

        public void g(String cityCode) {
            mCityCode = cityCode;
        }

        public void h(String coorType) {
            mCoorType = coorType;
        }

        public void i(String country) {
            mCountry = country;
        }

        public void j(String countryCode) {
            mCountryCode = countryCode;
        }

        public void f(String district) {
            mDistrict = district;
        }

        public void c(String province) {
            mProvince = province;
        }

        public void e(String streetNumber) {
            mStreetNumber = streetNumber;
        }

        public void a(String street) {
            mStreet = street;
        }

        public void b(double latitude) {
            mLatitude = latitude;
        }

        public void a(double longitude) {
            mLongitude = longitude;
        }

        public void c(float radius) {
            mRadius = radius;
        }

        public void a(long time) {
            mTime = time;
        }

        /** Latitude. */
        public double c() {
            return mLatitude;
        }

        /** Longitude. */
        public double b() {
            return mLongitude;
        }

        public String d() {
            return mCity;
        }

        public String e() {
            return mAddress;
        }

        public float f() {
            return mRadius;
        }

        public long a() {
            return mTime;
        }
    }
}
