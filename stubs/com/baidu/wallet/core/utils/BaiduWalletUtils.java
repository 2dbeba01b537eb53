/* Stand-in for the wallet SDK's screen helpers (com.baidu.wallet.core, not served). */
package com.baidu.wallet.core.utils;

import android.app.Activity;

public final class BaiduWalletUtils {
    private BaiduWalletUtils() {
    }

    /** The screen shown again after another closed: no animation. */
    public static void finishActivityAnim(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}
