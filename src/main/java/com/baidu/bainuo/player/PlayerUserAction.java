package com.baidu.bainuo.player;

/**
 * What the player reports of its use, for statistics. Codes: 0 a video starts for the first time,
 * 13 the time played (args[0], a Long in ms), 14 play started (not a resume after a pause), 15
 * paused or stopped, 101 replay clicked, 107 heartbeat while playing. obj is the video's url, arg1
 * its position in the list.
 */
public interface PlayerUserAction {
    void onEvent(int eventCode, Object obj, int arg1, Object... args);
}
