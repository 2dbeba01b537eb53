/* Stand-in for the wallet SDK's user data (com.baidu.wallet.base, not served): the merchant (sp) of a payment. */
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class SP implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sp_no;
        public String serial_num;
    }
}
