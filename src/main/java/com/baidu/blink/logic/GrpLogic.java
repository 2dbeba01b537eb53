/*
 * Routes group-chat traffic both ways through one lazily created instance. onReceivedMessage turns
 * each known group response into a UI event through BlkUIEvent, and batched offline responses are
 * split back into single responses for MessageAnalyze. The four send methods each wrap their
 * arguments in a command, enable retry, call getPacket, pass the command to NetManager.sendMessage
 * and return the command's message id. The class keeps no state beyond the instance, so these
 * calls need no fixed order.
 */
package com.baidu.blink.logic;

import com.baidu.blink.entity.BlkGetGrpMsgReqGid;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.msg.command.GrpGetGidMsgComand;
import com.baidu.blink.msg.command.GrpGetGrpInfoCommand;
import com.baidu.blink.msg.command.GrpSendMsgCommand;
import com.baidu.blink.msg.command.GrpSendStateChangeCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.BLinkResponseFactory;
import com.baidu.blink.msg.response.BatchMsgResponse;
import com.baidu.blink.msg.response.GrpCmdResponse;
import com.baidu.blink.msg.response.GrpGetGidMsgResponse;
import com.baidu.blink.msg.response.GrpGetGrpInfoResponse;
import com.baidu.blink.msg.response.GrpNotifyMsgResponse;
import com.baidu.blink.msg.response.GrpNotifyStateChangeResponse;
import com.baidu.blink.msg.response.GrpSendMsgResponse;
import com.baidu.blink.net.MessageAnalyze;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.net.ReceivedMessageAble;

import java.util.List;
import com.baidu.blink.msg.ipc.BlkBusData;

/**
 * group MSG LOGIC
 */
public class GrpLogic implements ReceivedMessageAble {

    private static final String TAG = "GrpLogic";

    private static GrpLogic instance;

    private GrpLogic() {
    }

    /**
     * Double-checked creation: the first null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from both constructing one.
     */
    public static GrpLogic getInstance() {
        if (instance == null) {
            synchronized (GrpLogic.class) {
                if (instance == null) {
                    instance = new GrpLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 返回事件消息包给业务端
     */
    public void onReceivedMessage(BLinkBaseResponse resp) {
        // The branches are tested in this order and only the first matching type is handled; a
        // response of any other type is ignored without an event.
        if (resp instanceof BatchMsgResponse) {// 收消息离线消息
            BatchMsgResponse batchMsg = (BatchMsgResponse) resp;
            // The batch's own loginId is read once and used below to filter every packet it
            // contains.
            long loginId = batchMsg.getLoginId();
            List<BLinkPacket> msgList = batchMsg.getList();
            for (BLinkPacket linkPack : msgList) { // 分解出来的离线消息包
                // A packet whose head carries a different loginId from the batch itself is skipped.
                // Only packets with the same id are dispatched.
                if (linkPack.packetHead.loginId == loginId) {
                    // The factory rebuilds a typed response from the raw packet, and
                    // MessageAnalyze then hands that response to whatever receiver is registered
                    // for it, not necessarily this class.
                    BLinkBaseResponse response = BLinkResponseFactory
                            .getInstance().create(linkPack);
                    MessageAnalyze.getInstance().distributeResponseByReceiver(
                            response);
                }
            }

        } else if (resp instanceof GrpNotifyMsgResponse) {
            //接收群消息
            GrpNotifyMsgResponse grpNotify = (GrpNotifyMsgResponse) resp;
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.GRP_NTFPROTO_GRPMSG_NOTIFY, grpNotify.getMsg());

        } else if (resp instanceof GrpNotifyStateChangeResponse) {
            //接收消息状态
            GrpNotifyStateChangeResponse grpNotifyState = (GrpNotifyStateChangeResponse) resp;
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.GRP_NTFPROTO_GSTAT_NOTIFY,
                    grpNotifyState.getGrpState());
        } else if (resp instanceof GrpGetGrpInfoResponse) {
            //获取群包信息
            GrpGetGrpInfoResponse grpInfo = (GrpGetGrpInfoResponse) resp;
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.GRP_GET_GRPINFO_CALLBACK, grpInfo.getGrpInfo());
        } else if (resp instanceof GrpCmdResponse) {
            // Plain group command replies are reported under GRP_CMD_CALLBACK, and only the group
            // state is sent to the UI.
            GrpCmdResponse cmdResp = (GrpCmdResponse) resp;
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.GRP_CMD_CALLBACK,
                    cmdResp.getGrpState());
        } else if (resp instanceof GrpSendMsgResponse) {
            //发送群消息的服务器应答
            GrpSendMsgResponse sendMsg = (GrpSendMsgResponse) resp;
            // The send acknowledgement is reported through its group state, not the original
            // message, so the UI must match it to the request by that state's contents.
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.GRP_SENDMSG_CALLBACK,
                                                sendMsg.getGrpState());
        } else if (resp instanceof GrpGetGidMsgResponse) {
            //获取群消息的服务器应答
            GrpGetGidMsgResponse gidMsg = (GrpGetGidMsgResponse) resp;
            // The UI receives the request acknowledgement object as is, carrying whatever
            // getMsgReqAck returns for the gid query.
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.GRP_GET_MSG_BY_GID_CALLBACK, gidMsg.getMsgReqAck());
        }

    }

    /**
     * 发送群状态变更消息
     * 
     * @param grpState
     *            群状态，群解散、新加人等
     * @param gid
     *            群id
     * @param opuid
     *            操作人uid
     * @param newName
     *            群新name 名
     * @param list
     *            操作对象
     * @return 消息id
     */
    public long grpSendStateChange(int grpState, String gid, String opuid,
            String newName, List<BlkGrpStat.BlkGrpChangeNode> list) {
        // BlkGrpStat takes its arguments as state, opuid, gid, newName, list, which differs from
        // this method's own parameter order (grpState, gid, opuid); keep that mapping if either
        // signature changes.
        BlkGrpStat grpstat = new BlkGrpStat(grpState, opuid, gid, newName, list);
        GrpSendStateChangeCommand command = new GrpSendStateChangeCommand(
                grpstat);
        // Each send method follows the same steps: enable retry, call getPacket, send, then return
        // the command's message id so the caller can match the later callback event.
        command.setRetry(true);
        command.getPacket();
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }

    /**
     * (UI app)群消息体发送。
     * 
     * @param grpMsg
     * @return 消息id
     */
    public long grpSendMsg(BlkGrpMsg grpMsg) {
        // The caller's BlkGrpMsg is passed to the command unchanged; nothing here checks or fills
        // its fields.
        GrpSendMsgCommand grpSendMsg = new GrpSendMsgCommand(grpMsg);
        grpSendMsg.setRetry(true);
        grpSendMsg.getPacket();
        NetManager.getInstance().sendMessage(grpSendMsg);
        return grpSendMsg.getMsgId();
    }

    /**
     * (UI app)群信息获取
     * 
     * @param gid
     * @return 消息id
     */
    public long getGrpInfo(String gid) {

        // Only the group id is sent; the answer comes back as a GrpGetGrpInfoResponse and is
        // reported as GRP_GET_GRPINFO_CALLBACK.
        GrpGetGrpInfoCommand grpMsgReq = new GrpGetGrpInfoCommand(gid);
        grpMsgReq.setRetry(true);
        grpMsgReq.getPacket();
        NetManager.getInstance().sendMessage(grpMsgReq);
        return grpMsgReq.getMsgId();
    }

    /**
     * (UI app)按群id获取群消息
     * 
     * @param gid
     * @param count
     * @param synctime
     * @param lastmsg
     * @return 消息id
     */
    public long getGrpMsgByGid(String gid, int count, long synctime, long lastmsg) {

        // The gid, count, synctime and lastmsg query values go into the condition unchanged; no
        // range or null check is done here.
        BlkGetGrpMsgReqGid.MsgCondition grpGidMsg = new BlkGetGrpMsgReqGid.MsgCondition(
                gid, count, synctime, lastmsg);
        GrpGetGidMsgComand command = new GrpGetGidMsgComand(grpGidMsg);

        command.setRetry(true);
        command.getPacket();
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }
}
