/*
 * Callbacks from TTSPlayer to its owner for completion, per-sentence highlighting and errors.
 */
package com.baidu.scenery.tts;

public interface TTSEventListener {
    void onMediaComplete(String text);

    void onPhraseHighlight(String text, String phrase);

    void onMediaError(String text);
}
