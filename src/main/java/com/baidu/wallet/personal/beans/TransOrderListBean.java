/*
 * Requests one page of the record list. setParams picks the order type and page, and both go out
 * as decimal strings. The reply parses as TransOrderListResponse, whose has_more tells the caller
 * whether to ask for the next page.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;

import java.util.Map;

/** A page of the user's records (/wallet/personal/translist), of one order type or (0) all. */
public class TransOrderListBean extends BaseBean<TransOrderListResponse> {
    private int orderType;
    /**
     * Without setParams the bean asks for page 1 of order type 0, that is, all types.
     */
    private int page = 1;

    public TransOrderListBean(Context context) {
        super(context);
    }

    public void setParams(int orderType, int page) {
        this.orderType = orderType;
        this.page = page;
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_TRANS_LIST;
    }

    @Override
    public String getUrl() {
        return "/wallet/personal/translist";
    }

    @Override
    public Class<TransOrderListResponse> getResponseClass() {
        return TransOrderListResponse.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // e.g. setParams(3, 2) sends order_type "3" (transfers) and page "2".
        params.put("order_type", String.valueOf(orderType));
        params.put("page", String.valueOf(page));
        return params;
    }
}
