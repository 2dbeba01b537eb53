/*
 * Shared constants for the beacon package: broadcast action names, intent extra and preference
 * keys, statistics event tags, default notification text, the base notification id and the push
 * type codes. MessageReceiver reads the actions, keys and texts, and the NotificationManager
 * activity switches on the type codes to build its deep link.
 */
package com.baidu.ibeacon;

public class Constant {
    public static final String ACTION_BEACON_SERVICE = "com.baidu.android.action.BEACON_SERVICE";
    public static final String ACTION_NOTIFICATION_MANAGER = "com.baidu.ibeacon.NOTIFICATION_MANAGER";
    public static final String ACTION_NO_NETWORK = "com.baidu.android.action.NO_NETWORK";
    public static final String ACTION_RECEIVE_MESSAGE = "com.baidu.android.action.RECEIVEMESSAGE";
    public static final String NF_CONTENT = "您附近有超值团购哟~";
    public static final String NF_CONTENT_TITLE = "特惠精选";
    /**
     * Both the fixed id of the no-network notice and the base added to a push type. For example,
     * type 2 is posted as notification 1002.
     */
    public static final int NOTIFICATION_ID = 1000;
    public static final String NO_NET_CONTENT = "no_net_content";
    public static final String NO_NET_TITLE = "no_net_title";
    public static final String NoNetNtTime = "no_net_nt_time";
    /**
     * Same key as the literal "beacon_push_info" that MessageReceiver puts in the notification
     * intent and NotificationManager reads back.
     */
    public static final String PARAM = "beacon_push_info";
    public static final String PARAM_BEACONS = "beacons";
    public static final String PARAM_PUSHINFO = "pushinfo";
    public static final String TG_BT_CLOSE = "bt_close";
    public static final String TG_BT_OPEN = "bt_open";
    public static final String TG_NOTIFY_ARRIVAL = "notify_arrival";
    public static final String TG_NOTIFY_CLICK = "notify_click";
    public static final String TG_SDK_CRASH = "sdk_crash";
    public static final String TICKER_TEXT = "特惠精选";
    /**
     * Push types read from BeaconPullEntity.type. TYPE_NO_NETWORK (0) is also used when the tapped
     * intent carries no entity. The two WiFi types differ only in the router flag and the password
     * passed on.
     */
    public static final int TYPE_BAILIANWIFI = 11;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_NOTBAILIANWIFI = 12;
    public static final int TYPE_NO_NETWORK = 0;
    public static final int TYPE_WAP = 3;
}
