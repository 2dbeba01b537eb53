/*
 * Payload holding an array of QuanCodeBean entries and their total count.
 */
package com.baidu.cyvoto.quan;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class SelfServiceProgressStatusData extends BaseNetBean {

    public QuanCodeBean[] couponlist;

    public int total;
}
