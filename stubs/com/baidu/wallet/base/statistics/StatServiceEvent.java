/* Stand-in for the wallet SDK's statistics event names (com.baidu.wallet.base, not served). */
package com.baidu.wallet.base.statistics;

public final class StatServiceEvent {
    public static final String EVENT_CHARGE_COSTOMER_SERVICE_CLICK = "chargeCustomerServiceClick";

    private StatServiceEvent() {
    }
}
