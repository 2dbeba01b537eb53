/*
 * Wraps one synthesizer and plays a single text at a time. loadText cuts the text into
 * 400-character segments and starts the first one. PlayerEventListener then moves to the next
 * segment each time one finishes and turns progress into sentence highlights through highlightAt.
 * playState records whether playback is running, paused, halted or in error, and resume() uses it
 * to choose how to restart.
 */
package com.baidu.scenery.tts;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.scenery.util.SceneryLog;

import java.util.ArrayList;

/**
 * 播放引擎封装
 */
public class TTSPlayer {
    /**
     * 每段朗读文本的最大长度，超过时切片朗读
     */
    private final int maxSegmentLength = 400;
    //初始状态，未设置文本
    private static final int PLAYER_STATE_NONE = -1;
    //正常播放
    private static final int PLAYER_STATE_PLAYING = 1;
    //手动暂停播放
    private static final int PLAYER_STATE_PAUSED = 2;
    //已停止，恢复时重新朗读整个文本
    private static final int PLAYER_STATE_HALT = 3;
    //播放出错了
    static final int PLAYER_STATE_ERROR = 4;

    /**
     * Written here and by PlayerEventListener on error; resume() branches on it.
     */
    int playState = PLAYER_STATE_NONE;

    /**
     * Null when the text fits in one segment; then only currentSegment is set and segmentIndex is
     * ignored.
     */
    ArrayList<String> segments;//文本段落
    String currentSegment;//当前播放的文本段落，超过400个字会切片播放
    int segmentIndex;//当前段落下标
    String currentText;//当前整个播放的文本
    private com.baidu.tts.g.b synthesizer;
    TTSEventListener listener;
    private TTSEngineHelper modelLoader;
    private String lastPhrase;//上次高亮的文本段落

    /**
     * initEngine is called with false, so no model files are copied for this player.
     */
    public TTSPlayer(Context context, TTSEventListener listener) {
        this.listener = listener;
        synthesizer = com.baidu.tts.g.b.aIP();
        synthesizer.a(new PlayerEventListener(this));
        modelLoader = new TTSEngineHelper(synthesizer, context);
        modelLoader.initEngine(false);
    }

    /**
     * Splits the text into fixed 400-character pieces, ignoring sentence ends; e.g. 950 characters
     * give 400, 400 and 150, and exactly 800 give two pieces of 400. Empty or null text clears
     * segments and speaks nothing, but still replaces currentText.
     */
    public void loadText(String text) {
        currentText = text;
        segments = null;
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > maxSegmentLength) {
                SceneryLog.debug("setResource  1");
                segments = new ArrayList<String>();
                while (text.length() > maxSegmentLength) {
                    segments.add(text.substring(0, maxSegmentLength));
                    text = text.substring(maxSegmentLength);
                    SceneryLog.debug("setResource  c2 " + text);
                }
                if (text.length() <= maxSegmentLength) {
                    segments.add(text);
                }
                // segmentIndex is reset only here; PlayerEventListener advances it.
                segmentIndex = 0;
                currentSegment = segments.get(segmentIndex);
            } else {
                SceneryLog.debug("setResource  2");
                currentSegment = text;
            }
            int result = speakSegment(currentSegment);
            SceneryLog.debug("start " + result);
        }
    }

    /**
     * 朗读分隔后的文本
     *
     * @param segment 文本段落
     * @return 合成调用的返回值，文本为空时为 -1
     */
    public int speakSegment(final String segment) {
        int result = -1;
        if (TextUtils.isEmpty(segment)) {
            return -1;
        }
        result = synthesizer.b(segment);
        // The state becomes PLAYING whatever the synthesizer call returned.
        playState = PLAYER_STATE_PLAYING;
        return result;
    }

    /**
     * An ERROR state is kept so that resume() takes its restart branch.
     */
    public void pause() {
        if (playState != PLAYER_STATE_ERROR) {
            playState = PLAYER_STATE_PAUSED;
        }
        synthesizer.b();
    }

    /**
     * HALT passes the whole currentText to speakSegment. ERROR first goes through speak() to HALT
     * and then restarts currentSegment. Any other state sets PLAYING and continues.
     */
    public void resume() {
        if (playState == PLAYER_STATE_HALT) {
            speakSegment(currentText);
        } else if (playState == PLAYER_STATE_ERROR) {
            speak();
            speakSegment(currentSegment);
        } else {
            playState = PLAYER_STATE_PLAYING;
            synthesizer.c();
        }
    }

    /**
     * Sets HALT, so the next resume() starts over from currentText.
     */
    public void speak() {
        playState = PLAYER_STATE_HALT;
        synthesizer.d();
    }

    /**
     * Engine exceptions are printed and swallowed here, so onDetachedFromWindow goes on to cancel
     * the image loads.
     */
    public void stop() {
        playState = PLAYER_STATE_NONE;
        try {
            synthesizer.e();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns the index of the first 。, ！ or ？ at or after start in currentSegment, or -1 if none
     * follows.
     */
    private int findSentenceEnd(int start) {
        for (int i = start; i < currentSegment.length(); i++) {
            if (currentSegment.charAt(i) == '。'
                    || currentSegment.charAt(i) == '！'
                    || currentSegment.charAt(i) == '？') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans backward from start for a 。 and returns its index. Index 0 is never checked, and 0 is
     * returned when no 。 is found; ！ and ？ are not looked for here.
     */
    private int findSentenceStart(int start) {
        for (int i = start; i > 0; i--) {
            if (currentSegment.charAt(i) == '。') {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns a progress position into the sentence around it; e.g. currentSegment "AB。CD。" with pos
     * 4 gives start 2 and end 5, the substring "。CD", and after replacing 。 and trimming, the
     * phrase "CD".
     */
    final void highlightAt(int pos) {
        // A position at or past the segment end clears lastPhrase and reports nothing.
        if (TextUtils.isEmpty(currentSegment) || currentSegment.length() <= pos) {
            lastPhrase = null;
            return;
        }
        int start = findSentenceStart(pos);
        int end = findSentenceEnd(pos);
        if (end == -1) {
            end = currentSegment.length();
        }

        // The leading 。 returned by findSentenceStart is blanked here and then trimmed away.
        String matcherPhrase = currentSegment.substring(start, end).replace('。', ' ');
        matcherPhrase = matcherPhrase.trim();

        // Only a new, non-empty phrase is reported, so repeated progress inside one sentence
        // yields one callback. The whole currentText is sent with it, so the phrase is searched
        // for in the full text, not just the segment.
        if (!TextUtils.isEmpty(matcherPhrase) && !matcherPhrase.equals(lastPhrase)) {
            SceneryLog.debug("View", " matcherPhrase-2 " + matcherPhrase);
            lastPhrase = matcherPhrase;
            if (listener != null) {
                listener.onPhraseHighlight(currentText, lastPhrase);
            }
        }
    }
}
