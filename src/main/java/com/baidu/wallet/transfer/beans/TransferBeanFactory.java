/*
 * Maps integer bean IDs to new transfer request beans, each built with the caller's Context, and
 * registers every bean it creates with the shared BeanManager under the caller's tag. Callers get
 * the single factory through the synchronized getInstance and then call getBean once per request.
 * No bean is cached, so every call makes a fresh one. An ID with no matching case yields null and
 * registers nothing.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class TransferBeanFactory implements IBeanFactory {
	// Beans for different function
	public static final int BEAN_ID_BANKCARD_GET_ORDER = 1;
	public static final int BEAN_ID_TRANSFER_BANKCARD_CONFIG = 2;
	public static final int BEAN_ID_SUPPORT_BANKS = 3;
	public static final int BEAN_ID_IDENTIFY_BANK = 4;
	public static final int BEAN_ID_GET_TRANSFER_HISTORY = 5;

	public static final int BEAN_ID_TRANSFER_ACCOUNT_CONFIG = 6;
	public static final int BEAN_ID_ACCOUNT_GET_ORDER = 7;
	public static final int BEAN_ID_TRANSFER_RECORD = 9;
	public static final int BEAN_ID_CARD_CHECK = 10;
	public static final int BEAN_ID_GET_PAY_METHOD = 11;
	public static final int BEAN_ID_GET_TRANSFER_RESULT_PAGE = 12;
	public static final int BEAN_ID_TRANSFER_PAYEE_NAME_CHECK = 13;
	public static final int BEAN_ID_TRANSFER_PRE_CHECK = 15;
	public static final int BEAN_ID_TRANSFER_HISTORY_DELETE = 17;

	/**
	 * Created lazily on the first getInstance call and never replaced afterwards.
	 */
	private static TransferBeanFactory instance = null;

	/**
	 * 不允许被实例化
	 */
	private TransferBeanFactory() {

	}

	/**
	 * 单例模式
	 */
	public static synchronized TransferBeanFactory getInstance() {
		// The method is synchronized, so two threads racing on the first call cannot both see null
		// and build two factories.
		if (instance == null) {
			instance = new TransferBeanFactory();
		}
		return instance;
	}

	/**
	 * Each call constructs a new bean, so two calls with the same ID and tag give two distinct
	 * objects, and both are passed to BeanManager.
	 */
	@Override
	public BaseBean<?> getBean(Context context, int beanId, String tag) {
		BaseBean<?> result = null;
		switch (beanId) {

		case BEAN_ID_BANKCARD_GET_ORDER:
			result = new BankcardGetOrderBean(context);
			break;
			
		case BEAN_ID_CARD_CHECK:
			result = new CardCheckBean(context);
			break;
			
		case BEAN_ID_GET_PAY_METHOD:
			result = new GetPayMethodBean(context);
			break;
			
		case BEAN_ID_TRANSFER_BANKCARD_CONFIG:
			result = new BankCardConfigBean(context);
			break;

		case BEAN_ID_SUPPORT_BANKS:
			result = new SupportBanksBean(context);
			break;
		case BEAN_ID_IDENTIFY_BANK:
			result = new IdentifyBankBean(context);
			break;
		case BEAN_ID_GET_TRANSFER_HISTORY:
			result = new TransferHistoryBean(context);
			break;
			
		case BEAN_ID_TRANSFER_RECORD:
			result = new TransferRecordBean(context);
			break;

		case BEAN_ID_TRANSFER_ACCOUNT_CONFIG:
			result = new TransferAccountConfigBean(context);
			break;
			
		case BEAN_ID_TRANSFER_PAYEE_NAME_CHECK:
			result = new PayeeNameCheckBean(context);
			break;
			
		case BEAN_ID_ACCOUNT_GET_ORDER:
			result = new AccountGetOrderBean(context);
			break;
		case BEAN_ID_TRANSFER_PRE_CHECK:
			result = new TransferPreCheckBean(context);
			break;
			
		case BEAN_ID_GET_TRANSFER_RESULT_PAGE:
			result = new TransferResultPageBean(context);
			break;
		case BEAN_ID_TRANSFER_HISTORY_DELETE:
			result = new TransferDeletePayeeBean(context);
			break;
		// An unknown ID leaves result null. For example, 8 has no constant here and returns null.
		default:
			break;
		}
		// The null check keeps unknown IDs from adding a null entry to BeanManager under the tag.
		if (result != null) {
			BeanManager.getInstance().addBean(tag, result);
		}
		return result;
	}

}
