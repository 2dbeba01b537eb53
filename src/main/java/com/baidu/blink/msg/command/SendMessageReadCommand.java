package com.baidu.blink.msg.command;

import com.baidu.blink.model.Message;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Tells the sender of message that it was read (CMD_SYNC_MSG with read type READ).
 */
public class SendMessageReadCommand extends SendMessageCommand {

    public SendMessageReadCommand(Message message, BLinkCmdType cmdType, String devId, String adata) {
        super(message, cmdType, devId, adata);
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        super.fill(body, me);
        body.to = user(message.getFromId(), message.getFromAuthType());
        body.setReadtype(SessBody.MsgBody.ReadType.READ);
    }
}
