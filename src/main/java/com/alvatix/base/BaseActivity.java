/*
 * Base activity that gives each screen one lazily created ProgressDialog and common lifecycle
 * hooks: Umeng analytics on pause and resume, strict-mode relaxation and activity monitoring in
 * debuggable builds only, and cleanup on destroy. The show helpers create the dialog if needed,
 * set its message, then show it. setProgressMessage and setProgressMessageById do nothing until
 * the dialog exists.
 */
package com.alvatix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alvatix.AlvatixApplication;
import com.alvatix.R;
import com.alvatix.activity.LoginActivity;
import com.alvatix.manager.ActivityCollector;
import com.alvatix.util.DebugActivityMonitor;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    /**
     * Created on first use by ensureProgressDialog and reused afterwards, so the context of that
     * first call is the one the dialog is built with.
     */
    private ProgressDialog progressDialog;

    public final ProgressDialog getProgressDialog(Context context, int resId) {
        return getProgressDialog(context, context.getString(resId));
    }

    /**
     * The context argument matters only on the first call, before the dialog exists.
     */
    public final ProgressDialog getProgressDialog(Context context, String message) {
        ensureProgressDialog(context);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public void showProgress() {
        try {
            // The isFinishing check and the catch both keep a show on a closing activity from
            // crashing. Any exception is swallowed, so a failed show leaves no trace.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 带进度对话框显示
     *
     * @param res 显示信息
     */
    public void showProgressById(int res) {
        // The dialog is ensured first because setProgressMessageById is a no-op while it is null.
        ensureProgressDialog(this);
        setProgressMessageById(res);
        showProgress();
    }

    public final void showProgressCancelable(int res, boolean cancelable) {
        ensureProgressDialog(this);
        // The cancelable flag stays on the shared dialog, so later show calls keep whatever was
        // last set.
        progressDialog.setCancelable(cancelable);
        setProgressMessageById(res);
        showProgress();
    }

    /**
     * 带进度条显示
     */
    public void showProgressWithText(String text) {
        ensureProgressDialog(this);
        setProgressMessage(text);
        showProgress();
    }

    public void dismissProgress() {
        try {
            // All exceptions are swallowed, so onDestroy can call this even when the dialog's
            // window is already gone.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    /**
     * 设置进度条的提示信息
     *
     * @param message 提示信息
     */
    public final void setProgressMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public final void setProgressMessageById(int resId) {
        if (progressDialog != null) {
            progressDialog.setMessage(getResources().getString(resId));
        }
    }

    protected final ProgressDialog ensureProgressDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AlvatixApplication.isDebuggable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // permitAll lifts every thread-policy check, including disk and network access on
                // the main thread, on API 9 and later.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            }
            DebugActivityMonitor.getInstance(getApplicationContext()).onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (AlvatixApplication.isDebuggable) {
            DebugActivityMonitor.getInstance(getApplicationContext()).onActivityDestroyed(this);
        }
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window.
        dismissProgress();
        ActivityCollector.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        if (AlvatixApplication.isDebuggable) {
            DebugActivityMonitor.getInstance(getApplicationContext()).onActivityResumed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static void redirectToLogin(Context context, String tips) {
        Intent i = new Intent(context, LoginActivity.class);
        // request code 5 identifies the login result
        ((Activity) context).startActivityForResult(i, 5);
        ToastHelper.getInstance().show(context,
                TextUtils.isEmpty(tips) ? context.getString(R.string.tip_need_login) : tips);
    }
}
