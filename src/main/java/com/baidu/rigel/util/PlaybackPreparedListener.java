/*
 * MediaPlayer prepared callback that forwards the event to the adapter by calling its noOp method,
 * with the ChatSettings owner kept alongside.
 */
package com.baidu.rigel.util;

import android.media.MediaPlayer;

import com.baidu.rigel.chat.ChatListViewAdapter;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final ChatListViewAdapter player;
    final ChatSettings owner;

    PlaybackPreparedListener(ChatSettings owner, ChatListViewAdapter player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.noOp();
    }
}
