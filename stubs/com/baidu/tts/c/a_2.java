package com.baidu.tts.c;

/** Stand-in (Baidu TTS engine, see com.baidu.tts.g.b): the answer of an authorisation. */
public class a_2 {
    private final com.baidu.tts.g.a_2 error;

    public a_2(com.baidu.tts.g.a_2 error) {
        this.error = error;
    }

    public boolean e() {
        return error == null;
    }

    public com.baidu.tts.g.a_2 aId() {
        return error;
    }
}
