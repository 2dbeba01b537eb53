/*
 * Opens the wallet for the user, running a login first when needed. If the parameters carry a
 * non-empty info string, it goes straight to that wallet entry. Otherwise it shows a progress
 * dialog and asks the wallet SDK for its outer interface data. It then caches the JSON reply and,
 * when the reply contains a title, posts a runnable to the main thread that opens the entry built
 * from that title. The dialog field is shared by the request path, the cancel listener, the reply
 * callback and the destroy listener, and each of them dismisses it and sets it to null.
 */
package com.baidu.cyvoto.actionprovider.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.IWalletOuterInterfaceListener;

import com.google.gson.Gson;
import org.json.JSONObject;

/**
 *  获取钱包信息
 */
public class WalletInterfaceAction extends Action {

    /**
     * Loading dialog shown while the interface request is pending. It is null when no dialog is
     * showing, and a new one is built on the next load because every dismissal path also clears
     * the field.
     */
    private ProgressDialog dialog;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(final HostContext hostContext,
            JSONObject param,
            Component component, String actionKey) {
        // Bound to the main looper so the title runnable, posted from the SDK reply, runs on the
        // UI thread. The handler is captured by the destroy listener so a runnable that has not
        // yet run can be dropped.
        final Handler handler = new Handler(Looper.getMainLooper());
        // optString returns an empty string for a missing key, so parameters without info fall
        // through to loading the interface data.
        if (param != null && !TextUtils.isEmpty(param.optString("info"))) {
            openWalletWithLogin(param.optString("info"));
        }else{
            loadWalletInterface(hostContext, handler);
        }
        // 注册生命周期监听，以在页面销毁时关闭加载框并清除待处理的回调
        hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
            @Override
            public void onDestroy() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (handler != null) {
                    // Passing null removes every callback and message queued on this handler,
                    // including a WalletTitleRunnable that has not yet run.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
        return ActionResult.success();
    }

    /**
     * Carries a parsed title from the SDK reply to the main thread and opens its wallet entry
     * there. If the account is not logged in, it logs in first; a failed login leaves the wallet
     * closed.
     */
    class WalletTitleRunnable implements Runnable {

        WalletUtil.WalletTitle title;

        WalletTitleRunnable(WalletUtil.WalletTitle title) {
            this.title = title;
        }

        @Override
        public void run() {
            if ( BNApplication.getInstance().accountService().isLogin()) {
                openWalletTitle(title);
            } else {
                BNApplication.getInstance().accountService().login(new LoginListener() {
                    @Override
                    public void onLoginSuccess(AccountService accountService) {
                        openWalletTitle(title);
                    }

                    @Override
                    public void onLoginFailed(AccountService accountService) {
                    }
                });
            }
        }
    }

    /**
     * If info is empty it opens the wallet home, otherwise the entry named by info. This happens
     * at once when logged in, or from the login success callback otherwise; a login failure does
     * nothing. The only caller passes a non-empty info.
     */
    private void openWalletWithLogin(final String info) {
        if (BNApplication.getInstance().accountService().isLogin()) {
            if (TextUtils.isEmpty(info)) {
                BaiduWallet.getInstance().startWallet(BNApplication.getInstance());
            } else {
                BaiduWallet.getInstance().accessWalletEntry(BNApplication.getInstance(), info);
            }
        } else {
            BNApplication.getInstance().accountService().login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    if (TextUtils.isEmpty(info)) {
                        BaiduWallet.getInstance().startWallet(BNApplication.getInstance());
                    } else {
                        BaiduWallet.getInstance().accessWalletEntry(BNApplication.getInstance(), info);
                    }
                }

                @Override
                public void onLoginFailed(AccountService accountService) {
                }
            });
        }
    }

    /**
     * Closes any loading dialog, then serializes the title back to JSON with Gson and passes that
     * string to accessWalletEntry. If serialization or the entry call throws, the plain wallet
     * home is started instead.
     */
    private void openWalletTitle(WalletUtil.WalletTitle title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        try {
            String strTitle = new Gson().toJson(title);
            BaiduWallet.getInstance().accessWalletEntry(BNApplication.getInstance(), strTitle);
        } catch (Exception e) {
            BaiduWallet.getInstance().startWallet(BNApplication.getInstance());
        }
    }

    /**
     * Needs a host with a live activity; otherwise it does nothing and returns an empty string. It
     * returns whatever getWalletOuterInterface returns synchronously, while the actual data
     * arrives later in onReceived.
     */
    private String loadWalletInterface(final HostContext hostContext, final Handler handler) {

        String msg = "";
        if (hostContext != null && hostContext.getActivityContext() != null) {
            // An existing dialog is reused so repeated loads do not stack dialogs. Touches outside
            // the dialog do not close it, but a cancel, such as the back key, clears the field
            // through the listener.
            if (dialog == null) {
                dialog = new ProgressDialog(hostContext.getActivityContext());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        WalletInterfaceAction.this.dialog.dismiss();
                        WalletInterfaceAction.this.dialog = null;
                    }
                });
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }

            msg = BaiduWallet.getInstance().getWalletOuterInterface(hostContext.getActivityContext(),
                    new IWalletOuterInterfaceListener() {
                        @Override
                        public void onReceived(int status, String msg) {
                            // Only status 0 is treated as success; any other status just closes
                            // the dialog.
                            if (status == 0) {
                                try {
                                    WalletUtil.WalletData data = new Gson().fromJson(msg, WalletUtil.WalletData.class);

                                    // A wallet entry opens only when the reply has a non-null
                                    // title. The raw JSON is cached either way, as long as parsing
                                    // did not throw.
                                    if (data != null && data.wallet_interface != null && data.wallet_interface.title != null) {
                                        handler.post(new WalletTitleRunnable(data.wallet_interface.title));
                                    }
                                    BNApplication.getPreference().setWalletCacheJson(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs after both a successful parse and a thrown exception,
                                    // so the dialog closes on every successful-status reply.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }

                            }

                        }
                    });
        }
        return msg;
    }
}
