package com.baidu.tts.g;

/** Stand-in (Baidu TTS engine, see b): an engine error, its code and description (g()). */
public class a_2 {
    private final int code;
    private final String description;

    public a_2(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String g() {
        return description;
    }
}
