/*
 * Maps a bean id to a new request object for the trade centre and registers it with BeanManager
 * under the caller's tag before handing it back. Every call builds a new bean, even for an id
 * asked for before. An unknown id returns null and registers nothing.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

/** The trade centre's requests by id, each kept under its screen's tag. */
public final class PersonalBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_TRANS_LIST = 1;
    public static final int BEAN_ID_CLOSE_TRANS = 2;
    public static final int BEAN_ID_CLOSE_TRANS_ACCOUNT = 3;
    public static final int BEAN_ID_RECEIVE_MONEY = 9;
    /**
     * getBean compares ids only by value, so they need only differ from each other, not run in
     * sequence.
     */
    public static final int BEAN_ID_RELATE_ORDER = 528;

    private static final PersonalBeanFactory INSTANCE = new PersonalBeanFactory();

    public static PersonalBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        switch (beanId) {
            case BEAN_ID_TRANS_LIST:
                bean = new TransOrderListBean(context);
                break;
            case BEAN_ID_CLOSE_TRANS:
                bean = new CloseTransBean(context);
                break;
            case BEAN_ID_CLOSE_TRANS_ACCOUNT:
                bean = new CloseTransAccountBean(context);
                break;
            case BEAN_ID_RECEIVE_MONEY:
                bean = new ReceiveMoneyBean(context);
                break;
            case BEAN_ID_RELATE_ORDER:
                bean = new RelateOrderBean(context);
                break;
            // Unknown ids return before BeanManager is touched, so callers must check for null.
            default:
                return null;
        }
        // Only beans built here are registered; callers cast the result to the class that matches
        // the id, as PersonalFlowManager does for ReceiveMoneyBean.
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
