/* Stand-in for the pay SDK's chosen pay type (com.baidu.wallet.paysdk, not served): balance or a bound card. */
package com.baidu.wallet.paysdk.precashier;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;

public class PrecashierModifyPayTypeDefaultData {
    public String defaultType;
    public CardData.BondCard card;
    public PayData.Balance balance;
}
