package com.baidu.ibeacon.wifi.app;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.baidu.ibeacon.wifi.util.WifiConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks around and the one connected to, as the last refresh found them.
 */
public class WifiEnvironment {
    private final Context context;
    private List<ScanResult> networks = new ArrayList<ScanResult>();
    private String connectedSsid;

    public WifiEnvironment(Context context) {
        this.context = context;
    }

    /** Scans (waiting for the result) and notes the connected network. */
    public void refresh() {
        WifiConnector connector = WifiConnector.getInstance(context);
        List results = connector.scan();
        networks = results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
        connectedSsid = connector.getConnectedSsid();
    }

    public List<ScanResult> getNetworks() {
        return networks;
    }

    public String getConnectedSsid() {
        return connectedSsid;
    }
}
