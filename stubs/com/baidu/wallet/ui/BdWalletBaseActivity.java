/*
 * Stand-in for the wallet SDK's base screen (Baidu wallet SDK, not served): the title bar that the
 * wallet's screens name by a string resource's name, and their short messages.
 */
package com.baidu.wallet.ui;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.android.pay.res.ResourceUtils;

public class BdWalletBaseActivity extends Activity {

    protected void initActionBar(String titleName) {
        setTitle(ResourceUtils.getString(this, titleName));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
