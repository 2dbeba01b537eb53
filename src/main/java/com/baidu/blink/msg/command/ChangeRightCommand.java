/*
 * Builds the session body that asks for the right to speak. The session is named only by site id
 * and session id, and no target or sinfo is set; SessBodyCommand supplies the sender.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.sess.SessBody;

/**
 * Asks for the right to speak in a session.
 */
public class ChangeRightCommand extends SessBodyCommand {
    private final int siteId;
    private final String sessionId;
    private final String adata;
    private final String monitorUser;

    public ChangeRightCommand(int siteId, String sessionId, String adata, String monitorUser) {
        super(BLinkCmdType.CMD_SESS_CHANGE_RIGHT);
        this.siteId = siteId;
        this.sessionId = sessionId;
        this.adata = adata;
        this.monitorUser = monitorUser;
    }

    @Override
    void fill(SessBody.MsgBody body, User me) {
        session(body, sessionId, siteId, null, adata);
        // The monitor user, when given, travels as bytes in the reason field; null leaves reason
        // unset.
        if (monitorUser != null) {
            body.setReason(monitorUser.getBytes());
        }
    }
}
