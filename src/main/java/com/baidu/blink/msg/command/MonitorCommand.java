/*
 * Builds the session body asking to watch a visitor's session. It targets the visitor's account
 * with type 1 and copies the visitor's session id and site id, plus sinfo and adata when
 * non-empty. The monitor user, if any, goes in reason. Its fill matches InsertCommand's apart from
 * the command type.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Asks to watch a visitor's session.
 */
public class MonitorCommand extends SessBodyCommand {
    private final BlkVisitorStatus visitor;
    private final String sinfo;
    private final String adata;
    private final String monitorUser;

    public MonitorCommand(BlkVisitorStatus visitor, String sinfo, String adata, String monitorUser) {
        super(BLinkCmdType.CMD_MONITOR);
        this.visitor = visitor;
        this.sinfo = sinfo;
        this.adata = adata;
        this.monitorUser = monitorUser;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        body.to = user(visitor.getAccount());
        body.setTotype(1);
        session(body, visitor.getSessionId(), visitor.getSiteId(), sinfo, adata);
        if (monitorUser != null) {
            body.setReason(monitorUser.getBytes());
        }
    }
}
