package com.baidu.voicerecognition.android;

import android.content.Context;

/**
 * Stand-in for Baidu's voice recognition SDK client (not served; it drives the microphone and a
 * recognition service). This one has no recognizer: starting answers START_NO_RECOGNIZER and
 * reports nothing, so the chat's voice input shows its error hint.
 */
public class VoiceRecognitionClient {
    public static final int START_NO_RECOGNIZER = 4;

    /** Told of the recognition's progress; this stand-in never reports. */
    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onError(int errorType, int errorCode);

        void onNetworkStatusChange(int type, Object obj);
    }

    private static VoiceRecognitionClient instance;

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public int startVoiceRecognition(VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        return START_NO_RECOGNIZER;
    }

    public void setTokenApis(String apiKey, String secretKey) {
    }

    public void speakFinish() {
    }

    public void stopVoiceRecognition() {
    }

    public long getCurrentDBLevelMeter() {
        return 0;
    }
}
