/*
 * Holds the bank-card transfer configuration from a bean request. It counts as valid only when
 * user_quota and quota_info are both present, and storeResponse puts the whole object into the
 * shared TransferCache.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.transfer.cache.TransferCache;

import java.io.Serializable;

public class TransferBankCardConfigResponse implements IBeanResponse, Serializable  {
	private static final long serialVersionUID = 8879900004651325817L;
	
	public FeeKind fee;
	
	public Payee[] payee; 
	
	public QuotaInfo[] quota_info;
	
	public UserQuota user_quota;
	
	public Info info;
	
	public Announce announce;

	@Override
	public boolean checkResponseValidity() {
		// fee, payee, info and announce may still be null on a response that passes this check.
		return user_quota != null && quota_info != null;
	}

	@Override
	public void storeResponse(Context context) {
		TransferCache.getInstance().store(this);
	}

}
