/*
 * Builds the reply to a join request, addressed to the agent csr with type 0 and carrying
 * joinAction. Unlike JoinCommand, the session id and site id come directly from the caller rather
 * than from a visitor object.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Answers a join request: joinAction 0 accepts, 2 refuses.
 */
public class ReplyJoinCommand extends SessBodyCommand {
    private final BlkCsrStatus csr;
    private final int siteId;
    private final String sessionId;
    private final int joinAction;
    private final String sinfo;
    private final String adata;

    public ReplyJoinCommand(BlkCsrStatus csr, int siteId, String sessionId, int joinAction, String sinfo, String adata) {
        super(BLinkCmdType.CMD_JOIN_REPLY);
        this.csr = csr;
        this.siteId = siteId;
        this.sessionId = sessionId;
        this.joinAction = joinAction;
        this.sinfo = sinfo;
        this.adata = adata;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(csr.getAccount());
        body.setTotype(0);
        // The value is copied as given, and nothing here restricts it to 0 or 2.
        body.setJoinAction(joinAction);
        session(body, sessionId, siteId, sinfo, adata);
    }
}
