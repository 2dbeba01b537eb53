/*
 * Stand-in for the wallet SDK's base screen (Baidu wallet SDK, not served): the title bar that the
 * wallet's screens name by a string resource's name, their short messages, and the managed dialogs:
 * 1 loading, any other id a prompt (com.baidu.android.pay.view.PromptDialog) that the screen fills.
 */
package com.baidu.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.baidu.android.pay.res.ResourceUtils;
import com.baidu.android.pay.view.PromptDialog;

public class BdWalletBaseActivity extends Activity {

    protected void initActionBar(String titleName) {
        setTitle(ResourceUtils.getString(this, titleName));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("...");
            return loading;
        }
        return new PromptDialog(this);
    }
}
