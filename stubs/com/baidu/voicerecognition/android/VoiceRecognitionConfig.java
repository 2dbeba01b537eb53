/*
 * The sample rate is always 8000 whatever product is given, and every other method ignores its
 * arguments.
 */
package com.baidu.voicerecognition.android;

/**
 * Stand-in for the voice recognition SDK's settings (not served): it keeps what the app sets.
 */
public class VoiceRecognitionConfig {
    private final int sampleRate;

    public VoiceRecognitionConfig(int product) {
        this.sampleRate = 8000;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setLightAppParam(String param) {
    }

    public void setInputUrl(String url) {
    }

    public void setSearchUrl(String url) {
    }

    public void setProp(int prop) {
    }

    public void setLanguage(String language) {
    }

    public void enableVoicePower(boolean enable) {
    }

    public void enableBeginSoundEffect(int resId) {
    }

    public void setmEnableVAD(boolean enable) {
    }

    public void setmEnableCompress(boolean enable) {
    }

    public void setResourceType(int type) {
    }

    public void enableEndSoundEffect(int resId) {
    }

    public void enableNLU() {
    }

    public void setParam(String name, String value) {
    }
}
