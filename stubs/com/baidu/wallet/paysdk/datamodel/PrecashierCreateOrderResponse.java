/* Stand-in for the pay SDK's cashier order (com.baidu.wallet.paysdk, not served): what an order answer hands the cashier. */
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class PrecashierCreateOrderResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String order_no;
}
