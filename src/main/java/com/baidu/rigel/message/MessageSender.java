package com.baidu.rigel.message;

import android.graphics.Bitmap;

import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;

import java.util.List;

/**
 * What the chat screen sends, handed to SendMessageLogic: text, pictures, voices, resends, and
 * the read receipt of the messages shown.
 */
public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void sendText(String text, ChatSession session, ChatListViewAdapter adapter) {
        SendMessageLogic.getInstance().sendTextMessage(text, session, adapter);
    }

    public void sendImage(Bitmap bitmap, String path, ChatSession session, ChatListViewAdapter adapter) {
        SendMessageLogic.getInstance().sendImage(bitmap, path, session, adapter);
    }

    /** Sends a message again that failed before. */
    public void sendMessage(ChatInformation message, ChatSession session, ChatListViewAdapter adapter) {
        SendMessageLogic.getInstance().refreshMessageStatusForInfo(message, session, adapter);
    }

    public void sendVoiceMessage(ChatInformation message, ChatSession session, ChatListViewAdapter adapter,
            String voicePath) {
        SendMessageLogic.getInstance().resendCustomMessage(message, session, adapter, message.getMsgDbId());
    }

    /**
     * A conversation began with an agent: the messages shown so far count as read. (Unsent ones
     * go out again through AutoResendLogic once the chat is set up.)
     */
    public void attach(ChatSession session, ChatListViewAdapter adapter) {
        SendMessageLogic.getInstance().syncMessagesSince(session, adapter.getMessages());
    }

    /** Tells the server that the messages shown have been read. */
    public void cacheMessages(ChatSession session, List messages) {
        SendMessageLogic.getInstance().syncMessagesSince(session, messages);
    }

    public void release() {
        SendMessageLogic.getInstance().release();
    }
}
