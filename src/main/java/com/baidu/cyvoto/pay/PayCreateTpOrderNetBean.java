/*
 * Response bean whose data wraps the order-creation payment fields in payInfo, together with the
 * pay schema, pay URL and the schemes used to return on success or failure.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PayCreateTpOrderNetBean extends BaseNetBean {

    public PayCreateTYOrderDataBean data;

    public static class PayCreateTYOrderDataBean implements KeepAttr, Serializable {

        public PayCreateOrderNetBean.PayCreateOrderBean payInfo;
        public String paySchema;
        public String payUrl;
        public String returnSchema; //成功跳转的scheme
        public String failReturnSchema; //失败跳转的scheme
    }
    
}
