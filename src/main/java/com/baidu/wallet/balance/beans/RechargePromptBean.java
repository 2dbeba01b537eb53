/*
 * Gives BaseBean what this request needs through three overrides: its id from BalanceBeanFactory,
 * the relative server path, and RechargePromptResponse as the class the answer is read into.
 */
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.wallet.balance.datamodel.RechargePromptResponse;
import com.baidu.wallet.core.beans.BaseBean;

/** The balance charge's tip and customer service (/wallet/balance/rechargeprompt). */
public class RechargePromptBean extends BaseBean<RechargePromptResponse> {

    public RechargePromptBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BalanceBeanFactory.BEAN_ID_RECHARGE_PROMPT;
    }

    @Override
    public String getUrl() {
        return "/wallet/balance/rechargeprompt";
    }

    @Override
    public Class<RechargePromptResponse> getResponseClass() {
        return RechargePromptResponse.class;
    }
}
