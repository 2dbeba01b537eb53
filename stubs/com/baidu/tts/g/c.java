package com.baidu.tts.g;

/** Stand-in (Baidu TTS engine, see b): what the engine reports while it speaks. */
public interface c {
    void a(String utteranceId);

    void a(String utteranceId, byte[] data, int progress);

    void b(String utteranceId);

    void c(String utteranceId);

    void a(String utteranceId, int progress);

    void d(String utteranceId);

    void a(String utteranceId, a_2 error);
}
