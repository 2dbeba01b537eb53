/*
 * Stand-in for the wallet SDK's title-bar screen (com.baidu.wallet.core, not served): a BeanActivity
 * whose layout the screen names (onBindLayoutId) and whose views it takes in init(root); the loading
 * dialog is the managed dialog -1.
 */
package com.baidu.wallet.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

public abstract class BaseActionBarActivity extends BeanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(onBindLayoutId(), null);
        setContentView(root);
        init(root);
    }

    protected abstract int onBindLayoutId();

    protected abstract void init(View root);

    protected void showLoadingDialog() {
        WalletGlobalUtils.safeShowDialog(this, -1, "");
    }

    protected void closeLoadingDialog() {
        WalletGlobalUtils.safeDismissDialog(this, -1);
    }

    protected boolean isStrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
