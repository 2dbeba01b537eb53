/*
 * Wraps the request string as the msg bytes of a Webmsg.MsgBody and serializes it; no user fields
 * are added. A null request fails with NullPointerException when the body is built.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.webmsg.Webmsg;
import com.google.protobuf.nano.MessageNano;

/**
 * Sends a web API request (CMD_WEB_MESSAGE); the reply carries the answer text.
 */
public class SendWebMessageCommand extends BaseCommand {

    private final String request;

    public SendWebMessageCommand(String request) {
        this.request = request;
        cmdType = BLinkCmdType.CMD_WEB_MESSAGE;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        Webmsg.MsgBody body = new Webmsg.MsgBody();
        body.msg = request.getBytes();
        return MessageNano.toByteArray(body);
    }
}
