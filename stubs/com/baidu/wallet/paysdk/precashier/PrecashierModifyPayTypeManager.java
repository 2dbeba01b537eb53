/*
 * Stand-in for the pay SDK's pay type choice (com.baidu.wallet.paysdk, not served): the cashier's
 * screen that offers the user's other pay types is the pay platform's, not rebuilt. No other pay
 * type can be had here, so the choice answers that the type was kept (no data, the same session),
 * and the screen asks its pay method again.
 */
package com.baidu.wallet.paysdk.precashier;

import android.content.Context;

import java.util.Map;

public final class PrecashierModifyPayTypeManager {
    private static final PrecashierModifyPayTypeManager INSTANCE = new PrecashierModifyPayTypeManager();

    private Object payTypeParams;
    private String spNo;

    public static PrecashierModifyPayTypeManager getInstance() {
        return INSTANCE;
    }

    /** What the choice opens on: whether the balance may be chosen, the current default. */
    public Object createPayTypeParams(boolean balanceAllowed, PrecashierModifyPayTypeDefaultData current) {
        return new Object[]{balanceAllowed, current};
    }

    public void setPayTypeParams(Object params) {
        payTypeParams = params;
    }

    public void setSpNo(String spNo) {
        this.spNo = spNo;
    }

    public void modifyPayType(Context context, Map<String, String> params, ModifyPayTypeCallback callback) {
        callback.onPayTypeChanged(null, params.get("session_no") == null ? "" : params.get("session_no"));
    }

    public void clear() {
        payTypeParams = null;
        spNo = null;
    }
}
