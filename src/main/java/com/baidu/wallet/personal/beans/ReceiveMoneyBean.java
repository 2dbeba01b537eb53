/*
 * Sends the receive request with parameters taken from the request stored in BeanRequestCache
 * under "request_id_tranfer_recv", not from setters. The cache is read each time parameters are
 * built, so that request must be stored before the bean runs.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;

import java.util.Map;

/** Receives a transfer (/wallet/personal/receive) as the cached request "request_id_tranfer_recv" says. */
public class ReceiveMoneyBean extends BaseBean<Object> {

    public ReceiveMoneyBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_RECEIVE_MONEY;
    }

    @Override
    public String getUrl() {
        return "/wallet/personal/receive";
    }

    @Override
    public Class<Object> getResponseClass() {
        return Object.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // The cast requires that whatever is stored under that key is a TransfRecvRequest; any
        // other type would throw ClassCastException here.
        TransfRecvRequest request = (TransfRecvRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_tranfer_recv");
        // With no cached request, the bean sends only the base parameters.
        if (request != null) {
            params.put("idt", request.idt);
            params.put("recv_amount", request.recvAmount);
            params.put("recv_card_num", request.recv_card_num);
            params.put("phone", request.phone);
            params.put("sms_code", request.sms_code);
        }
        return params;
    }
}
