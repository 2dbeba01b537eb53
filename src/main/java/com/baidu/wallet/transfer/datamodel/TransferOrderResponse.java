package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;

import java.io.Serializable;

/** The order of a transfer: where it is paid (jump_url, or the cashier's order), whether its result page follows. */
public class TransferOrderResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public String order_no;
    public String jump_url;
    public PrecashierCreateOrderResponse cashdesk_return;
    /** "1": the result page opens after the payment. */
    public String goto_result_page;

    public boolean isGotoResultActivity() {
        return "1".equals(goto_result_page);
    }

    @Override
    public boolean checkResponseValidity() {
        return order_no != null;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
