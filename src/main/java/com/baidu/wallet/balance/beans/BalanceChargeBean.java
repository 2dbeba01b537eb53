/*
 * Request bean for the balance charge quota check. BaseBean supplies the request handling, and
 * this class gives its id, path and response class. It adds the amount from setChargeAmount to the
 * parameters inherited from BaseBean.
 */
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.wallet.balance.datamodel.BalanceChargeQuotaCheckResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

/** Checks a charge of the balance against the user's level and quota (/wallet/balance/chargequota), the amount in fen. */
public class BalanceChargeBean extends BaseBean<BalanceChargeQuotaCheckResponse> {
    private String chargeAmount;

    public BalanceChargeBean(Context context) {
        super(context);
    }

    /**
     * The string is stored as given: one yuan is passed as "100".
     */
    public void setChargeAmount(String fen) {
        chargeAmount = fen;
    }

    @Override
    public int getBeanId() {
        return BalanceBeanFactory.BEAN_ID_CHARGE_QUOTA;
    }

    @Override
    public String getUrl() {
        return "/wallet/balance/chargequota";
    }

    @Override
    public Class<BalanceChargeQuotaCheckResponse> getResponseClass() {
        return BalanceChargeQuotaCheckResponse.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Starts from BaseBean's parameters, so the amount must be set before the parameters are
        // gathered for charge_amount to carry a value.
        Map<String, String> params = super.getRequestParams();
        params.put("charge_amount", chargeAmount);
        return params;
    }
}
