/*
 * Builds the close request for a record. A caller sets the order number and token with setParams
 * before the bean runs, and getRequestParams adds them, with a close type, to the base parameters.
 * Subclasses change only closeType and the bean id, so one endpoint serves both kinds of close.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

/** Closes a record waiting for payment (/wallet/personal/transclose). */
public class CloseTransBean extends BaseBean<Object> {
    private String orderNo;
    private String token;

    public CloseTransBean(Context context) {
        super(context);
    }

    public void setParams(String orderNo, String token) {
        this.orderNo = orderNo;
        this.token = token;
    }

    /** "account" for a transfer to a wallet account, empty otherwise. */
    protected String closeType() {
        return "";
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_CLOSE_TRANS;
    }

    @Override
    public String getUrl() {
        return "/wallet/personal/transclose";
    }

    @Override
    public Class<Object> getResponseClass() {
        return Object.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("order_no", orderNo);
        params.put("token", token);
        // closeType is called when parameters are built, so a subclass override decides the value;
        // CloseTransAccountBean sends "account".
        params.put("close_type", closeType());
        return params;
    }
}
