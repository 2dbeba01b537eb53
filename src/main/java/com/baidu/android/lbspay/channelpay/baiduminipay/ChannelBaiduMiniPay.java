/*
 * Starts a payment through the wallet SDK's doPay from the calling activity. It passes the
 * caller's app label, package name and activity class name as extra parameters, along with order
 * info taken from the pay content. The result callback hands the code to the inherited result
 * handler and then clears the shared MiniPayHelper singleton, so the next helper lookup builds a
 * fresh instance.
 */
package com.baidu.android.lbspay.channelpay.baiduminipay;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.lbspay.channelpay.IChannelPay;
import com.baidu.android.lbspay.channelpay.PayDataBean;
import com.baidu.android.lbspay.channelpay.baidu.ChannelBaiduPay;
import com.baidu.android.lbspay.network.GetPayContent;
import com.baidu.android.minipay.api.BaiduWallet;
import com.baidu.android.minipay.api.PayCallBack;
import com.baidu.wallet.core.beans.BeanConstants;

import java.util.HashMap;

/**
 * 百度小钱包支付
 *
 */
public class ChannelBaiduMiniPay extends ChannelBaiduPay {

    @Override
    public void pay(final Activity act, GetPayContent getPayContent) {
        // mContext is set before anything else because the result callback later uses it to reach
        // the MiniPayHelper singleton.
        mContext = act;
        mState = IChannelPay.State.Paying;
        if (null != act) {
            HashMap<String, String> extParams = new HashMap<String, String>();
            extParams.put("key_remote_app_name", getAppName(act));
            extParams.put("key_remote_pkg_name", act.getPackageName());
            extParams.put("key_remote_where_to_back", act.getLocalClassName());

            // 获取小钱包支付参数 在 PayDataBean.params 中
            PayDataBean dataBean = getPayData(getPayContent);
            // A missing pay bean does not stop the call; doPay then receives an empty order
            // string.
            String orderInfo = dataBean != null ? dataBean.params : "";
            // Any exception from doPay is only printed, and mState stays Paying.
            try {
                BaiduWallet.getInstance().doPay(act, orderInfo, new PayCallBack() {

                    @Override
                    public void onPayResult(int stateCode, String status_msg) {
                        handlepayResult(stateCode, status_msg);
                        // 清空单例
                        MiniPayHelper.getInstance(mContext).clearInstance();
                    }

                    // 隐藏加载对话框
                    @Override
                    public boolean isHideLoadingDialog() {
                        return true;
                    }
                }, extParams, BeanConstants.CHANNEL_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取应用程序名称
     */
    public String getAppName(Context act) {
        // Falls back to an empty name on any failure, for example a ClassCastException if the
        // label is a CharSequence that is not a String.
        String appName = "";
        try {
            appName = (String) act.getPackageManager().getApplicationLabel(act.getApplicationInfo());
        } catch (Exception e) {
        }

        return appName;
    }

}
