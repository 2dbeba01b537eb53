/*
 * Handles the error dialog's positive button: it only logs the text of the error task it was built
 * with, and AlertDialog dismisses itself.
 */
package com.baidu.scenery.tts;

import android.content.DialogInterface;

import com.baidu.scenery.util.SceneryLog;

class ErrorDialogListener implements DialogInterface.OnClickListener{
    final MediaErrorTask errorTask;

    ErrorDialogListener(MediaErrorTask errorTask){
        this.errorTask = errorTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        SceneryLog.debug("TTSMediaController", "onMediaError  确定  " + errorTask.text);
    }
}
