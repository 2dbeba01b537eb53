/*
 * Holds the parameters an AR session starts with: key, id, type, location, extra info and mode.
 * ARParam parses these from a JSON string. setARParam copies them into the outer fields, after
 * which the individual setters can still override each value. ARBaseClient fills the configuration
 * either from that JSON or from separate bundle extras.
 */
package com.baidu.augmentreality;

import com.baidu.augmentreality.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ARConfiguration {
    public static class ARParam {
        public static final String PARAM_LOC = "arLoc";
        public static final int TYPE_TRACK = 0;
        String jsonData;
        String key;
        String arid;
        int type;
        double latitude;
        double longitude;
        private String arExtraInfo;
        /**
         * Each field is read only if it is present; absent fields keep their Java defaults (null,
         * 0 or 0.0). A JSONException is printed, and any fields parsed before it are kept.
         * Example: {"ar_key":"k","arLoc":"1.5,2.5"} gives key "k", type 0, latitude 1.5 and
         * longitude 2.5.
         */
        public ARParam(String json) {
            jsonData = json;
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("ar_key")) {
                    key = jsonObject.getString("ar_key");
                }
                if (jsonObject.has("ar_id")) {
                    arid = jsonObject.getString("ar_id");
                }
                if (jsonObject.has("ar_type")) {
                    String temp = jsonObject.getString("ar_type");
                    // An empty ar_type string means tracking; any other value is parsed as an
                    // integer.
                    if (Utils.isEmpty(temp)) {
                        type = TYPE_TRACK;
                    } else {
                        type = Integer.valueOf(temp);
                    }
                }
                if (jsonObject.has(PARAM_LOC)) {
                    String value = jsonObject.getString(PARAM_LOC);
                    // The location must be exactly "lat,lng". Any other number of comma-separated
                    // parts leaves both values at 0.0.
                    String[] loc = value.split(",");
                    if (loc.length == 2) {
                        latitude = Double.valueOf(loc[0]);
                        longitude = Double.valueOf(loc[1]);
                    }
                }
                if (jsonObject.has("extra_info")) {
                    // extra_info must be a JSON object; it is stored re-serialized as a string. A
                    // non-object value throws JSONException, which the catch below handles.
                    JSONObject extraInfoJson = jsonObject.getJSONObject("extra_info");
                    arExtraInfo = extraInfoJson.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public double getLat() {
            return latitude;
        }

        public double getLng() {
            return longitude;
        }

        public String getKey() {
            return key;
        }

        public String getArid() {
            return arid;
        }

        public int getType() {
            return type;
        }

        public String getJsonString() {
            return jsonData;
        }

        public String getARExtraInfo() {
            return arExtraInfo;
        }
        public void setARExtraInfo(String extra) {
            arExtraInfo = extra;
        }
        public void setArid(String arid) {
            this.arid = arid;
        }
    }

    public enum ARMode {
        TRACK, LBS
    }
    public static final int TYPE_TRACK = 0;
    public static final int TYPE_LBS = 1;
    /**
     * Set only through setARMode; setARParam never changes it.
     */
    private ARMode mMode;
    int mType;
    private String mARKey;
    private String mARId;
    private String mARExtraInfo;
    double mLatitude;
    double mLongitude;
    private ARParam mARParam;

    public String getARExtraInfo() {
        return mARExtraInfo;
    }

    public String getARId() {
        return mARId;
    }

    public String getARKey() {
        return mARKey;
    }

    public ARMode getARMode() {
        return mMode;
    }

    public ARParam getARParam() {
        return mARParam;
    }

    public double getLat() {
        return mLatitude;
    }

    public double getLng() {
        return mLongitude;
    }

    public int getType() {
        return mType;
    }

    public void setARExtraInfo(String tbARExtraInfo) {
        mARExtraInfo = tbARExtraInfo;
    }

    public void setARId(String tbARId) {
        mARId = tbARId;
    }

    public void setARKey(String tbARKey) {
        mARKey = tbARKey;
    }

    public void setARMode(ARMode tbARMode) {
        mMode = tbARMode;
    }

    /**
     * Copies every value except the mode from the param, overwriting values set earlier through
     * the setters. Passing null clears only mARParam and keeps the previously copied values.
     */
    public void setARParam(ARParam param) {
        mARParam = param;
        if (mARParam != null) {
            mARKey = mARParam.getKey();
            mARId = mARParam.getArid();
            mType = mARParam.getType();
            mLatitude = mARParam.getLat();
            mLongitude = mARParam.getLng();
            mARExtraInfo = mARParam.getARExtraInfo();
        }
    }

    public void setLat(double tbLat) {
        mLatitude = tbLat;
    }

    public void setLng(double tbLng) {
        mLongitude = tbLng;
    }

    public void setType(int tbType) {
        mType = tbType;
    }
}
