/*
 * Serializable holder for one voucher taken from the pushcoupon response, with public fields
 * filled by name from the response data.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class VoucherBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 2007485914744234518L;

    public long coupon_id;

    public long user_id;

    public String name;

    public String start_time;

    public String expire_time;

    public int status;
    public int money;

    public int threshold;

    public int voucher_type;

    public int track_id;

    public int used_money;

    public int track_channel;

    public String track_name;

    public String track_expire_time;

    public String track_descript;

    public Integer[] track_categoryIds;

    public String create_time;

    /**
     * These two flags are package-private, so only code in this package can read or set them.
     */
    boolean isSelected;
    boolean isFirstInvalid;
}
