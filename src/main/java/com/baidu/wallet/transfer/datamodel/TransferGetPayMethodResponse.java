package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;

import java.io.Serializable;
import java.util.Map;

/**
 * How the user would pay a transfer: the pay method (ret "0" usable; the merchant, the cashier's
 * session, the pay types), the merchant's quotas and the limits of balance and card payments (fen),
 * whether the user's name is verified, and the account level of a limited ("stark") account.
 */
public class TransferGetPayMethodResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public PayMethod pay_method;
    public String sp_balance_quota;
    public String sp_card_quota;
    public String single_limit;
    public String day_quota;
    public String month_limit;
    public String single_balance_limit;
    public String day_quota_balance;
    public String month_balance_limit;
    public String is_authed;
    public String fastpay_explain;
    public String fastpay_explain_hl;
    public String stark_account_explain;
    public String stark_account_explain_hl;
    /** "1".."3" the level of a limited account ("" none). */
    public String stark_account_level;
    /** What a limited account may still pay (fen). */
    public String stark_account_limit;

    @Override
    public boolean checkResponseValidity() {
        return pay_method != null;
    }

    @Override
    public void storeResponse(Context context) {
    }

    public boolean isStarkgetStarkAcountLevel12() {
        return "1".equals(stark_account_level) || "2".equals(stark_account_level);
    }

    public boolean isStarkgetStarkAcountLevel3() {
        return "3".equals(stark_account_level);
    }

    /** A limited account's limit in fen; -1 for an account without one (it bounds nothing). */
    public int getStarkAcountLimit() {
        if (TextUtils.isEmpty(stark_account_level) || TextUtils.isEmpty(stark_account_limit)) {
            return -1;
        }
        try {
            return Integer.parseInt(stark_account_limit.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static class PayMethod implements Serializable {
        private static final long serialVersionUID = 1L;
        public String ret;
        public Content content;
    }

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        public UserData.SP sp;
        public Map<String, String> cashdesk;
        public PayData.DirectPayPay pay;
    }
}
