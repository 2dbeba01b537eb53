package com.baidu.wallet.personal.ui;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;

/** The colour of a record's state: waiting (for payment or to be received) orange, closed grey, done green. */
class OrderStatusColorResolver {
    private final Context context;

    OrderStatusColorResolver(Context context) {
        this.context = context;
    }

    int getStateColor(int orderType, int state) {
        String name;
        if (state == 1 || state == 3 || state == 9) {
            name = "wallet_personal_state_waiting";
        } else if (state == 5) {
            name = "wallet_personal_state_closed";
        } else {
            name = "wallet_personal_state_done";
        }
        return ResUtils.getColor(context, name);
    }
}
