/*
 * Stand-in for the wallet SDK's screen base (com.baidu.wallet.core, not served). The SDK's screens
 * run as plug-in pages: mAct and getActivity() are the screen itself. It takes its beans' answers
 * (handed to handleResponse/handleFailure on the main thread), holds the title bar that
 * initActionBar names by a string's name, and the managed dialogs: 0, -1 and -2 loading, any other
 * id a prompt with mDialogMsg.
 */
package com.baidu.wallet.core.beans;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;

public abstract class BeanActivity extends Activity implements IBeanResponseCallback {

    protected BeanActivity mAct = this;
    protected final PayStatisticsUtil mStatUtil = PayStatisticsUtil.getInstance();
    protected String mDialogMsg = "";

    public Activity getActivity() {
        return this;
    }

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void startActivityForResultWithoutAnim(android.content.Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    /** The title bar (view "bdactionbar") shows the string named titleName; its back zone closes the screen. */
    public void initActionBar(String titleName) {
        View bar = findViewById(ResUtils.id(this, "bdactionbar"));
        if (bar instanceof BdActionBar) {
            int title = ResUtils.string(this, titleName);
            ((BdActionBar) bar).setTitle(title == 0 ? titleName : getString(title));
            ((BdActionBar) bar).setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(getActivity());
                    onBackPressed();
                }
            });
        }
    }

    /** The title bar (view "bdactionbar") shows this title. */
    protected void initHomeActionBar(String title) {
        View bar = findViewById(ResUtils.id(this, "bdactionbar"));
        if (bar instanceof BdActionBar) {
            ((BdActionBar) bar).setTitle(title);
            ((BdActionBar) bar).setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /** Whether the screen dims for the night: not here. */
    public boolean isWindowNightMode() {
        return false;
    }

    public abstract void handleResponse(int beanId, Object response, String msg);

    /** By default the error's message is shown. */
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.toast(this, msg);
    }

    /** A failure that carries content the screen reads; by default a plain failure. */
    protected void onBeanExecFailureWithErrContent(int beanId, int errorCode, String msg, Object content) {
        handleFailure(beanId, errorCode, msg);
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    handleResponse(beanId, response, info);
                }
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    handleFailure(beanId, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0 || id == -1 || id == -2) {
            ProgressDialog loading = new com.baidu.wallet.base.widget.LoadingDialog(this);
            loading.setCancelable(id != -2);
            return loading;
        }
        return new PromptDialog(this);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialog instanceof PromptDialog) {
            ((PromptDialog) dialog).setMessage(mDialogMsg);
            ((PromptDialog) dialog).hideNegativeButton();
        }
    }
}
