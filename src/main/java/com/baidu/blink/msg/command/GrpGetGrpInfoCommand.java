/*
 * Serializes a GetGrpInfo request of type GET_COUNT for one group. The logged-in user is added as
 * the requester when present.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.grp.OuterClassGrp;
import com.google.protobuf.nano.MessageNano;

/**
 * Asks for a group's member count (OuterClassGrp.GetGrpInfo, GET_COUNT).
 */
public class GrpGetGrpInfoCommand extends BaseCommand {

    private final String gid;

    public GrpGetGrpInfoCommand(String gid) {
        this.gid = gid;
        cmdType = BLinkCmdType.CMD_GRP_GET_INFO;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        OuterClassGrp.GetGrpInfo request = new OuterClassGrp.GetGrpInfo();
        // A null gid fails here, with NullPointerException when the body is built, not at
        // construction.
        request.gid = gid.getBytes();
        request.getType = OuterClassGrp.GetGrpInfo.GetType.GET_COUNT;
        User me = AccountUtil.getInstance().getNowUser();
        // Without a logged-in user the user field stays unset. No eid or token is sent, unlike the
        // login-protocol requests.
        if (me != null) {
            CgTypes.User user = new CgTypes.User();
            user.id = String.valueOf(me.getUid()).getBytes();
            user.authtype = me.getAuthType();
            request.user = user;
        }
        return MessageNano.toByteArray(request);
    }
}
