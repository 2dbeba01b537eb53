/*
 * Serializes a Login.agt_getcomlist request for the logged-in user. That user is read from
 * AccountUtil when the body is built, not when the command is constructed, so the bytes reflect
 * whoever is logged in at send time.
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
 * Asks for the visitors and agents the logged-in user can talk to (Login.agt_getcomlist).
 */
public class GetOnlineVisitorListCommand extends BaseCommand {

    public GetOnlineVisitorListCommand() {
        cmdType = BLinkCmdType.CMD_AGT_GET_COMLIST;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        Login.agt_getcomlist request = new Login.agt_getcomlist();
        User me = AccountUtil.getInstance().getNowUser();
        // With nobody logged in, the request is serialized empty rather than failing. The numeric
        // uid is sent as its decimal text.
        if (me != null) {
            CgTypes.User cgUser = new CgTypes.User();
            cgUser.id = String.valueOf(me.getUid()).getBytes();
            cgUser.authtype = me.getAuthType();
            request.user = cgUser;
            request.eid = me.getEid();
            // The token is optional, and a null token leaves the field unset.
            if (me.getToken() != null) {
                request.setToken(me.getToken().getBytes());
            }
        }
        return MessageNano.toByteArray(request);
    }
}
