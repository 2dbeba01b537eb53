/*
 * Network response whose data field holds a SelfServiceProgressStatusData payload.
 */
package com.baidu.cyvoto.quan;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class SelfServiceProgressStatusBean extends BaseNetBean {

    public SelfServiceProgressStatusData data;

}
