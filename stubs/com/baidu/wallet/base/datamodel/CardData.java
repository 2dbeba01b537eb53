/* Stand-in for the wallet SDK's card data (com.baidu.wallet.base, not served): a bound card as the wallet server answers it (amounts in fen). */
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class CardData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class BondCard implements Serializable {
        private static final long serialVersionUID = 1L;
        public String account_no;
        public String account_no_head_tail;
        public String bank_name;
        public String single_quota;
        public ChannelQuota channel_quota;
    }

    /** The pay channel's limits of a card. */
    public static class ChannelQuota implements Serializable {
        private static final long serialVersionUID = 1L;
        public String single_limit;
        public String day_limit;
        public String month_limit;
    }
}
