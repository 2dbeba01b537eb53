/*
 * Opens a wallet H5 page for the url string in the action parameters by calling openH5Module with
 * the application context on the calling thread. A missing parameter object or an empty url is
 * only logged, and the result is success in every branch.
 */
package com.baidu.cyvoto.actionprovider.pay;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.wallet.api.BaiduWallet;

import org.json.JSONObject;

public class WalletCreditAction  extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }


    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject param, Component component, String actionKey) {
        if (param != null) {
            String url = param.optString("url");
            // optString returns an empty string for an absent key, so a missing url and an empty
            // url both take the logging branch.
            if (!TextUtils.isEmpty(url)) {
                BaiduWallet.getInstance().openH5Module(BNApplication.getInstance(), url, true);
            } else {
                Log.i("WalletCredit", "url is null");
            }
        } else {
            Log.i("WalletCredit", "jsonObject is null");

        }
        return ActionResult.success();
    }
}
