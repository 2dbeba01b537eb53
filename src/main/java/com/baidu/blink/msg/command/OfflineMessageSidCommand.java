/*
 * Builds a request that fetches stored messages grouped by sender and by session id in one call.
 * The list constructor carries counts for both groups under the by-sid offline command type. The
 * gid constructors instead build a single session entry with a time window and use the
 * pull-message command type. createCommandBody adds the current user as receiver and turns each
 * sender count and each session count into a protobuf entry. It then serializes the request and,
 * when logging is on, keeps its text for createProtolBody.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlKOfflineCount;
import com.baidu.blink.entity.BlKOfflineSidCount;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.offline_protocol.Offline;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.List;

public class OfflineMessageSidCommand extends BaseCommand
{
    private static final String TAG = OfflineMessageSidCommand.class.getSimpleName();

    private List<BlKOfflineCount> offlineCounts;
    private List<BlKOfflineSidCount> offlineSidCounts;

    private String pbLog;

    /**
     * Either list may be null or empty; that part of the request is then left unset.
     */
    public OfflineMessageSidCommand(List<BlKOfflineCount> offlineCounts, List<BlKOfflineSidCount> offlineSidCounts)
    {
        cmdType = BLinkCmdType.CMD_GET_OFFLINE_MSG_BY_SID;
        msgType = BLinkMsgType.MSG_REQUEST;

        this.offlineCounts = offlineCounts;
        this.offlineSidCounts = offlineSidCounts;
    }

    public OfflineMessageSidCommand(String gid) {
        // Passes 0 for start and end when no bound is given.
        this(gid, 0, 0);
    }

    public OfflineMessageSidCommand(String gid, long starttime) {
        this(gid, starttime, 0);
    }

    public OfflineMessageSidCommand(String gid, long starttime, long endtime) {
        cmdType = BLinkCmdType.CMD_PULL_MESSAGE;

        msgType = BLinkMsgType.MSG_REQUEST;

        // No sender entries here, so only the sids part of the body is filled.
        offlineCounts = null;

        offlineSidCounts = new ArrayList<BlKOfflineSidCount>();
        BlKOfflineSidCount offlineSidCount = new BlKOfflineSidCount();
        offlineSidCount.setSessionId(gid);
        offlineSidCount.setStarttime(starttime);
        offlineSidCount.setEndtime(endtime);
        offlineSidCounts.add(offlineSidCount);
    }

    @Override
    public byte[] createCommandBody()
    {

        User user = AccountUtil.getInstance().getNowUser();

        Offline.get_offline_list_by_sid offlineList = new Offline.get_offline_list_by_sid();
        CgTypes.User receiver = new CgTypes.User();
        receiver.id = user.getUid().getBytes();
        receiver.authtype = user.getAuthType();
        offlineList.receiver = receiver;
        offlineList.eid = user.getEid();
        // Receiver, eid and role 0 describe the current user once for the whole request, not per
        // entry.
        offlineList.role = 0;

        // 先加入sender
        if (offlineCounts != null && offlineCounts.size() > 0)
        {

            List<Offline.get_offline_list_by_sid.sender> senders = new ArrayList<Offline.get_offline_list_by_sid.sender>();

            // Each sender entry copies the user name, auth type, count, role, time window and
            // message type from its count, in list order.
            for (BlKOfflineCount offlineCount : offlineCounts)
            {
                Offline.get_offline_list_by_sid.sender sender = new Offline.get_offline_list_by_sid.sender();
                CgTypes.User cgUser = new CgTypes.User();
                cgUser.id = offlineCount.getAccount().getUserName().getBytes();
                cgUser.authtype = offlineCount.getAccount().getAuthType();
                sender.sender = cgUser;
                sender.size = offlineCount.getCount();
                sender.senderRole = offlineCount.getRole();
                sender.setStarttime(offlineCount.getStarttime());
                sender.setEndtime(offlineCount.getEndtime());
                sender.setType(offlineCount.getGetMsgType());

                senders.add(sender);
            }

            // The list is converted to the array form the protobuf field holds; two counts give a
            // two-element senders array.
            offlineList.senders = senders
                    .toArray(new Offline.get_offline_list_by_sid.sender[senders.size()]);

        }

        // sid
        if (offlineSidCounts != null && offlineSidCounts.size() > 0)
        {
            List<Offline.get_offline_list_by_sid.sid> sids = new ArrayList<Offline.get_offline_list_by_sid.sid>();

            for (BlKOfflineSidCount sidCount : offlineSidCounts)
            {
                Offline.get_offline_list_by_sid.sid sid = new Offline.get_offline_list_by_sid.sid();
                // Each sid entry carries its own size, session id bytes and time window, so one
                // request can ask for a different window per session.
                sid.size = sidCount.getCount();
                sid.sid = sidCount.getSessionId().getBytes();
                sid.setStarttime(sidCount.getStarttime());
                sid.setEndtime(sidCount.getEndtime());
                sids.add(sid);
            }

            offlineList.sids = sids.toArray(new Offline.get_offline_list_by_sid.sid[sids.size()]);
        }

        byte[] res = MessageNano.toByteArray(offlineList);
        // The text is kept only under debug or socket logging; otherwise createProtolBody falls
        // back to the base result.
        if (BlkLogUtil.DEBUG || BlkLogUtil.isMySocketLogSwitch())
        {
            pbLog = offlineList.toString();
        }
        return res;
    }

    @Override
    protected String createProtolBody()
    {
        return pbLog != null ? pbLog : super.createProtolBody();
    }
}
