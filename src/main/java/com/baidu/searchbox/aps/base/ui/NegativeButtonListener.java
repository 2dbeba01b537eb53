package com.baidu.searchbox.aps.base.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * The dialog's left button: hands the click to the builder's negative listener, then dismisses.
 */
class NegativeButtonListener implements View.OnClickListener {
    private final PluginActivityDialog mDialog;

    NegativeButtonListener(PluginActivityDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (mDialog.builder != null && mDialog.builder.negativeListener != null) {
            mDialog.builder.negativeListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
        }
        mDialog.dismiss();
    }
}
