package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;

/** The check of a card payee: name, bank and card number. */
public class CardCheckBean extends TransferBean<TransferCardCheckResponse> {

    public CardCheckBean(Context context) {
        super(context);
    }

    public void setPayeeInfo(String name, String bankCode, String cardNo) {
        put("payee_name", name);
        put("bank_code", bankCode);
        put("card_no", cardNo);
    }

    /** A payee kept by the server: its card number is known there. */
    public void setIdTpl(String idTpl) {
        put("id_tpl", idTpl);
    }

    @Override
    public int getBeanId() {
        return 10;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/cardcheck";
    }

    @Override
    public Class<TransferCardCheckResponse> getResponseClass() {
        return TransferCardCheckResponse.class;
    }
}
