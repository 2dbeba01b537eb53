/*
 * Stand-in for the older pay SDK's user pay data (com.baidu.paysdk, not served): the user (whether a
 * pay password is set), the bank cards bound for easy pay, whether more may be added. The wallet
 * server (here the shop server replacement) sends them plain, so decrypt leaves them as they are.
 */
package com.baidu.paysdk.datamodel;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;

import java.io.Serializable;

public class DirectPayContentResponse implements Serializable {

    public static class UserInfo implements Serializable {
        public String has_mobile_pwd;

        public boolean hasMobilePwd() {
            return "1".equals(has_mobile_pwd);
        }

        public void decrypt() {
        }
    }

    /** A bound card: bank, its code, the number's last four digits, 1 credit or 2 debit. */
    public static class BondCard implements Serializable {
        public String bank_name;
        public String bank_code;
        public String account_no;
        public int card_type;
    }

    public static class EasyPay implements Serializable {
        public BondCard[] bind_card_arr;

        public void decrypt() {
        }
    }

    public static class PayInfo implements Serializable {
        public EasyPay easypay;
    }

    public UserInfo user;
    public PayInfo pay;
    public String add_bank_card_enabled;

    /** The user and the card list are there. */
    public boolean checkResponseValidity() {
        return user != null && pay != null && pay.easypay != null && pay.easypay.bind_card_arr != null;
    }

    /** Kept as the user's pay data (PayDataCache). */
    public void storeResponse(Context context) {
        PayDataCache.getInstance().setPayResponse(this);
    }
}
