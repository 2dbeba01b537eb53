/* Stand-in for the older pay SDK's bean factory (com.baidu.paysdk, not served): 6 the user's pay data. */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class PayBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_USER_INFO = 6;

    private static final PayBeanFactory INSTANCE = new PayBeanFactory();

    public static PayBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean = beanId == BEAN_ID_USER_INFO ? new UserInfoBean(context) : null;
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
