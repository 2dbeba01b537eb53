/*
 * Bean holding an array of TravelTicketDataBean entries, null until assigned.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 门票
 */
public class TravelTicketBean extends MVPBaseBean {

    public TravelTicketDataBean[] ticket;
}
