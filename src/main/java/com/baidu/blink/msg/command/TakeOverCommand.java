/*
 * Builds the take-over body. The target is the visitor's account with type 1, and the agent csr,
 * when given, is the single toOther entry. The session id and site id come from the visitor, and a
 * null csr sends no toOther.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Takes a visitor's session over from the agent csr.
 */
public class TakeOverCommand extends SessBodyCommand {
    private final BlkVisitorStatus visitor;
    private final BlkCsrStatus csr;
    private final String sinfo;
    private final String adata;

    public TakeOverCommand(BlkVisitorStatus visitor, BlkCsrStatus csr, String sinfo, String adata) {
        super(BLinkCmdType.CMD_TAKEOVER);
        this.visitor = visitor;
        this.csr = csr;
        this.sinfo = sinfo;
        this.adata = adata;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(visitor.getAccount());
        body.setTotype(1);
        // csr may be null, in which case only the visitor is addressed.
        if (csr != null) {
            body.toOther = new com.baidu.protol.cg.CgTypes.User[] { user(csr.getAccount()) };
        }
        session(body, visitor.getSessionId(), visitor.getSiteId(), sinfo, adata);
    }
}
