/*
 * Names four reachability states, from no connection through 2G and 3G to wifi.
 */
package com.baidu.cyvoto.component.env;

public enum NetworkStatus {
    NotReachable,
    TwoG,
    ThreeG,
    Wifi,
}
