/*
 * Decides when to show a refund real-name authorization dialog over an activity, driven by account
 * changes. When a logged-in account matches neither tracker key, the manager requests the
 * refund-auth endpoint and stores the returned bean. tryShowDialog then shows the dialog only if
 * setShowPending(true) was called, the bean has needAuth "1", and checks are enabled. The dialog
 * work goes through runOnUiOrPost on a main-looper handler. Callers pair onCreate with onDestroy
 * to register and remove the account listener, and use scheduleCheck and pauseChecks to toggle
 * enabled.
 */
package com.baidu.cyvoto.pay.refundauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.util.UiThreadHelper;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RefundAuthManager {

    // whether the dialog may be shown at the moment
    private boolean enabled = true;

    private Dialog authDialog;

    private RefundAuthBean authBean;

    /**
     * Held weakly so the manager does not keep the activity alive; showAuthDialog and openAuthPage
     * read it and do nothing when checkActivity rejects it.
     */
    private final WeakReference<Activity> activityRef;

    private final RefundAuthAccountTracker accountTracker;

    private MApiRequest request;

    /**
     * Main-looper handler used both to post work to the UI thread and for the delayed check in
     * scheduleCheck; onDestroy clears everything queued on it.
     */
    private final Handler uiHandler;

    /**
     * Null until setShowPending is first called, and until then tryShowDialog never shows
     * anything.
     */
    private AtomicBoolean showFlag;

    private final AccountListener accountListener = new AccountListener() {
        @Override public void onAccountChanged(AccountService accountService) {
            // On login the keys are checked again. On logout the bean is dropped and showing is
            // armed, so a bean fetched after the next login can be shown without another
            // setShowPending call.
            if (accountService.isLogin() && accountService.account() != null) {
                checkAccountChange();
            } else {
                UiThreadHelper.runOnUiOrPost(new Runnable() {
                    @Override
                    public void run() {
                        authBean = null;
                        setShowPending(true);
                    }
                }, uiHandler);
            }
        }
    };

    private final MApiRequestHandler requestHandler = new MApiRequestHandler() {
        @Override
        public void onRequestStart(MApiRequest mapiRequest) {

        }

        @Override
        public void onRequestProgress(MApiRequest mapiRequest, int count, int total) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Marks that no request is in flight, so fetchRefundAuth has nothing left to abort.
            RefundAuthManager.this.request = null;
            // Only a RefundAuthBean result replaces authBean; any other result leaves the stored
            // bean untouched.
            if (response != null && response.result() != null
                    && response.result() instanceof RefundAuthBean) {
                authBean = (RefundAuthBean) response.result();
                tryShowDialog();
            }
        }

        @Override
        public void onRequestFailed(MApiRequest mapiRequest, MApiResponse response) {
            // A failure only forgets the request, leaving authBean and the saved current key as
            // they were. The same account is therefore not fetched again by this instance.
            request = null;
        }
    };


    public RefundAuthManager(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        accountTracker = new RefundAuthAccountTracker(activity);
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public void onCreate() {
        BNApplication.getInstance().accountService().addListener(accountListener);
    }

    /**
     * Re-enables showing, then checks the account 3 × 1000 = 3000 ms later on the UI handler.
     */
    public void scheduleCheck() {
        enabled = true;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAccountChange();
            }
        }, 3 * 1000);
    }

    /**
     * Blocks only tryShowDialog; fetches still run and the bean is kept, so a later scheduleCheck
     * can show it through the else branch of checkAccountChange.
     */
    public void pauseChecks() {
        enabled = false;
    }

    public void onDestroy() {
        BNApplication.getInstance().accountService().removeListener(accountListener);
        // Cancels any request still pending so it is not left running after teardown.
        BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
        // Drops the delayed check from scheduleCheck and any runnables still queued on the
        // handler.
        uiHandler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

    private void checkAccountChange() {
        UiThreadHelper.runOnUiOrPost(new Runnable() {

            @Override
            public void run() {
                AccountService accountService = BNApplication.getInstance().accountService();
                if (accountService.isLogin() && accountService.account() != null) {
                    // A fetch happens only for an account matching neither key. The current key is
                    // saved just before fetching, and the login key when the dialog shows. So this
                    // instance fetches at most once per account, and because the login key is
                    // static, an account that was shown the dialog most recently is not fetched
                    // again by any instance.
                    if (!accountTracker.matchesCurrentKey(accountService.account())
                            && !accountTracker.matchesLoginKey(accountService.account())) {
                        accountTracker.saveCurrentKey(accountService.account());
                        fetchRefundAuth();
                    } else {
                        // The account is already known, so only a bean kept from an earlier fetch
                        // can be shown.
                        tryShowDialog();
                    }

                }
            }
        }, uiHandler);
    }

    private void fetchRefundAuth() {
        // Aborts the previous request so at most one fetch is in flight and only the latest result
        // reaches the handler.
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
        }
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/refundauth";
        Map<String, String> params = new HashMap<String, String>();
        // Sends no parameters and disables caching, so every fetch goes to the server.
        request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, RefundAuthBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, requestHandler);
    }

    public void setShowPending(boolean showFlag) {
        // Replaces the flag object on each call instead of setting it, then tries to show at once
        // in case a bean is already waiting.
        this.showFlag = new AtomicBoolean(showFlag);
        tryShowDialog();
    }

    private void showAuthDialog(final RefundAuthBean authBean) {
        Activity activity = activityRef.get();
        if (UiUtil.checkActivity(activity)) {
            BNApplication.getInstance().statisticsService().onEvent("home_refund_show",
                    "首页实名认证弹窗_展示埋点", null, null);
            AccountService accountService = BNApplication.getInstance().accountService();
            if (accountService.isLogin() && accountService.account() != null) {
                // Records the login key at display time, which stops checkAccountChange from
                // fetching for this account again.
                accountTracker.saveLoginKey(accountService.account());
            }
            authDialog = new Dialog(activity, R.style.RefundAuthDialog);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.refund_auth_dialog, null);
            TextView descTV = (TextView) dialogView.findViewById(R.id.refund_auth_desc);
            Button confirmBtn = (Button) dialogView.findViewById(R.id.refund_auth_confirm);
            Button cancelBtn = (Button) dialogView.findViewById(R.id.refund_auth_cancel);
            authDialog.setContentView(dialogView);

            // Without a pushMessage, the description keeps the text that the layout gives it.
            if (authBean != null && authBean.data != null
                    && !TextUtils.isEmpty(authBean.data.pushMessage)) {
                descTV.setText(authBean.data.pushMessage);
            }

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissDialog();
                    BNApplication.getInstance().statisticsService().onEvent(
                            "home_refund_authentication_click", "首页实名认证弹窗_实名认证点击埋点", null, null
                    );
                    openAuthPage();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissDialog();
                    BNApplication.getInstance().statisticsService().onEvent(
                            "home_refund_cancel_click", "首页实名认证弹窗_取消点击埋点", null, null
                    );
                }
            });
            // Touches outside the dialog don't close it. A back-press cancel goes through onCancel
            // and logs the same cancel event as the cancel button.
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    dismissDialog();
                    BNApplication.getInstance().statisticsService().onEvent(
                            "home_refund_cancel_click", "首页实名认证弹窗_取消点击埋点", null, null
                    );
                }
            });
            authDialog.show();

        }
    }

    private void dismissDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is not showing
        // stays referenced.
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
            authDialog = null;
        }
    }

    private void tryShowDialog() {
        UiThreadHelper.runOnUiOrPost(new Runnable() {
            @Override
            public void run() {
                // Works on a local copy of authBean. The bean is cleared after showAuthDialog
                // returns, even when checkActivity blocked the dialog, so each fetched bean is
                // used at most once. A bean whose needAuth is, for example, "0" is kept but never
                // shown.
                RefundAuthBean tempAuthBean = authBean;
                if (showFlag != null && tempAuthBean != null && enabled) {
                    if (showFlag.get() && tempAuthBean.data != null && "1".equals(tempAuthBean.data.needAuth)) {
                        showAuthDialog(tempAuthBean);
                        authBean = null;
                    }
                }
            }
        }, uiHandler);
    }

    private void openAuthPage() {
        Activity activity = activityRef.get();
        if (activity != null && UiUtil.checkActivity(activity)) {
            // Wraps the URL-encoded authorization page address as the url parameter of the app's
            // web deep link; single-argument URLEncoder.encode uses the platform default charset.
            String url = "cyvoto://web?url=";
            String realAuthUrl = "https://m.baifubao.com/auth/0/wap_auth";
            Uri uri = Uri.parse(url + URLEncoder.encode(realAuthUrl));
            Intent detailIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the activity be started in a new task when needed.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception from startActivity, such as having no activity to handle the link, is
            // logged instead of crashing.
            try {
                activity.startActivity(detailIntent);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

}
