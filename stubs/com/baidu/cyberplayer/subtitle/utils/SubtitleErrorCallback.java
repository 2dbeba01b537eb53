package com.baidu.cyberplayer.subtitle.utils;

/**
 * Stand-in for the Cyber player's subtitle error report (a player, not served).
 */
public interface SubtitleErrorCallback {
    void onSubtitleError(int code, String message);
}
