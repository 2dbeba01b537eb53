/*
 * Stand-in for the wallet SDK's entry (Baidu wallet, not served): a billing service, so it is not
 * rebuilt. The wallet's user is the pass session; a payment answers what the cashier stand-in
 * (com.baidu.android.lbspay.BaiduLBSPay) answers: not paid, unless a test said otherwise.
 * The wallet's entries (getWalletOuterInterface) come from the wallet server, here the shop server
 * replacement (/wallet/outerinterface); accessWalletEntry opens an entry: a native one ("type" 1)
 * by its link_addr, the wallet screen of that name in PAGES, a web one by its address.
 * The real-name check is an identity service, not rebuilt: it answers not done.
 */
package com.baidu.wallet.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import org.json.JSONObject;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, PayCallBack back) {
        int status = BaiduLBSPay.getInstance().answer();
        back.onPayResult(status, status == BaiduLBSPay.PAID ? "paid" : "not paid");
    }

    /** The same payment with the caller's extra parameters (user type, token): not paid either. */
    public void doPay(Context context, String orderInfo, PayCallBack back, Map<String, String> params) {
        doPay(context, orderInfo, back);
    }

    /** The payment of an order through the cashier's own screen: the same answer as doPay. */
    public void doPrecashierPay(Context context, String payUrl, PayCallBack back, Map<String, String> params,
            com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse order) {
        doPay(context, payUrl, back, params);
    }

    /** The wallet's user is the host's pass session (as login answers). */
    public boolean isLogin() {
        return SapiAccountManager.getInstance().getSession() != null;
    }

    /** 0: the token is the session's BDUSS. */
    public int getLoginType() {
        return 0;
    }

    public String getLoginToken() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session == null ? "" : session.bduss;
    }

    /** The wallet's home (its entries come from the wallet server). */
    public void startWallet(Context context) {
        context.startActivity(new Intent().setClassName(context, PAGES.get("home")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The wallet's native screens by the link_addr of their entries. */
    public static final Map<String, String> PAGES = new HashMap<String, String>();

    static {
        PAGES.put("home", "com.baidu.wallet.home.WalletHomeActivity");
        PAGES.put("collectioncode", "com.baidu.wallet.collectioncode.ui.PreCheckCollectionCodeActivity");
        PAGES.put("balancecharge", "com.baidu.wallet.balance.BalanceChargeActivity");
        PAGES.put("transfer", "com.baidu.wallet.transfer.TransferHomePageActivity");
        PAGES.put("buscard", "com.baidu.wallet.nfc.BusCardWelcomeActivity");
        PAGES.put("transrecord", "com.baidu.wallet.personal.ui.TransCenterListActivity");
        PAGES.put("bankcard", "com.baidu.personal.ui.MyBankCardActivity");
    }

    public static final int RNAUTH_NOT_DONE = 2;

    /** Asks the wallet server for the wallet's entries; the listener gets 0 and the answer's data, or an error. */
    public String getWalletOuterInterface(final Context context, final IWalletOuterInterfaceListener listener) {
        BaseBean<Object> bean = new BaseBean<Object>(context) {
            public int getBeanId() {
                return 0;
            }

            public String getUrl() {
                return "/wallet/outerinterface";
            }

            public Class<Object> getResponseClass() {
                return Object.class;
            }
        };
        bean.setResponseCallback(new com.baidu.apollon.beans.IBeanResponseCallback() {
            public void onBeanExecSuccess(int beanId, Object response, String info) {
                listener.onReceived(0, new com.google.gson.Gson().toJson(response));
            }

            public void onBeanExecFailure(int beanId, int errorCode, String errorMsg) {
                listener.onReceived(errorCode, errorMsg);
            }
        });
        bean.execBean();
        return "";
    }

    /** Opens a wallet entry ({"type", "link_addr"}): a native wallet screen, or a web page. */
    public void accessWalletEntry(Context context, String entry) {
        try {
            JSONObject json = new JSONObject(entry);
            String link = json.optString("link_addr");
            Intent intent;
            if (PAGES.containsKey(link)) {
                intent = new Intent().setClassName(context, PAGES.get(link));
            } else if (link.startsWith("http")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            } else {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (org.json.JSONException e) {
            startWallet(context);
        }
    }

    public void openH5Module(Context context, String url) {
        openH5Module(context, url, false);
    }

    public void openH5Module(Context context, String url, boolean showShare) {
        if (url != null && url.startsWith("http")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The wallet's user is the host's pass session. */
    public void login(ILoginBackListener listener) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            listener.onSuccess(0, session.bduss);
        } else {
            listener.onFail(-1, "");
        }
    }

    /** 5003 (the login expired): the wallet forgets its user, of which it keeps none here. */
    public void handlerWalletError(int errorCode) {
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
        callBack.onRNAuthResult(RNAUTH_NOT_DONE, "");
    }
}
