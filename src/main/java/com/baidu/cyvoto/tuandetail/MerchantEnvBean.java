/*
 * Network response bean carrying merchant content as a raw string plus its deal id.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class MerchantEnvBean extends BaseNetBean implements Serializable {
    public String merchant_content;
    public String deal_id;
}
