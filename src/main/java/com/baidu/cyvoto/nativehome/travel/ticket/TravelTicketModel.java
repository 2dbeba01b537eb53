/*
 * Remote model that reports TravelTicketBean as the class of its bean.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class TravelTicketModel extends MVPRemoteModel<TravelTicketBean> {

    @Override
    public Class getBeanClass() {
        return TravelTicketBean.class;
    }
}
