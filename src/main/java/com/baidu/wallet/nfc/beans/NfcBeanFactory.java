/*
 * Creates the NFC and bus-card request beans on demand. A caller passes a numeric bean id, and
 * getBean builds the matching bean for the given context. It then registers the bean with the
 * shared BeanManager under the caller's session id before returning it. The factory holds no state
 * beyond its single instance, which callers obtain through getInstance.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class NfcBeanFactory implements IBeanFactory {

    /**
     * Created lazily by getInstance, and the private constructor keeps this the only instance.
     */
    private static NfcBeanFactory instance = null;

    /**
     * The bean ids form a consecutive block from 57345 upward. Each value must stay distinct,
     * because getBean switches on it to choose the bean class.
     */
    public static final int BEAN_ID_CREATE_NFCPAY_ORDER = 57345;

    public static final int BEAN_ID_GET_BUSCARDS = 57346;

    public static final int BEAN_ID_GET_SURPPORT_CITY = 57347;

    public static final int BEAN_ID_BUSCARD_CHECK = 57348;

    public static final int BEAN_ID_BUSCARD_PAYRESULT_CHECK = 57349;

    public static final int BEAN_ID_BUSCARD_ORDER_QUERY_INDEX = 57350;

    public static final int BEAN_ID_CREATE_NFCPAY_AGAIN_GET_ORDER = 57351;

    public static final int BEAN_ID_CREATE_NFCPAY_DELETE_CARD = 57352;

    public static final int BEAN_ID_CMS = 57353;

    public static final int BEAN_ID_GET_SURPORT_PHONE = 57354;

    public static final int BEAN_ID_PREPAY_CHECK = 57355;

    public static final int BEAN_ID_DISCHARGE = 57356;

    public static final int BEAN_ID_CREATE_NFCPAY_UPDATE_CARD = 57357;
    
    public static final int BEAN_ID_AUTO_UNBIND_CARD = 57358;

    private NfcBeanFactory() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * factories.
     */
    public synchronized static NfcBeanFactory getInstance() {

        if (instance == null) {

            instance = new NfcBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanid, String sessionid) {
        BaseBean bean = null;
        // An id with no case here leaves bean null, so the method returns null and registers
        // nothing.
        switch (beanid) {
            case BEAN_ID_CREATE_NFCPAY_ORDER:
                bean = new CreateNfcPayOrderBean(context);
                break;

            case BEAN_ID_GET_BUSCARDS:
                bean = new GetBusCardsBean(context);
                break;

            case BEAN_ID_GET_SURPPORT_CITY:
                bean = new GetSupportCityBean(context);
                break;

            case BEAN_ID_BUSCARD_CHECK:
                bean = new BusCardCheckBean(context);
                break;

            case BEAN_ID_BUSCARD_PAYRESULT_CHECK:
                bean = new BuscardPayResultCheckBean(context);
                break;
                
            case BEAN_ID_BUSCARD_ORDER_QUERY_INDEX:
                bean = new BusCardHistoryBean(context);
                break;    
            case BEAN_ID_CREATE_NFCPAY_AGAIN_GET_ORDER:
                bean = new CreateNfcPayAgainGetOrderBean(context);
                break;    
            case BEAN_ID_CREATE_NFCPAY_DELETE_CARD:
                bean = new CreateNfcPayDeleteCardBean(context);
                break;    
            case BEAN_ID_CMS:
                bean = new CmsBean(context);
                break;    
            case BEAN_ID_PREPAY_CHECK:
                bean = new BusCardPrePayCheckBean(context);
                break;
                
            case  BEAN_ID_DISCHARGE:
                bean = new DischargeBean(context);
                break;
            case BEAN_ID_CREATE_NFCPAY_UPDATE_CARD:
                bean = new CreateNfcPayUpdateCardBean(context);
                break;    
            case BEAN_ID_AUTO_UNBIND_CARD:
                bean = new AutoUnbindBean(context);
                break;    
        }
        // Registration is skipped for null, so BeanManager only receives constructed beans;
        // callers must still check the returned value for null.
        if (bean != null) {

            BeanManager.getInstance().addBean(sessionid, bean);
        }
        return bean;
    }
}
