/*
 * Response shape of the cartmoney request. It holds the user's identity and blacklist flags, the
 * balance and hongbao accounts with their total and usable amounts, and safeguard info.
 * isIdentified turns the identity flag into a boolean.
 */
package com.baidu.cyvoto.paycart;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.order.OrderDetailSafeGuardBean;
import com.baidu.cyvoto.pay.PayDataHelper;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SubmitCartInitNetBean extends BaseNetBean {
    public SubmitCartInitBean data;

    public static class SubmitCartInitBean implements KeepAttr, Serializable {
        public String userIdentify;
        public String mobile;
        public String userCheat;
        public String balanceBlack;
        public String hongbaoBlack;
        public SubmitCartInitPropertyBean balance;
        public SubmitCartInitPropertyBean hongbao;
        public OrderDetailSafeGuardBean[] safeguard_info;

        /**
         * 根据接口返回 判断是否进行实名认证
         */
        public boolean isIdentified() {
            // Only a value that parses to 1 counts as identified; "0", "2", null or unparseable
            // text give false.
            return 1 == PayDataHelper.parseIntOrDefault(userIdentify, 0);
        }

        public static class SubmitCartInitPropertyBean implements KeepAttr,
                Serializable {
            public long amount; //帐户钱
            public long canUse; //用户可支付的钱
        }

    }
}
