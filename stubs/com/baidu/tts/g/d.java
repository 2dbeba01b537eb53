package com.baidu.tts.g;

/** Stand-in (Baidu TTS engine, see b): the engine's modes. */
public enum d {
    ONLINE, OFFLINE, MIX
}
