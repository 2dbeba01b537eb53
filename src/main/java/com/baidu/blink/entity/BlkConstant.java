package com.baidu.blink.entity;

public class BlkConstant {
    /** Bounds of BlkInitInfo's retry count that BlinkControler.init accepts. */
    public static final int BLK_REQ_MIN_RETRY_COUNT = 0;
    public static final int BLK_REQ_MAX_RETRY_COUNT = 5;
}
