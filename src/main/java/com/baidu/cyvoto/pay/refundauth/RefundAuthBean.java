/*
 * Network response whose data field carries the refund authorization popup content: a needAuth
 * value, kept as a string rather than a boolean, and the message text.
 */
package com.baidu.cyvoto.pay.refundauth;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class RefundAuthBean extends BaseNetBean {
    private static final long serialVersionUID = 0;

    public RefundAuthData data;

    /**
     * 退款授权弹窗的数据。
     */
    public static class RefundAuthData implements KeepAttr, Serializable {
        /**
         * 是否需要弹窗。
         */
        public String needAuth;

        /**
         * 弹窗内容。
         */
        public String pushMessage;
    }
}
