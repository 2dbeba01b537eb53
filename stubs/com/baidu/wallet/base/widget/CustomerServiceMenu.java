/* Stand-in for the wallet SDK's customer-service menu (com.baidu.wallet.base, not served): a BdMenu that starts with the bill item of the given id. */
package com.baidu.wallet.base.widget;

import android.view.View;

public class CustomerServiceMenu extends BdMenu {
    public CustomerServiceMenu(View anchor, int billItemId) {
        super(anchor);
        add(billItemId, "账单", null);
    }
}
