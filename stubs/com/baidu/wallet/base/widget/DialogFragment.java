/*
 * Stand-in for the wallet SDK's page fragment (com.baidu.wallet.base, not served): a fragment of a
 * wallet screen that takes its beans' answers (handleResponse/handleFailure on the main thread),
 * holds the title bar of its view and the screen's managed dialogs (0, -1, -2 loading, any other a
 * prompt). mAct is the screen.
 */
package com.baidu.wallet.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.View;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.dialog.PromptDialog;

public abstract class DialogFragment extends Fragment implements IBeanResponseCallback {

    protected Activity mAct;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = activity;
    }

    /** The title bar (view "bdactionbar" of root) shows the string named titleName; its back zone is the back key. */
    protected void initActionBar(View root, String titleName) {
        View bar = root.findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (bar instanceof BdActionBar) {
            ((BdActionBar) bar).setTitle(ResUtils.getString(mAct, titleName));
            ((BdActionBar) bar).setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onBackPressed()) {
                        finish();
                    }
                }
            });
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void finish() {
        mAct.finish();
    }

    public Dialog onCreateDialog(int id) {
        if (id == 0 || id == -1 || id == -2) {
            ProgressDialog loading = new ProgressDialog(mAct);
            loading.setMessage("...");
            return loading;
        }
        return new PromptDialog(mAct);
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    public abstract void handleResponse(int beanId, Object response, String msg);

    /** By default nothing more: the page shows what it needs. */
    public void handleFailure(int beanId, int errorCode, String msg) {
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String info) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    handleResponse(beanId, response, info);
                }
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errorCode, final String errorMsg) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    handleFailure(beanId, errorCode, errorMsg);
                }
            }
        });
    }
}
