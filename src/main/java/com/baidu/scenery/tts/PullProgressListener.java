/*
 * Receives each panel open or close with its target vertical offset and animation duration.
 */
package com.baidu.scenery.tts;

public interface PullProgressListener {
    void onPullProgress(boolean opened, int transY, long duration);
}
