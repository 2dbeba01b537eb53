/*
 * Stand-in for the wallet SDK's service router (com.baidu.wallet, not served): a wallet service by
 * its number opens the wallet screen of that number in SERVICES (its link_addr in BaiduWallet.PAGES),
 * with the service's JSON parameters as the extra "params"; an unknown number opens nothing.
 */
package com.baidu.wallet;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;
import java.util.Map;

public final class BaiduWalletServiceController {
    private static final BaiduWalletServiceController INSTANCE = new BaiduWalletServiceController();

    /** Service number to the link_addr of its screen. */
    public static final Map<String, String> SERVICES = new HashMap<String, String>();

    static {
        SERVICES.put("16", "transrecord");
    }

    public static BaiduWalletServiceController getInstance() {
        return INSTANCE;
    }

    public void gotoWalletService(Context context, String service, String params) {
        String page = BaiduWallet.PAGES.get(SERVICES.get(service));
        if (page != null) {
            context.startActivity(new Intent().setClassName(context, page).putExtra("params", params)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
