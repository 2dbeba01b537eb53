/* Stand-in for the wallet SDK's loading dialog (com.baidu.wallet.base, not served): a progress dialog with a message. */
package com.baidu.wallet.base.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setMessage("...");
    }
}
