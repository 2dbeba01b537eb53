package com.baidu.cyvoto.common.util;

/**
 * Start and end moments (elapsedRealtime ms) of the home pages' first load, for their timing
 * statistics.
 */
public class TimeLog {
    public static long homeStartTime;
    public static long homeEndTime;
    public static long travelHomeStartTime;
    public static long travelHomeEndTime;
}
