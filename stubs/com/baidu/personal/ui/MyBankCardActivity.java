/*
 * Stand-in for the wallet's personal plug-in screen that holds "my bank cards" (not in the tree; the
 * wallet entry "bankcard" opens it): it shows the tree's MyBankCardFragment, hands the back key to
 * the plug-in's page in front and its managed dialogs to the fragment.
 */
package com.baidu.personal.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.personal.WalletPlugin;

public class MyBankCardActivity extends Activity {
    private MyBankCardFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        if (savedInstanceState == null) {
            fragment = new MyBankCardFragment();
            getFragmentManager().beginTransaction().add(root.getId(), fragment, "bankcard").commitNow();
        } else {
            fragment = (MyBankCardFragment) getFragmentManager().findFragmentByTag("bankcard");
        }
    }

    @Override
    public void onBackPressed() {
        WalletPlugin.CurrentActivityCallback page = WalletPlugin.getCurrentActivityCallback();
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return fragment.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        fragment.onPrepareDialog(id, dialog);
    }
}
