/* Stand-in for the wallet SDK's fingerprint reader (com.baidu.wallet, not served): a device, not rebuilt; no finger is enrolled. */
package com.baidu.wallet.fido.fingerprint;

import android.content.Context;

public final class FidoAndroid {
    private static final FidoAndroid INSTANCE = new FidoAndroid();

    public static FidoAndroid getInstance() {
        return INSTANCE;
    }

    public boolean hasEnrolledFingerprints(Context context) {
        return false;
    }
}
