/*
 * Runs on the UI thread when the whole text has finished. It resets the play icon and the cover
 * spin to paused, and replaces any highlighted text with the plain text.
 */
package com.baidu.scenery.tts;

import com.baidu.scenery.util.SceneryLog;

class MediaCompleteTask implements Runnable{
    final TTSMediaController controller;
    final String text;

    MediaCompleteTask(TTSMediaController controller,String text){
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run(){
        SceneryLog.debug("TTSMediaController", "onMediaComplete " + text);
        controller.showPausedState();
        controller.contentDesc.setText(text);
    }
}
