package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;

/** The bank of a card number (by its first digits), or of the bank code chosen, and when money arrives there. */
public class IdentifyBankBean extends TransferBean<IdentifyBankResponse> {

    public IdentifyBankBean(Context context) {
        super(context);
    }

    public String cardNo;
    public String bankCode;
    public String bankIconUrl;
    public String bankName;

    @Override
    protected java.util.Map<String, String> getRequestParams() {
        put("card_no", cardNo);
        put("bank_code", bankCode);
        return super.getRequestParams();
    }

    @Override
    public int getBeanId() {
        return 4;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/identifybank";
    }

    @Override
    public Class<IdentifyBankResponse> getResponseClass() {
        return IdentifyBankResponse.class;
    }
}
