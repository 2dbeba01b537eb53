/*
 * Builds a request for stored messages from one sender to the current user, within an optional
 * time window. The constructor captures the sender and limits from a BlKOfflineCount.
 * createCommandBody adds the receiver from AccountUtil at send time and serializes the request.
 * When socket logging is on, it also keeps the request's text for createProtolBody.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlKOfflineCount;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.offline_protocol.Offline;
import com.google.protobuf.nano.MessageNano;

public class HistoryMessageCommand extends BaseCommand
{
    private static final String TAG = "HistoryMessageCommand";
    
    private CgTypes.User sender;
    private int role;
    private int size;
    private long starttime;
    private long endtime;
    
    private String pbLog;

    public HistoryMessageCommand(BlKOfflineCount count) {
        // Passes 0 for both start and end time when no bound is given.
        this(count, 0, 0);
    }

    public HistoryMessageCommand(BlKOfflineCount count, long starttime) {
        this(count, starttime, 0);
    }

    public HistoryMessageCommand(BlKOfflineCount count, long starttime, long endtime) {
        cmdType = BLinkCmdType.CMD_GET_OFFLINE_MSG;
        msgType = BLinkMsgType.MSG_REQUEST;
        
        CgTypes.User sender = new CgTypes.User();
        sender.authtype = count.getAccount().getAuthType();
        sender.id = count.getAccount().getUserName().getBytes();
        
        this.role = count.getRole();
        this.sender = sender;
        // Asks for one more than the counted messages, so a count of 20 requests 21.
        this.size = count.getCount() + 1;
        this.starttime = starttime;
        this.endtime = endtime;
    }
    
    @Override
    public byte[] createCommandBody()
    {
        User user = AccountUtil.getInstance().getNowUser();

        Offline.get_offline_list offlineList = new Offline.get_offline_list();
        offlineList.eid = user.getEid();
        // Role is always sent as 0 here, whatever role the count carried.
        offlineList.role = 0;

        CgTypes.User receiver = new CgTypes.User();
        receiver.id = user.getUid().getBytes();
        receiver.authtype = user.getAuthType();

        offlineList.receiver = receiver;
        offlineList.sender = sender;
        offlineList.size = size;
        offlineList.setStarttime(starttime);
        offlineList.setEndtime(endtime);

        byte[] res = MessageNano.toByteArray(offlineList);
        // The text form is built only when debug or socket logging is enabled; otherwise pbLog
        // stays null and createProtolBody falls back to the base result.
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
