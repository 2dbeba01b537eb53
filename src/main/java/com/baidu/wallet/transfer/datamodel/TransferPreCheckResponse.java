package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/** The check of a wallet account payee: who receives, the amount hint, when the money arrives. */
public class TransferPreCheckResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public TransferPayeeInfo payee_info;
    public String amount_default_hint;
    public String receive_time;
    public TransferArriveInfo arrive_info;
    public PayeeChangeHistory payee_change_history;

    @Override
    public boolean checkResponseValidity() {
        return payee_info != null;
    }

    @Override
    public void storeResponse(Context context) {
    }

    /** The payee: the account (username), its display form, the masked true name, whether the name can be checked. */
    public static class TransferPayeeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String payee_username;
        public String payee_account_display;
        public String payee_true_name;
        public String payee_recv_type;
        public String payee_mobile;
        public String payee_is_authod;
        public String payee_can_check;
        public String portrait_sign;
        public String notify_payee_mobile;
        public String notify_payee_mobile_back;
    }

    /** The arrival speeds on offer and the one chosen by default. */
    public static class TransferArriveInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String arrive_explain;
        public String default_type_value;
        public TransferArriveType[] arrive_type;
    }

    public static class TransferArriveType implements Serializable {
        private static final long serialVersionUID = 1L;
        public String type_name;
        public String type_value;
    }

    /** The payee moved to another account ("1"): the new one is offered beside the old. */
    public static class PayeeChangeHistory implements Serializable {
        private static final long serialVersionUID = 1L;
        public String is_changed;
        public TransferPayeeInfo new_account;
    }
}
