/*
 * Carries a single transId string inside the static nested PhoneVerifyData, which implements
 * KeepAttr but not Serializable.
 */
package com.baidu.cyvoto.order.phonebind.verify;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class PhoneVerifyBean extends BaseNetBean implements KeepAttr {

    public PhoneVerifyData data;

    public static class PhoneVerifyData implements KeepAttr {
        public String transId;
    }
}
