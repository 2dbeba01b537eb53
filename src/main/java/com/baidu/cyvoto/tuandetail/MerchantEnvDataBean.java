/*
 * Network response wrapper whose data field holds the parsed merchant content payload.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class MerchantEnvDataBean extends BaseNetBean implements Serializable {
    public MerchantContentBean data;
}
