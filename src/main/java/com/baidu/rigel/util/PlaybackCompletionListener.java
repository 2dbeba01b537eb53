/*
 * Completion callback for voice playback. It tells the adapter that owner.playingMessage now has
 * status 3, then passes owner.playingMessage to ChatSettings.onVoicePlaybackFinished.
 */
package com.baidu.rigel.util;

import android.media.MediaPlayer;

import com.baidu.rigel.chat.ChatListViewAdapter;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatListViewAdapter player;
    final ChatSettings owner;

    PlaybackCompletionListener(ChatSettings owner, ChatListViewAdapter player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.onVoiceStatusChange(owner.playingMessage, 3);
        ChatSettings.onVoicePlaybackFinished(owner, owner.playingMessage);
    }
}
