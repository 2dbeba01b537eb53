/*
 * Runs on the UI thread after a synthesis error. It builds one non-cancelable dialog on first use
 * and keeps it on the controller. It shows the dialog only while the controller is attached and
 * the dialog is not already up, then pauses playback.
 */
package com.baidu.scenery.tts;

import android.app.AlertDialog;

import com.baidu.scenery.R;
import com.baidu.scenery.util.SceneryLog;

class MediaErrorTask implements Runnable{
    final TTSMediaController controller;
    final String text;

    MediaErrorTask(TTSMediaController controller,String text){
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run(){
        SceneryLog.debug("TTSMediaController", "onMediaError " + text);
        // Built once and reused, so its button listener keeps the task from the first error.
        if (controller.errorDialog == null) {
            controller.errorDialog = new AlertDialog.Builder(controller.getContext())
                    .setMessage(R.string.err_tip_tts_net)
                    .setCancelable(false)
                    .setPositiveButton("确定", new ErrorDialogListener(this))
                    .create();
        }
        // detached is true after the controller leaves its window, so no dialog appears for a
        // detached view.
        if (!controller.errorDialog.isShowing() && !controller.detached) {
            controller.errorDialog.show();
        }
        controller.pausePlayback();
    }
}
