/* Stand-in for the wallet SDK's pay data (com.baidu.wallet.base, not served): the pay types as the wallet server answers them (amounts in fen). */
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class PayData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The pay types of a payment: the default ("balance" or "easypay"), the balance, the bound cards. */
    public static class DirectPayPay implements Serializable {
        private static final long serialVersionUID = 1L;
        public String default_pay_type_display;
        public Balance balance;
        public EasyPay easypay;
    }

    public static class Balance implements Serializable {
        private static final long serialVersionUID = 1L;
        public String balance_amount;
    }

    public static class EasyPay implements Serializable {
        private static final long serialVersionUID = 1L;
        public CardData.BondCard[] bind_card_arr;
    }
}
