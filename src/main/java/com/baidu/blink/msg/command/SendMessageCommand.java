/*
 * Builds a chat message body from a Message. The target id, auth type, target type, session id and
 * site id come from the message, and a single Content entry holds the text with its type and
 * timestamp. A device entry is added only when devId is non-empty. SendMessageReadCommand reuses
 * this fill and then replaces the target.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.model.Message;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.sess.SessBody;

/**
 * Sends one chat message (CMD_CONTENT in a session, CMD_OFF_CONTENT outside one) to
 * message.getToId(); devId, when given, names the sending device.
 */
public class SendMessageCommand extends SessBodyCommand {

    /**
     * Protected so SendMessageReadCommand can read the sender fields.
     */
    protected final Message message;
    private final String devId;
    private final String adata;

    public SendMessageCommand(Message message, BLinkCmdType cmdType, String devId, String adata) {
        super(cmdType);
        this.message = message;
        this.devId = devId;
        this.adata = adata;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(message.getToId(), message.getToAuthType());
        body.setTotype(message.getToType());
        // No sinfo is sent for chat messages, and adata comes from the constructor rather than
        // from the message.
        session(body, message.getSessionId(), message.getSiteId(), null, adata);
        SessBody.MsgBody.Content content = new SessBody.MsgBody.Content();
        content.type = message.getMessageType();
        // A null content is sent as zero bytes rather than throwing.
        content.content = (message.getContent() == null ? "" : message.getContent()).getBytes();
        content.setTimestamp(message.getTimestamp());
        body.content = new SessBody.MsgBody.Content[] { content };
        if (JudgementUtil.isNotEmpty(devId)) {
            SessBody.MsgBody.Device device = new SessBody.MsgBody.Device();
            device.setMid(devId.getBytes());
            body.device = new SessBody.MsgBody.Device[] { device };
        }
    }
}
