package com.baidu.searchbox.aps.base.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * The dialog's right button: hands the click to the builder's positive listener, then dismisses.
 */
class PositiveButtonListener implements View.OnClickListener {
    private final PluginActivityDialog mDialog;

    PositiveButtonListener(PluginActivityDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (mDialog.builder != null && mDialog.builder.positiveListener != null) {
            mDialog.builder.positiveListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
        }
        mDialog.dismiss();
    }
}
