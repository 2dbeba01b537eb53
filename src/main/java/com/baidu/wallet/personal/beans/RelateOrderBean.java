/*
 * Fetches the records linked to one record. The caller passes the query_str from the record's
 * RelateOrderInfo to setQueryStr, and the bean sends it as the only added parameter. The reply
 * parses as TransRelateOrderResponse, an array of the same TransDataBean rows the record list
 * uses.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.personal.datamodel.TransRelateOrderResponse;

import java.util.Map;

/** The records related to a record (/wallet/personal/relateorder), by the record's query string. */
public class RelateOrderBean extends BaseBean<TransRelateOrderResponse> {
    private String queryStr;

    public RelateOrderBean(Context context) {
        super(context);
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_RELATE_ORDER;
    }

    @Override
    public String getUrl() {
        return "/wallet/personal/relateorder";
    }

    @Override
    public Class<TransRelateOrderResponse> getResponseClass() {
        return TransRelateOrderResponse.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // Read when parameters are built, so setQueryStr must be called before the bean runs.
        params.put("query_str", queryStr);
        return params;
    }
}
