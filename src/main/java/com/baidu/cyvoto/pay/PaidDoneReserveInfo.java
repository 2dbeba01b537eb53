/*
 * Has the same fields and serialVersionUID as OrderDetailReserveInfo but is a distinct class, so a
 * serialized form of one does not load as the other.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PaidDoneReserveInfo implements KeepAttr, Serializable {

    private static final long serialVersionUID = 5811141276776983465L;
    public String areaId;
    public String mcId;
    public String areaName;
    public String mcName;
    public String appointTime;
    public String count;

}
