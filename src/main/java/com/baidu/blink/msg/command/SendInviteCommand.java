/*
 * Builds the invitation body. It targets the visitor's account with type 1 and copies the
 * visitor's session id and site id. The invitation text in sinfo and the adata are added when
 * non-empty.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Invites a visitor to a session; sinfo carries the invitation text.
 */
public class SendInviteCommand extends SessBodyCommand {
    private final BlkVisitorStatus visitor;
    private final String sinfo;
    private final String adata;

    public SendInviteCommand(BlkVisitorStatus visitor, String sinfo, String adata) {
        super(BLinkCmdType.CMD_INVITE);
        this.visitor = visitor;
        this.sinfo = sinfo;
        this.adata = adata;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(visitor.getAccount());
        body.setTotype(1);
        session(body, visitor.getSessionId(), visitor.getSiteId(), sinfo, adata);
    }
}
