/*
 * Builds the join body sent to an agent. Unlike the visitor-targeted commands, the target is the
 * csr's account with type 0 and the visitor goes in toOther. The session id and site id still come
 * from the visitor, and joinType is copied unchanged.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Asks the agent csr to join (take a transfer of) a visitor's session.
 */
public class JoinCommand extends SessBodyCommand {
    private final BlkVisitorStatus visitor;
    private final BlkCsrStatus csr;
    private final String sinfo;
    private final String adata;
    private final int joinType;

    public JoinCommand(BlkCsrStatus csr, BlkVisitorStatus visitor, int joinType, String sinfo, String adata) {
        super(BLinkCmdType.CMD_JOIN);
        this.visitor = visitor;
        this.csr = csr;
        this.sinfo = sinfo;
        this.adata = adata;
        this.joinType = joinType;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(csr.getAccount());
        body.setTotype(0);
        // toOther holds exactly this one visitor.
        body.toOther = new com.baidu.protol.cg.CgTypes.User[] { user(visitor.getAccount()) };
        body.setJoinType(joinType);
        session(body, visitor.getSessionId(), visitor.getSiteId(), sinfo, adata);
    }
}
