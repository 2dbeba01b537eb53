/*
 * Serializes a Login.agt_heartbeat for the user logged in when the body is built. It carries the
 * uid as decimal text, the auth type, the eid and the token if present. The device field is set to
 * 1, the same value LoginCommand and LogoutCommand send.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.login_protocol.Login;
import com.google.protobuf.nano.MessageNano;

/**
 * Keep-alive of the logged-in user (Login.agt_heartbeat); the server answers agt_heartbeat_ack.
 */
public class HeartBeatCommand extends BaseCommand {

    public HeartBeatCommand() {
        cmdType = BLinkCmdType.CMD_AGT_HEARTBEAT;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        Login.agt_heartbeat heartbeat = new Login.agt_heartbeat();
        User me = AccountUtil.getInstance().getNowUser();
        // With nobody logged in, the heartbeat carries only the device field.
        if (me != null) {
            CgTypes.User cgUser = new CgTypes.User();
            cgUser.id = String.valueOf(me.getUid()).getBytes();
            cgUser.authtype = me.getAuthType();
            heartbeat.user = cgUser;
            heartbeat.eid = me.getEid();
            if (me.getToken() != null) {
                heartbeat.setToken(me.getToken().getBytes());
            }
        }
        heartbeat.device = 1;
        return MessageNano.toByteArray(heartbeat);
    }
}
