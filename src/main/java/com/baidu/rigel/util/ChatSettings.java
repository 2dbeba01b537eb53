/*
 * One shared instance holds a single MediaPlayer and the message it plays. playVoice decides
 * between stopping and switching. playMessage locates the voice file and prepares and starts the
 * player synchronously on the calling thread. stop releases the player and forgets the message,
 * and the other playback paths end through it.
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.imageloader.DiskCache;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * Plays voice messages, one at a time, on the speaker or the earpiece. The row being played is
 * told when playing starts (state 2) and ends (state 3).
 */
public class ChatSettings {
    private static final ChatSettings INSTANCE = new ChatSettings();

    private MediaPlayer player;
    private boolean speakerEnabled = true;
    /**
     * This is set only after the player has started and is cleared by stop, so it stays null for a
     * message that failed to start.
     */
    ChatInformation playingMessage;

    public static ChatSettings getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public ChatInformation getPlayingChat() {
        return playingMessage;
    }

    /** Ear mode: played on the earpiece instead of the speaker. */
    public boolean isEarMode() {
        return !speakerEnabled;
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
        Context context = ChatConfig.getInstance().getContext();
        if (context != null) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Earpiece playback uses the in-communication mode with the speakerphone off. A player
            // that is already running keeps the stream type it was built with, so the change
            // applies from the next message played.
            audio.setMode(enabled ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            audio.setSpeakerphoneOn(enabled);
        }
    }

    /** Stops any playing voice before the microphone is used. */
    public void prepareForRecording() {
        stop();
    }

    /** Tapping the playing message stops it; another message is played instead. */
    public void playVoice(ChatInformation message, ChatListViewAdapter adapter) {
        boolean same = playingMessage != null && playingMessage.getMsgDbId() == message.getMsgDbId();
        if (isPlaying() && same) {
            ChatInformation stopped = playingMessage;
            stop();
            adapter.onVoiceStatusChange(stopped, 3);
            return;
        }
        // Stopping here, not only inside playMessage, is what lets the adapter be told that the
        // previous row ended. playMessage's own stop clears playingMessage without notifying
        // anyone.
        if (playingMessage != null) {
            ChatInformation previous = playingMessage;
            stop();
            adapter.onVoiceStatusChange(previous, 3);
        }
        playMessage(message, adapter);
    }

    public void playMessage(ChatInformation message, ChatListViewAdapter adapter) {
        stop();
        File file = voiceFile(message.getVoiceItem());
        if (file == null) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioStreamType(speakerEnabled ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnPreparedListener(new PlaybackPreparedListener(this, adapter));
            player.setOnCompletionListener(new PlaybackCompletionListener(this, adapter));
            player.prepare();
            player.start();
            // An IOException from setDataSource or prepare jumps to the catch before this line, so
            // a failed message is never recorded as playing and its row gets no state change.
            playingMessage = message;
            adapter.onVoiceStatusChange(message, 2);
        } catch (IOException e) {
            Logger.error("ChatSettings", e.toString());
            stop();
        }
    }

    private File voiceFile(VoiceItem item) {
        if (item == null) {
            return null;
        }
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        // format is tried before localPath. Each key is first taken as a file path and then looked
        // up in the disk cache, and null keys are skipped.
        String[] keys = { item.format, item.localPath };
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            File file = new File(key);
            if (file.exists()) {
                return file;
            }
            file = cache == null ? null : cache.getFile(key);
            if (file != null && file.exists()) {
                return file;
            }
        }
        return null;
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingMessage = null;
    }

    /** Called when a voice has played to its end. */
    static void onVoicePlaybackFinished(ChatSettings owner, ChatInformation message) {
        // Messages are compared by reference, so a finish reported for a message that is no longer
        // the one playing leaves the current player alone.
        if (owner.playingMessage == message) {
            owner.stop();
        }
    }
}
