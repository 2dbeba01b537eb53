/*
 * Playback is faked by one Runnable reposted on the main looper, which reads the shared text,
 * position, speaking flag and utterance counter. For "hi", b(text) fires a, b and c with id "1" at
 * once; after 100 ms it reports progress 1, and after 200 ms it calls d and clears text, so c()
 * cannot resume it. The model, mode and context calls do nothing and answer 0.
 */
package com.baidu.tts.g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Baidu's speech synthesis engine (an engine, not served; obfuscated names of the
 * scenery guide's build). aIP() is the engine. There is no voice here: b(text) "speaks" by the
 * clock, one character every CHAR_MILLIS on the main thread, reporting start, progress and finish
 * to the listener as the engine does; b() pauses, c() resumes, d() stops, e() releases.
 * Authorisation (b(mode)) succeeds when an app id and both keys were given.
 */
public class b {
    public static final String g_3 = "volume";
    public static final String h = "speed";
    public static final String i = "pitch";
    public static final String m_2 = "mix_mode";
    public static final String r = "audio_encode";
    public static final String s = "audio_rate";
    public static final String t = "speaker";
    public static final String u = "tts_text_model_file";
    public static final String v = "tts_speech_model_file";
    public static final String w = "tts_license_file";
    public static final String E = "audio_encode_bv";
    public static final String L = "audio_rate_8k";

    static final long CHAR_MILLIS = 100;

    private static b instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private c listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private String text;
    private int position;
    private int utterance;
    private boolean speaking;

    public static synchronized b aIP() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(Context context) {
    }

    public void a(String appId) {
        this.appId = appId;
    }

    public void a(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public int b(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public com.baidu.tts.c.a_2 b(d mode) {
        if (appId == null || apiKey == null || secretKey == null) {
            return new com.baidu.tts.c.a_2(new a_2(-1, "no app id or key"));
        }
        return new com.baidu.tts.c.a_2(null);
    }

    public int c(d mode) {
        return 0;
    }

    public int cD(String speechModelPath, String textModelPath) {
        return 0;
    }

    /** Speaks text; answers 0, or -1 for empty text. */
    public int b(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        handler.removeCallbacks(tick);
        this.text = text;
        position = 0;
        speaking = true;
        String id = String.valueOf(++utterance);
        if (listener != null) {
            listener.a(id);
            listener.b(id);
            listener.c(id);
        }
        handler.postDelayed(tick, CHAR_MILLIS);
        return 0;
    }

    public int b() {
        speaking = false;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int c() {
        if (text != null && !speaking) {
            speaking = true;
            handler.postDelayed(tick, CHAR_MILLIS);
        }
        return 0;
    }

    public int d() {
        b();
        text = null;
        position = 0;
        return 0;
    }

    public void e() {
        d();
        listener = null;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!speaking || text == null) {
                return;
            }
            String id = String.valueOf(utterance);
            position++;
            if (position < text.length()) {
                if (listener != null) {
                    listener.a(id, position);
                }
                handler.postDelayed(this, CHAR_MILLIS);
            } else {
                speaking = false;
                text = null;
                if (listener != null) {
                    listener.d(id);
                }
            }
        }
    };
}
