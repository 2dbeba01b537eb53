/*
 * Builds the session body that leaves a session named only by site id and session id, with no
 * target or sinfo. The monitor user, if any, travels in reason.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Leaves a session this user watches or joined.
 */
public class UnjoinCommand extends SessBodyCommand {
    private final int siteId;
    private final String sessionId;
    private final String adata;
    private final String monitorUser;

    public UnjoinCommand(int siteId, String sessionId, String adata, String monitorUser) {
        super(BLinkCmdType.CMD_UNJOIN);
        this.siteId = siteId;
        this.sessionId = sessionId;
        this.adata = adata;
        this.monitorUser = monitorUser;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        // Passing null sinfo means only adata, when non-empty, is added besides the ids.
        session(body, sessionId, siteId, null, adata);
        if (monitorUser != null) {
            body.setReason(monitorUser.getBytes());
        }
    }
}
