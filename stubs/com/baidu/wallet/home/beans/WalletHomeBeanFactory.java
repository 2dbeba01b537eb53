/* Stand-in for the wallet SDK's home bean factory (not served). */
package com.baidu.wallet.home.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class WalletHomeBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_HOME_CFG = 49157;

    private static final WalletHomeBeanFactory INSTANCE = new WalletHomeBeanFactory();

    public static WalletHomeBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean = beanId == BEAN_ID_HOME_CFG ? new HomeCfgBean(context) : null;
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
