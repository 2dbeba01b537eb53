/*
 * Singleton factory mapping the two balance bean ids to new request beans. Each bean it creates is
 * registered with BeanManager under the caller's tag before being returned.
 */
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

/** The balance charge's requests by id (18 the quota check, 19 the prompt), each kept under its screen's tag. */
public final class BalanceBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_CHARGE_QUOTA = 18;
    public static final int BEAN_ID_RECHARGE_PROMPT = 19;

    private static final BalanceBeanFactory INSTANCE = new BalanceBeanFactory();

    public static BalanceBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        // A new bean is made on each call. Any other id yields null and registers nothing, so
        // getBean(context, 20, tag) returns null.
        BaseBean<?> bean = beanId == BEAN_ID_CHARGE_QUOTA ? new BalanceChargeBean(context)
                : beanId == BEAN_ID_RECHARGE_PROMPT ? new RechargePromptBean(context) : null;
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
