package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardDischargeResponse;

/** Writes a paid charge to the card, step by step. */
public class DischargeBean extends NfcBean<BusCardDischargeResponse> {

    public DischargeBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_DISCHARGE, "/wallet/nfc/discharge", BusCardDischargeResponse.class);
    }

    /** One step of writing the paid order to the card: null instruction opens it, later steps carry the card's answer. */
    public void setParams(String cardAsn, String orderNo, String instruction, String apduPacNo, String apduOrderNum,
            String encryptionPIN, String mac) {
        params.put("card_asn", cardAsn);
        params.put("order_no", orderNo);
        params.put("instruction", instruction);
        params.put("apdu_pac_no", apduPacNo);
        params.put("apdu_order_num", apduOrderNum);
        params.put("encryption_pin", encryptionPIN);
        params.put("mac", mac);
    }
}
