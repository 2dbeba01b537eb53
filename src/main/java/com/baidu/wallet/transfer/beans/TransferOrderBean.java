package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.base.datamodel.TransferRequest;

import java.util.Map;

/** The order of a transfer (to an account or a bank card); the server answers where it is paid. */
abstract class TransferOrderBean<T> extends TransferBean<T> {

    TransferOrderBean(Context context) {
        super(context);
    }

    /** The transfer handed on by the screens: payee, amount (yuan), reason, phone to notify, pay type. */
    @Override
    protected Map<String, String> getRequestParams() {
        TransferRequest r = request();
        if (r != null) {
            put("payee_name", r.mPayeeName);
            put("payee_account", r.mAccount);
            put("payee_bank_code", r.mPayeeBankCode);
            put("payee_bank_name", r.mPayeeBankName);
            put("id_tpl", r.mIdTpl);
            put("check_name", r.mCheckName);
            put("pay_amount", r.mPayAmount);
            put("reason", r.mPayeeReason);
            put("notify_mobile", r.mSuggetNotifyPayeeMobileBack);
            put("pay_type", r.mPayType);
            put("card_no", r.mCardNo);
            put("arrive_type", r.mTransferArriveType);
            put("cashdesk", r.mCashdeskParam);
        }
        return super.getRequestParams();
    }
}
