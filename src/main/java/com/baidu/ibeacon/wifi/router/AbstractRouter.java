/*
 * Shared base for routers that join a hotspot through the WifiConnector singleton. A router is
 * identified by its BSSID: equality, hashing, the nearby check and the connected check all compare
 * BSSIDs, and the scan lookup matches them ignoring case. The cipher type is either passed in or
 * inferred from the matching scan result during construction. Both subclasses begin connect with
 * doConnectHotspot, which skips joining when the device is already on this BSSID.
 */
package com.baidu.ibeacon.wifi.router;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.wifi.util.WifiConnector;
import com.baidu.ibeacon.wifi.util.WifiConnector.WifiCipherType;

import java.util.List;
import java.util.Locale;

public abstract class AbstractRouter implements Router {

    private static final long serialVersionUID = 1L;

    private String ssid;

    private String bssid;

    private String pwd;

    private WifiCipherType cipherType;

    /**
     * The Context argument is not kept. This constructor reads the WiFi scan list while the object
     * is being built, in order to infer the cipher type.
     */
    public AbstractRouter(final Context activity, final String ssid, final String bssid, final String pwd) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.pwd = pwd;
        autoInitCipherType();
    }

    /**
     * Uses the given cipher type as is and does no scan.
     */
    public AbstractRouter(final Context activity, final String ssid, final String bssid, final String pwd, WifiCipherType cipherType) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.pwd = pwd;
        this.cipherType = cipherType;
    }

    /**
     * Uses cached scan results and triggers a fresh scan only when none are cached. Returns the
     * first entry whose BSSID matches ignoring case, or null.
     */
    private ScanResult asScanResult() {
        List<ScanResult> results = WifiConnector.getInstance(IBeaconApplication.getContext()).getScanResults();
        if (results == null) {
            results = WifiConnector.getInstance(IBeaconApplication.getContext()).scan();
        }

        if (results != null) {
            for (ScanResult result : results) {
                if (bssid.equalsIgnoreCase(result.BSSID)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * "wpa2" must be tested before "wpa", because any string containing "wpa2" also contains
     * "wpa". For example, "[WPA2-PSK-CCMP][ESS]" lowercases to text containing "wpa2" and yields
     * WPA2. When no scan result matches, the cipher type stays null.
     */
    private void autoInitCipherType() {
        ScanResult hotspot = asScanResult();
        if (hotspot != null) {
            if (!TextUtils.isEmpty(hotspot.capabilities) && hotspot.capabilities.toLowerCase(Locale.US).contains("wpa2")) {
                cipherType = WifiCipherType.WIFICIPHER_WPA2;

            } else if (!TextUtils.isEmpty(hotspot.capabilities) && hotspot.capabilities.toLowerCase(Locale.US).contains("wpa")) {
                cipherType = WifiCipherType.WIFICIPHER_WPA;

            } else if (!TextUtils.isEmpty(hotspot.capabilities) && hotspot.capabilities.toLowerCase(Locale.US).contains("wep")) {
                cipherType = WifiCipherType.WIFICIPHER_WEP;

            } else {
                // Also reached when capabilities is empty, so a hotspot with no capability string
                // is treated as open.
                cipherType = WifiCipherType.WIFICIPHER_NOPASS;
            }
        }
    }

    @Override
    public void configPassword(String password) {
        this.pwd = password;
    }

    /**
     * Returns true at once when already on this BSSID. Otherwise it asks WifiConnector to join
     * with the stored SSID, password, cipher type and BSSID.
     */
    public boolean doConnectHotspot() {
        return (true == isConnected())
                ? true
                : WifiConnector.getInstance(IBeaconApplication.getContext()).connect(ssid, pwd, cipherType, bssid);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (Router.class.isInstance(o)) {
            Router that = (Router) o;

            // Equal only when both BSSIDs are non-empty and match exactly; this comparison is
            // case-sensitive, unlike the scan lookup.
            if (TextUtils.isEmpty(bssid) == false && TextUtils.isEmpty(that.getBSSID()) == false) {
                result = that.getBSSID().equals(bssid);
            }
        }
        return result;
    }

    @Override
    public String getBSSID() {
        return bssid;
    }

    @Override
    public String getPassword() {
        return pwd;
    }

    @Override
    public String getSSID() {
        return ssid;
    }

    @Override
    public int hashCode() {
        // 527 is 17 * 31; it is added to the BSSID hash, so routers that are equal by BSSID hash
        // alike.
        return 527 + bssid.hashCode();
    }

    /**
     * True only when WiFi is enabled and the connected BSSID equals this one exactly. Any other
     * WiFi state, or an empty BSSID, gives false.
     */
    protected boolean isConnected() {

        boolean isConnected = false;

        if (TextUtils.isEmpty(bssid) == false) {
            switch (WifiConnector.getInstance(IBeaconApplication.getContext()).getWifiState()) {
                case WifiManager.WIFI_STATE_ENABLED:
                    String connectedBSSID = WifiConnector.getInstance(IBeaconApplication.getContext()).getConnectedBssid();
                    isConnected = bssid.equals(connectedBSSID);
                    break;
                default:
                    break;
            }
        }
        return isConnected;
    }

    @Override
    public boolean isEncrypt() {
        // A null cipher type, left when no scan result matched, differs from both constants and so
        // counts as encrypted.
        return (cipherType != WifiCipherType.WIFICIPHER_INVALID) && (cipherType != WifiCipherType.WIFICIPHER_NOPASS);
    }

    @Override
    public boolean isNearby() {
        // Nearby means the BSSID appears in the cached or freshly scanned results.
        ScanResult hotspot = asScanResult();
        if (hotspot != null) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder describe = new StringBuilder();
        describe.append("ssid:" + this.ssid + " bssid:" + bssid);
        return describe.toString();
    }
}
