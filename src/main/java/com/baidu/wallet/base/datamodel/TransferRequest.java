package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

import java.io.Serializable;

/**
 * A transfer as the screens fill it in and hand it on through the request cache (under
 * "request_id_transfer"): to a bank card (type 1: the payee's name, bank and card number) or to a
 * wallet account (type 2: the account and the checked payee); the confirm screen adds the amount
 * (yuan, two places), the phone to notify, the reason, and what the pay method answered.
 */
public class TransferRequest implements BeanRequestCache.IBeanRequest, Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_BANK_CARD = 1;
    public static final int TYPE_ACCOUNT = 2;

    public int mTransferType;
    /** The payee's kind as the server names it ("1" card, "10" account). */
    public String mPayee_type;
    /** The card number or the account. */
    public String mAccount;
    public String mAccountToDisplay;
    public String mPayeeName;
    public String mPayeeCanCheck;
    public String mPayeeIsAuthod;
    public String mPayeeMobile;
    public String mPayeeBankName;
    public String mPayeeBankCode;
    public String mIconShow;
    public String mIdTpl;
    public String mInputAmount;
    public String mSuggetNotifyPayeeMobileShow;
    public String mSuggetNotifyPayeeMobileBack;
    public String mAmountDefaultHint;
    public String mReceiveTime;
    public TransferPreCheckResponse.TransferArriveInfo mTransferArriveInfo;
    public String mTransferArriveType;
    /** The amount in yuan ("12.50"). */
    public String mPayAmount;
    public String mPayeeReason;
    /** The payee's full name as the payer typed it for the name check. */
    public String mCheckName;
    public String mCashdeskParam;
    public String mPreCashdesk;
    public String mSerialNum;
    public String mPayType;
    public String mCardNo;

    @Override
    public String getRequestId() {
        return "request_id_transfer";
    }

    /** A known kind with its payee: a card needs the payee's name and card number, an account the account. */
    public boolean checkRequestValidityWithOutPayAmount() {
        if (mTransferType == TYPE_BANK_CARD) {
            return !TextUtils.isEmpty(mPayeeName) && !TextUtils.isEmpty(mAccount);
        }
        return mTransferType == TYPE_ACCOUNT && !TextUtils.isEmpty(mAccount);
    }
}
