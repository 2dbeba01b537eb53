/*
 * Serializable record for one recommended trip. A ticketType of 1 means train and 2 means plane;
 * other values show no icon and log no click.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class TravelTicketDataBean implements KeepAttr, Serializable{
    public static final int TICKET_TYPE_TRAIN = 1;
    public static final int TICKET_TYPE_PLANE = 2;

    public String startAddr;
    public String endAddr;
    public int ticketType;
    public String minPrice;
    public String schema;
}
