/*
 * Collects network facts on Android and turns objects into form parameters. The context stored by
 * onInitialize is used to create the connectivity and telephony managers the first time they are
 * needed. They are cached in static fields, and getNetworkType, getDnsProxyVip, fillProxy and
 * getImei read them from there. onFinalize clears the context and both managers, so onInitialize
 * must run again before the next lookup. toNameValuePairs hands each map entry to the recursive
 * flatten, which expands collections, arrays, nested maps and bean getters into indexed or dotted
 * parameter names.
 */
package com.baidu.cyvoto.common.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

public class HttpHelper {

	/**
	 * Volatile so the double-checked locking in getConnectivityManager and getTelephonyManager
	 * publishes a fully built reference to other threads.
	 */
	private static volatile ConnectivityManager connectivityManager = null;
	private static volatile TelephonyManager telephonyManager = null;
    private static Context mContext;

    /**
     * Init Context.
     */
	public static void onInitialize(Context context) {
        // Only the context is stored. If a manager is already cached, a new context does not
        // replace it unless onFinalize cleared it first.
        mContext = context;
	}

    /**
     * Clearing work
     *
     */
	public static void onFinalize() {
		telephonyManager = null;
		connectivityManager = null;
        mContext = null;
	}

    /**
     * Map -> List<NameValuePair>
     */
	public static List<NameValuePair> toNameValuePairs(Map<?, ?> map) {
	    // Pairs come out in the map's key iteration order. For example, {"a": [1, 2]} yields
	    // a[0]=1 and a[1]=2.
	    final List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
	    for (Object name : map.keySet()) {
	    	flatten(name.toString(), map.get(name), nameValuePairs);
	    }
	    return nameValuePairs;
	}

    /**
     * Get Current NetworkType
     */
	public static NetworkStatus getNetworkType() {
		// No active or available network means NOT_AVAILABLE
		NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
 		// Stays NOT_AVAILABLE when there is no active network or the active one reports it is not
 		// available.
 		NetworkStatus networkStatus = NetworkStatus.NOT_AVAILABLE;		
 		if (networkInfo != null && networkInfo.isAvailable()) {	
 			int networkType = networkInfo.getType();	
 			if (networkType == ConnectivityManager.TYPE_WIFI) {
 				networkStatus = NetworkStatus.WIFI;
 			} else {
 				// Any active type other than Wi-Fi is classified by the telephony radio type.
 				// Radio types not listed below, including unknown, fall to SECOND_GENERATION.
 				switch (getTelephonyManager().getNetworkType()) {
 	 				case TelephonyManager.NETWORK_TYPE_UMTS:
 	 				case TelephonyManager.NETWORK_TYPE_EVDO_0:
 	 				case TelephonyManager.NETWORK_TYPE_EVDO_A:
 	 				case TelephonyManager.NETWORK_TYPE_HSDPA:
 	 				case TelephonyManager.NETWORK_TYPE_HSUPA:
 	 				case TelephonyManager.NETWORK_TYPE_HSPA:
 	 				case TelephonyManager.NETWORK_TYPE_EVDO_B:
 	 				case TelephonyManager.NETWORK_TYPE_EHRPD:
 	 				case TelephonyManager.NETWORK_TYPE_HSPAP:
 	 					networkStatus = NetworkStatus.THIRD_GENERATION;
 	 				break;
 	 				case TelephonyManager.NETWORK_TYPE_LTE:
 	 					networkStatus = NetworkStatus.FOURTH_GENERATION;
 	 				break;
 	 				default:
 	 					networkStatus = NetworkStatus.SECOND_GENERATION;
 	 				break;
 				}
 			}
 		}
 		
 		return networkStatus;
	}

    /**
     * Get Dns proxy VIP.
     */
	public static String getDnsProxyVip() {
		
		// Stays null when there is no network or when any step throws.
		String vipAddress = null;
		try {
	 		// Multi vips.
	 		String[] vips = {"203.0.113.1",
                              "203.0.113.2",
                              "203.0.113.3",
                              "203.0.113.4",
                              "203.0.113.5"};
	 		
	 		// Random index into the vips.
	 		int randIndex = (int) (Math.random() * vips.length);
	 		
	 		// randIndex is 0 to 4, because Math.random() is below 1 and the value is truncated.
	 		// getNetworkType can run twice here, once per comparison.
	 		if (HttpHelper.getNetworkType() == NetworkStatus.NOT_AVAILABLE) {
	 			vipAddress = null;
	 		} else if (HttpHelper.getNetworkType() == NetworkStatus.WIFI) {
                vipAddress = vips[randIndex];
	 		} else {
	 			String operator = getTelephonyManager().getSimOperator();
	 			// Pick the vip by SIM operator code
		 		if ( operator != null ) {
		 			// For this operator group, even indexes 0, 2 and 4 pick vips[2] and odd
		 			// indexes 1 and 3 pick vips[0], so three of five draws go to vips[2].
		 			if( operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
		 				if ( randIndex % 2 == 0) {
		 					vipAddress = vips[2];
		 				} else {
		 					vipAddress = vips[0];
		 				}
		 			} else if( operator.equals("46001") || operator.equals("46006")) {
		 				// This group always gets vips[4] and does not use randIndex.
		 				vipAddress = vips[4];
		 			} else if( operator.equals("46003") || operator.equals("46005")) {
		 				// The same parity split as the first group: three of five draws pick
		 				// vips[3], the rest vips[1].
		 				if ( randIndex % 2 == 0) {
		 					vipAddress = vips[3];
		 				} else {
		 					vipAddress = vips[1];
		 				}
		 			} else {
		 				// An unrecognised operator, like a null one below, picks any of the five
		 				// entries with equal chance.
		 				vipAddress = vips[randIndex];
		 			}
		 		} else {
			 		vipAddress = vips[randIndex] ;
		 		}
	 		}
		}catch (Exception e) {
			// Any exception, including one from a missing telephony service, turns into a null
			// result.
			e.printStackTrace();
			vipAddress = null;
		}
 		return vipAddress;
	}

    /**
     * 添加代理
     *
     * @param httpParams
     */
	@SuppressLint("DefaultLocale")
	public static void fillProxy(HttpParams httpParams) {
		// Becomes true only for the APN prefixes matched in the first two branches below.
		boolean useProxy = false;
		int port = 0;
		String host = null;

		NetworkInfo activeNetInfo = HttpHelper.getConnectivityManager()
				.getActiveNetworkInfo();
		// Only a network with extra info (APN name) is considered
		if (activeNetInfo != null && activeNetInfo.getExtraInfo() != null) {
			String netType = activeNetInfo.getExtraInfo();
			if (null != netType) {
				// Lowercased so prefix matching ignores case, for example "CMWAP_X" matches the
				// first branch.
				netType = netType.toLowerCase();
				if (netType.startsWith("cmwap") || netType.startsWith("uniwap")
						|| netType.startsWith("3gwap")) {
					useProxy = true;
					host = "10.0.0.172";
					port = 80;
				} else if(netType.startsWith("ctwap")) {
					useProxy = true;
					host = "10.0.0.200";
					port = 80;
				} else if (netType.startsWith("cmnet") 
						|| netType.startsWith("uninet") 
						|| netType.startsWith("ctnet") 
						|| netType.startsWith("3gnet")) {
					// These APN names leave httpParams untouched and also skip the system
					// default-proxy check below.
					return;
				}
			}

			if (!useProxy) {
				// For unmatched APN names, falls back to the system default proxy. It is applied
				// only when the host is one of the two fixed addresses.
				host = Proxy.getDefaultHost();
				port = Proxy.getDefaultPort();
				if (host != null && host.length() > 0) {
					if ("10.0.0.172".equals(host.trim())) {
						httpParams.setParameter("http.route.default-proxy",
								new HttpHost("10.0.0.172", port));
					} else if ("10.0.0.200".equals(host.trim())) {
						// Unlike the branch above, this uses port 80 rather than the system
						// default port.
						httpParams.setParameter("http.route.default-proxy",
								new HttpHost("10.0.0.200", 80));
					}
				}
			} else {
				if (host != null && host.length() > 0) {
					httpParams.setParameter("http.route.default-proxy",
							new HttpHost(host, port));
				}
			}
		}
	}

    /**
     * Get IMEI
     */
	public static String getImei() {
		TelephonyManager tm = getTelephonyManager();
		// Returns an empty string instead of null. getDeviceId is called twice.
		return tm.getDeviceId() ==  null?"":tm.getDeviceId();
	}
	
	/**
	 * flatten a object into list
	 * 
	 * @param value
	 * 
	 *    A Bean or Java Collection (List)
	 * @param nameValues
	 * 
	 *    A list to be added
	 */
	private static List<NameValuePair> flatten(String name,
	    Object value, List<NameValuePair> nameValues) {
	    // Recursive: collections, arrays and maps extend the name and recurse into their elements.
	    // Scalars and dates end the recursion. Anything else is walked through its getters.
	    Class<?> clazz = value.getClass();
	    if (value instanceof Collection) {  // deal with collection
	        int index = 0;
	        Collection<?> collection = (Collection<?>) value;
	        for (Object val : collection) {
	            // Indexes count from zero in iteration order, for example items[0], items[1].
	            flatten(name + "[" + index++ + "]", val, nameValues);
	        }
	    } else if (clazz.isArray()) {  // deal with array
	        int index = 0;
	        int length = Array.getLength(value);
	        for (int i = 0; i < length; i++) {
	            flatten(name + "[" + index++ + "]", Array.get(value, i),
	                nameValues);
	        }
	    } else if (value instanceof Map) {  // deal with Map
	        Map<?, ?> map = (Map<?, ?>) value;
	        for (Object key : map.keySet()) {
	            // Keys are joined with a dot using their string form, for example "user" with key
	            // "name" gives user.name.
	            flatten(name + "." + key, map.get(key), nameValues);
	        }
	    } else if (clazz.isPrimitive() || value instanceof Boolean
	        || value instanceof Byte || value instanceof Short
	        || value instanceof Character || value instanceof Integer
	        || value instanceof Long || value instanceof BigInteger
	        || value instanceof Float || value instanceof Double
	        || value instanceof BigDecimal || value instanceof String) {
	        nameValues.add(new BasicNameValuePair(name, value.toString())); // normal type
	    } else if (value instanceof Date) {  // deal with Date
	        // Dates are sent as milliseconds since the epoch, so new Date(0) becomes "0".
	        String dateString = Long.toString(((Date) value).getTime());
	        nameValues.add(new BasicNameValuePair(name, dateString));
	    } else {  // deal with Bean
	        // getMethods returns public methods, inherited ones included. A getter that throws is
	        // logged and skipped, and the remaining getters are still processed.
	        Method[] methods = clazz.getMethods();
	        for (Method method : methods) {
	            try {
	                if (isGetterMethod(method)) {
	                    flatten(name + "." + getPropertyName(method),
	                        method.invoke(value), nameValues);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return nameValues;
	}
	
	private static boolean isGetterMethod(Method method) {
	    String methodName = method.getName();
	    Class<?>[] parameterTypes = method.getParameterTypes();
	    // A getter takes no parameters and is named get plus at least one character (excluding
	    // getClass) or is plus at least one character. For example, getName and isOpen qualify,
	    // while get and is do not.
	    boolean result = parameterTypes.length == 0;
	    result = result
	        && ((methodName.startsWith("get") && methodName.length() > 3 && !methodName
	            .equals("getClass"))
	        || (methodName.startsWith("is") && methodName.length() > 2));
	    return result;
	}
	
	private static String getPropertyName(Method method) {
	    String methodName = method.getName();
	    if (methodName.startsWith("get")) {
	        // Drops the prefix and lowercases the next character, so getUserName becomes userName.
	        return Character.toLowerCase(methodName.charAt(3))
	            + methodName.substring(4);
	    }
	    if (methodName.startsWith("is")) {
	        return Character.toLowerCase(methodName.charAt(2))
	            + methodName.substring(3);
	    }
	    // Reached only for a name with neither prefix. flatten calls this only after
	    // isGetterMethod passes.
	    throw new IllegalArgumentException();
	}
	
	// ---------------private methods
	private static ConnectivityManager getConnectivityManager() {
		// Double-checked locking: the lock is taken only while the field is still null. The
		// service is fetched from mContext, so onInitialize must have run.
		if (connectivityManager == null) {
			synchronized (HttpHelper.class) {
				if (connectivityManager == null) {
					connectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
				}
			}
		}
		return connectivityManager;
	}
	
	private static TelephonyManager getTelephonyManager() {
		if (telephonyManager == null) {
			synchronized (HttpHelper.class) {
				if (telephonyManager == null) {
					telephonyManager = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
				}
			}
		}
		return telephonyManager;
	}
	
}
