/* Stand-in for the older pay SDK's user pay data request (com.baidu.paysdk, not served): /wallet/pay/userinfo on the wallet server. */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.core.beans.BaseBean;

public class UserInfoBean extends BaseBean<DirectPayContentResponse> {

    public UserInfoBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_USER_INFO;
    }

    @Override
    public String getUrl() {
        return "/wallet/pay/userinfo";
    }

    @Override
    public Class<DirectPayContentResponse> getResponseClass() {
        return DirectPayContentResponse.class;
    }
}
