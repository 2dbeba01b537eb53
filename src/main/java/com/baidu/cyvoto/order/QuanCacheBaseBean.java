/*
 * Holds the body of the coupon verification response: an error code and message, and data.list of
 * couponId and status pairs. OutQuanStateCache turns status-2 items into cache updates keyed by
 * the couponId as text.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanCacheBaseBean implements KeepAttr,Serializable{
    private static final long serialVersionUID = -2562895713575964029L;
    public String errmsg;
    public int error;
    public QuanCacheBean data;
    public static class QuanCacheBean implements KeepAttr,Serializable{
        public QuanCacheItemBean[] list;
       
    }
    public static class QuanCacheItemBean implements KeepAttr,Serializable{
        public int couponId;
        public int status;
    }
}
