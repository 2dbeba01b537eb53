/*
 * Ties one action, finishing the given activity, to three callback types: dialog cancel, dialog
 * button click and Runnable. The same object can therefore be set on a dialog or posted and
 * scheduled as a task.
 */
package com.baidu.bainuo.component.context.qrcode.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when run, or when a dialog is clicked or cancelled.
 */
public final class FinishActivityListener implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        run();
    }
}
