/*
 * Holds one reservation's area and mc ids and names, appointment time and count, all as strings.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderDetailReserveInfo implements KeepAttr, Serializable {
    /**
     * Same value as in PaidDoneReserveInfo; serialization still tells the two apart by class name.
     */
    private static final long serialVersionUID = 5811141276776983465L;
    public String areaId;
    public String mcId;
    public String areaName;
    public String mcName;
    public String appointTime;
    public String count;

}
