/*
 * Builds an offline-content body from a BlkMessage. The target and target role come from the
 * message, no session id is sent, and the site id and adata are taken from the message. One
 * Content entry carries the text, type and timestamp. qsrc and authcode ride in sinfo and reason,
 * and devId adds a device entry, each only when non-empty.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.sess.SessBody;

/**
 * Sends a message to someone outside the user's sessions; qsrc (where the contact came from) and
 * authcode travel as sinfo and reason.
 */
public class UnknownCommand extends SessBodyCommand {

    private final BlkMessage msg;
    private final String devId;
    private final String qsrc;
    private final String authcode;

    public UnknownCommand(BlkMessage msg, String devId, String qsrc, String authcode) {
        super(BLinkCmdType.CMD_OFF_CONTENT);
        this.msg = msg;
        this.devId = devId;
        this.qsrc = qsrc;
        this.authcode = authcode;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(msg.getTo());
        body.setTotype(msg.getToRole());
        // The null session id leaves that field unset, because session skips empty ids.
        session(body, null, msg.getSiteId(), qsrc, msg.getAdata());
        if (JudgementUtil.isNotEmpty(authcode)) {
            body.setReason(authcode.getBytes());
        }
        SessBody.MsgBody.Content content = new SessBody.MsgBody.Content();
        content.type = msg.getMsgType();
        // A null content becomes empty bytes rather than throwing.
        content.content = (msg.getContent() == null ? "" : msg.getContent()).getBytes();
        content.setTimestamp(msg.getTimestamp());
        body.content = new SessBody.MsgBody.Content[] { content };
        // The device entry is added only when devId is non-empty, and it carries devId as its mid.
        if (JudgementUtil.isNotEmpty(devId)) {
            SessBody.MsgBody.Device device = new SessBody.MsgBody.Device();
            device.setMid(devId.getBytes());
            body.device = new SessBody.MsgBody.Device[] { device };
        }
    }
}
