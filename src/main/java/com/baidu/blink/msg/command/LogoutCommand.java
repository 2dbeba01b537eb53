/*
 * Serializes a Login.logout for the user passed in, identified by uid as decimal text, auth type
 * and eid. It sends device 1 and the token when present.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.login_protocol.Login;
import com.google.protobuf.nano.MessageNano;

/**
 * Logs user out (Login.logout).
 */
public class LogoutCommand extends BaseCommand {

    private final User user;

    public LogoutCommand(User user) {
        this.user = user;
        cmdType = BLinkCmdType.CMD_AGT_LOGOUT;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        Login.logout logout = new Login.logout();
        CgTypes.User cgUser = new CgTypes.User();
        cgUser.id = String.valueOf(user.getUid()).getBytes();
        cgUser.authtype = user.getAuthType();
        logout.user = cgUser;
        logout.eid = user.getEid();
        logout.device = 1;
        // Only the token is guarded, and the other fields are read without checks, so user itself
        // must be non-null.
        if (user.getToken() != null) {
            logout.setToken(user.getToken().getBytes());
        }
        return MessageNano.toByteArray(logout);
    }
}
