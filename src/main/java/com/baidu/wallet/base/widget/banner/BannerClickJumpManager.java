/*
 * Routes a banner tap to a wallet action chosen by the type string: "3" opens a wallet service,
 * "1" an H5 page that may need login first, "2" a page through the login helper, and "4" a host
 * native call. sdkJump first reports the tap through sendEvent, which subclasses may override, and
 * then dispatches. An empty link_addr or any other type does nothing further.
 */
package com.baidu.wallet.base.widget.banner;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;

/**
 * Banner 动作跳转.
 */
public class BannerClickJumpManager {
    /**
     * Protected, so a subclass can place its own instance here before getInstance first runs, and
     * getInstance then returns that instance with its overridden sendEvent.
     */
    protected static BannerClickJumpManager mInstance;

    protected BannerClickJumpManager() {
    }

    public static synchronized BannerClickJumpManager getInstance() {
        if (mInstance == null) {
            mInstance = new BannerClickJumpManager();
        }

        return mInstance;
    }

    /**
     * banner点击事件回调，默认空实现
     *
     * @param mContext
     * @param name
     * @param type
     * @param link_addr
     * @param isFinance
     */
    protected void sendEvent(Context mContext, String name, String type, String link_addr, boolean isFinance) {
        
    }

    /**
     * 点击配置banner跳转
     * <p>
     * 3.模板内接入钱包功能渠道；4nanive方法
     * <p>
     * 1.H5链接,2 客户端功能,3客户端功能,协议交互,4 native方法
     *
     * @param name
     * @param type
     * @param link_addr
     * @param prevlogin
     */
    public void sdkJump(final Context mContext, String name,
                        final String type, final String link_addr, final boolean prevlogin, boolean isFinance) {
        // The event is sent before any checks, so taps that end up doing nothing are still
        // reported.
        sendEvent(mContext, name, type, link_addr, isFinance);

        if ("3".equals(type) && !TextUtils.isEmpty(link_addr)) {
            BaiduWalletServiceController.getInstance().gotoWalletService(mContext, link_addr, "");
        } else if ("1".equals(type) && !TextUtils.isEmpty(link_addr)) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                GlobalUtils.toast(mContext, ResUtils.getString(mContext, "ebpay_no_network"));
                return;
            }

            // With prevlogin set and no user logged in, the page opens only after login succeeds,
            // and a failed login leaves the tap with no effect.
            if (prevlogin) {
                if (!WalletLoginHelper.getInstance().isLogin()) {
                    WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                        @Override
                        public void onSuccess(int resultCode, String displayMessage) {
                            BaiduWalletDelegate.getInstance().openH5Module(mContext, link_addr, true);
                        }

                        @Override
                        public void onFail(int resultCode, String displayMessage) {
                        }
                    });
                } else {
                    BaiduWalletDelegate.getInstance().openH5Module(mContext, link_addr, true);
                }
            } else {
                BaiduWalletDelegate.getInstance().openH5Module(mContext, link_addr, true);
            }
        } else if ("2".equals(type) && !TextUtils.isEmpty(link_addr)) {
            // Unlike type "1", this path has no login gate.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                GlobalUtils.toast(mContext, ResUtils.getString(mContext, "ebpay_no_network"));
            } else {
                WalletLoginHelper.getInstance().startPage(link_addr);
            }
        } else if ("4".equals(type) && !TextUtils.isEmpty(link_addr)) {
            // Passes link_addr straight to the host with an empty second argument, and skips the
            // network check.
            BaiduWalletDelegate.getInstance().invokeHostNative(link_addr, "");
        }
    }
}
