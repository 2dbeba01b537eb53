/*
 * Serializes a request for one group's messages by copying the given condition into its protobuf
 * form when the body is built. The request's condition array holds exactly this one entry.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.entity.BlkGetGrpMsgReqGid;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.grp.OuterClassGrp;
import com.google.protobuf.nano.MessageNano;

/**
 * Asks for the stored messages of one group (OuterClassGrp.get_gid_msg).
 */
public class GrpGetGidMsgComand extends BaseCommand {

    private final BlkGetGrpMsgReqGid.MsgCondition condition;

    public GrpGetGidMsgComand(BlkGetGrpMsgReqGid.MsgCondition condition) {
        this.condition = condition;
        cmdType = BLinkCmdType.CMD_GET_GRP_MSG;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        OuterClassGrp.get_gid_msg request = new OuterClassGrp.get_gid_msg();
        OuterClassGrp.get_gid_msg.msg_condition pbCondition = new OuterClassGrp.get_gid_msg.msg_condition();
        // The gid must be non-null or getBytes throws at build time, and count becomes the size
        // field.
        pbCondition.grpId = condition.getGid().getBytes();
        pbCondition.size = condition.getCount();
        // The sync time is sent as the start time and the last-message value as the end time.
        pbCondition.setStarttime(condition.getSynctime());
        pbCondition.setEndtime(condition.getLastmsg());
        request.gidMsgs = new OuterClassGrp.get_gid_msg.msg_condition[] { pbCondition };
        return MessageNano.toByteArray(request);
    }
}
