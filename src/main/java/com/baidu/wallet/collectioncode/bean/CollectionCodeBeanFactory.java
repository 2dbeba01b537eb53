/*
 * Lazily created singleton that maps bean ids to collection-code request beans. Id 1 builds a
 * PreCheckBean and id 2 a FetchPayingInfoBean, and each built bean is registered with BeanManager
 * under the caller's bid before it is returned. Any other id returns null and registers nothing.
 */
package com.baidu.wallet.collectioncode.bean;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

/**
 * 收款码Bean工厂类
 */

public final class CollectionCodeBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_PRE_CHECK_ACOUNT = 1;
    public static final int BEAN_ID_FETCH_PAYING_INFO = 2;

    private CollectionCodeBeanFactory() {

    }

    private static CollectionCodeBeanFactory instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CollectionCodeBeanFactory getInstance() {

        if (instance == null) {
            instance = new CollectionCodeBeanFactory();
        }

        return instance;
    }


    @Override
    public BaseBean<?> getBean(Context context, int beanId, String bid) {

        BaseBean<?> bean = null;
        switch (beanId) {
            case BEAN_ID_PRE_CHECK_ACOUNT:
                bean = new PreCheckBean(context);
                break;
            case BEAN_ID_FETCH_PAYING_INFO:
                bean = new FetchPayingInfoBean(context);
                break;
            default:
                break;
        }

        if (bean != null) {
            BeanManager.getInstance().addBean(bid, bean);
        }

        return bean;
    }

}
