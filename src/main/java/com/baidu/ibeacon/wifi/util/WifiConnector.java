/*
 * Drives the device Wi-Fi through one WifiManager taken from the first Context passed to
 * getInstance. enableWifi turns the radio on and polls until it reports enabled. connect calls it,
 * then builds a WifiConfiguration for the requested cipher type, adds and enables it, and blocks
 * on a receiver's monitor until a state broadcast or a timeout. scan blocks the same way while it
 * waits for scan results. Both blocking methods give up with false or null once the weakly held
 * Context has been collected.
 */
package com.baidu.ibeacon.wifi.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/*
 * Wifi连接管理
 * @description
 * 与Wifi有关的操作：扫描，连接……都在这里完成。
 */
public class WifiConnector {
	
	//单例
	private static volatile WifiConnector instance;
    
	/**
	 * Held weakly so the singleton does not pin the Context; connect and scan stop early when it
	 * is gone.
	 */
	private WeakReference<Context> contextRef;//引用保护
	private WifiManager wifiManager;//内含Wifi管理
	private ScanResultReceiver scanReceiver;//扫描结果监听
	private List scanResults;//扫描列表
	
	private ConnectStateReceiver stateReceiver;//链接状态变更
	
	private WifiConnector(Context c){
		this.wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		this.contextRef = new WeakReference<Context>(c);
	}
	
	/**
	 * Double-checked locking on the volatile field builds the instance once, and the Context
	 * passed on any later call is ignored.
	 */
	public static WifiConnector getInstance(Context c){
		if (instance == null) {
            synchronized (WifiConnector.class) {
                if (instance == null) {
                    instance = new WifiConnector(c);
                }
            }
        }
		return instance;
	}
	
	/** 
     * @return 当前连接网络的ID
     */
	private int currentNetworkId() {
        // Yields 0 unless the supplicant has completed association, and connect treats 0 as not
        // connected.
        int netId = 0;
        WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            netId = wifiInfo.getNetworkId();
        }
        return netId;
    }
	
    /**
     * 启动Wifi模块
     * @return 操作是否成功
     */
	public final boolean enableWifi(){
		boolean result=false;
		if(this.wifiManager.isWifiEnabled())
			result=true;
		else{
			if(this.wifiManager.setWifiEnabled(true)){
				result=true;
			}
		}
		if(result){
			// Polls every 500 ms, at most 60 times (30000 ms), then re-reads the state. Interrupts
			// are swallowed, so the wait cannot be cut short.
			int timeout = 0;
			while(this.wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED && timeout < 30000){
				timeout+=500;
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {}
			}
			result=this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		}
		return result;
	}
	
	/** 
     * 创建WIFI网络。并对状态变更注册监听
     * 
     * @param ssid 创建的服务集标识符
     * @param password 连接的密码
     * @param type 密码类型（见WifiCipherType枚举）
     * @param bssid 基本服务集标识符
     * @return 连接是否成功
     */
	public final boolean connect(String ssid, String password,
			WifiCipherType type, String bssid) {
		Context context = this.contextRef.get();
		if (context == null)
			return false;
		if (!enableWifi()) {
	            return false;
	    }
			
		// Already associated with the requested access point, so nothing is changed.
		if (!TextUtils.isEmpty(bssid) && bssid.equals(getConnectedBssid()))
			return true;
		WifiConfiguration foundConfig = null;
		// Saved SSIDs are stored in double quotes, so MyNet is matched as "MyNet". The first match
		// wins.
		for (WifiConfiguration config : this.wifiManager.getConfiguredNetworks())
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				foundConfig = config;
			break;
		}
		// The current network is that saved entry, so the connection already exists.
		if (currentNetworkId() != 0 && foundConfig != null&& (currentNetworkId() == foundConfig.networkId) )
			return true;
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();
		// BSSID不指定
		if (!TextUtils.isEmpty(null)) {
			wifiConfig.BSSID = null;
		}
		if (!TextUtils.isEmpty(ssid)) {
			wifiConfig.SSID = ("\"" + ssid + "\"");
		}
		// Bit indexes follow WifiConfiguration's constants. Key management 0 is NONE, which makes
		// this an open network.
		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			wifiConfig.wepKeys[0] = "\"\"";
			wifiConfig.allowedKeyManagement.set(0);
			wifiConfig.wepTxKeyIndex = 0;
		} else if (type == WifiCipherType.WIFICIPHER_WEP) {
			// For WEP, auth algorithm 1 is SHARED, group ciphers 0 to 3 are WEP40, WEP104, TKIP
			// and CCMP, and key management stays NONE. The key is stored unquoted.
			wifiConfig.hiddenSSID = true;
			wifiConfig.wepKeys[0] = password;
			wifiConfig.allowedAuthAlgorithms.set(1);
			wifiConfig.allowedGroupCiphers.set(3);
			wifiConfig.allowedGroupCiphers.set(2);
			wifiConfig.allowedGroupCiphers.set(0);
			wifiConfig.allowedGroupCiphers.set(1);
			wifiConfig.allowedKeyManagement.set(0);
			wifiConfig.wepTxKeyIndex = 0;
		} else if (type == WifiCipherType.WIFICIPHER_WPA) {
			// WPA and WPA2 differ only in the protocol bit: 0 is WPA here and 1 is RSN below. Key
			// management 1 is WPA_PSK, the passphrase is quoted, and status 2 is ENABLED.
			wifiConfig.preSharedKey = ("\"" + password + "\"");

			wifiConfig.allowedAuthAlgorithms.set(0);
			wifiConfig.allowedKeyManagement.set(1);
			wifiConfig.allowedGroupCiphers.set(2);
			wifiConfig.allowedGroupCiphers.set(3);

			wifiConfig.allowedPairwiseCiphers.set(1);
			wifiConfig.allowedPairwiseCiphers.set(2);
			wifiConfig.allowedPairwiseCiphers.set(0);

			wifiConfig.allowedProtocols.set(0);
			wifiConfig.priority = 1;
			wifiConfig.status = 2;
		} else if (type == WifiCipherType.WIFICIPHER_WPA2) {
			wifiConfig.preSharedKey = ("\"" + password + "\"");

			wifiConfig.allowedAuthAlgorithms.set(0);
			wifiConfig.allowedKeyManagement.set(1);
			wifiConfig.allowedGroupCiphers.set(2);
			wifiConfig.allowedGroupCiphers.set(3);
			wifiConfig.allowedPairwiseCiphers.set(1);
			wifiConfig.allowedPairwiseCiphers.set(2);
			wifiConfig.allowedPairwiseCiphers.set(0);

			wifiConfig.priority = 1;
			wifiConfig.allowedProtocols.set(1);
			wifiConfig.status = 2;
		} else {
                // 不支持的加密类型
                wifiConfig = null;
            }
		
		// WIFICIPHER_INVALID or a null type arrives here and returns false.
		if (wifiConfig == null)
			return false;
		// addNetwork returns -1 on failure. The old saved entry is removed only when a different
		// new id was assigned, so a failed add keeps it.
		int wcgID = this.wifiManager.addNetwork(wifiConfig);
		if (foundConfig != null && wcgID != -1 && wcgID != foundConfig.networkId) {
			this.wifiManager.removeNetwork(foundConfig.networkId);
		}

		// Thread.interrupted also clears the flag, so a pending interrupt aborts before anything
		// is enabled.
		if (Thread.interrupted()) {
			return false;
		}
		if (this.stateReceiver == null) {
			this.stateReceiver = new ConnectStateReceiver((byte) 0);
		}
		// Holding the receiver's monitor is required to call wait and notifyAll on it.
		synchronized (this.stateReceiver) {
			// Passing true disables the other saved networks. A false result, including one for id
			// -1, throws WifiConfigException.
			if (this.wifiManager.enableNetwork(wcgID, true)){
				// Wakes any earlier connect still waiting for another id before the new target id
				// is recorded.
				if (this.stateReceiver.networkId != wcgID) {
					this.stateReceiver.notifyAll();
					this.stateReceiver.networkId = wcgID;
				}
				// Registered only once. The flag is cleared only on interrupt, so after a normal
				// return the receiver stays registered.
				if (!stateReceiver.registered) {
					stateReceiver.registered = true;
					context.registerReceiver(stateReceiver, new IntentFilter(
						"android.net.wifi.STATE_CHANGE"));
				}
				try {
					// Returns on notify or after 30 s. In both cases success is judged by the
					// current SSID, in quoted or bare form. getConnectedSsid yields "NULL" rather
					// than null, so calling equals on it cannot throw.
					this.stateReceiver.wait(30000L);
					return (getConnectedSsid()
							.equals("\"" + ssid + "\"")) ||
							(getConnectedSsid().equals(ssid));
				} catch (InterruptedException e) {
					// On interrupt the receiver is unregistered and its flag reset, so the next
					// connect registers it again.
					try {
						context.unregisterReceiver(stateReceiver);
					} catch (Exception e1) {}	
					stateReceiver.registered = false;
				}
				return false;
			}
			else{
				throw new WifiConfigException();
			}
		}
		
	}
	
	public final int getWifiState(){
		return wifiManager.getWifiState();
	}
    
    /** 
	 * 扫描范围内Wifi
	 * 
	 * @return 扫描发现的无线网络
	 */
    public final List scan() {
		// Returns null while Wi-Fi is off instead of turning the radio on.
		if (!this.wifiManager.isWifiEnabled())
			return null;
		Context c = this.contextRef.get();
		if (c == null) {
            return null;
        }
		
		if (this.scanReceiver == null) {
            this.scanReceiver = new ScanResultReceiver((byte) 0);
        }
		synchronized (this.scanReceiver) {
            c.registerReceiver(this.scanReceiver, new IntentFilter(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                	
			this.wifiManager.startScan();
			try {
				// Waits up to 60 s, and results are read whether the wait ended by notify or by
				// timeout. The list is cached in scanResults, but a fresh read is returned. An
				// interrupt yields null.
				this.scanReceiver.wait(60000L);
				this.scanResults = this.wifiManager.getScanResults();
				return this.wifiManager.getScanResults();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final List getScanResults() {
		return this.wifiManager.getScanResults();
	}
    
	/** 
	 * @return 当前连接的bssid
	 */
	public final String getConnectedBssid() {
		WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
		// The string "NULL" stands for not associated, so callers can compare the result without a
		// null check.
		return (wifiInfo == null)
				|| (wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) ? "NULL"
				: wifiInfo.getBSSID();
	}
	
	/** 
	 * @return 当前连接的ssid
	 */
	public final String getConnectedSsid() {
		WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
		return (wifiInfo == null)
				|| (wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) ? "NULL"
				: wifiInfo.getSSID();
	}
	
	public final WifiManager getWifiManager(){
		return this.wifiManager;
	}
	 

	// 类型
	public enum WifiCipherType {
		/**
		 * WIFICIPHER_INVALID has no branch in connect, so passing it makes connect return false.
		 */
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}
}
