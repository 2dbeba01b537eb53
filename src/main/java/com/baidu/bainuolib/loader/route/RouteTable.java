package com.baidu.bainuolib.loader.route;

/**
 * The route table: its entries in the order given, and the activity that hosts the pages of the
 * entries that name no activity of their own.
 */
public class RouteTable {
    public final Class<?> fallbackClass;
    public final RouteEntry[] entries;

    public RouteTable(Class<?> fallbackClass, RouteEntry[] entries) {
        this.fallbackClass = fallbackClass;
        this.entries = entries;
    }

    /** The first entry whose host equals host, ignoring case; null when none does. */
    public RouteEntry findRouteByHost(String host) {
        if (host == null || entries == null) {
            return null;
        }
        for (RouteEntry entry : entries) {
            if (entry != null && host.equalsIgnoreCase(entry.host)) {
                return entry;
            }
        }
        return null;
    }
}
