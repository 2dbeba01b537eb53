/*
 * Contract through which the voice fragment reports either a cancelled recording or a finished
 * one.
 */
package com.baidu.rigel.activities;

public interface VoiceCallback {
    void onVoiceCancel();

    void onVoiceResult(String text, String name, int len);
}
