package com.baidu.ultranet;

/**
 * Plain int levels ordered from IDLE (0) to URGENT (4); a higher value means more urgent.
 */
public class Priority {

    /** The lowest priority. */
    public static final int IDLE = 0;

    public static final int LOW = 1;

    public static final int MEDIUM = 2;

    public static final int HIGH = 3;

    /** The highest priority. */
    public static final int URGENT = 4;
}
