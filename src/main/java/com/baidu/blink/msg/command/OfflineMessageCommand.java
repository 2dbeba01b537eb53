/*
 * Builds an offline-message request for one sender. Every limit, including the message type, size
 * and time window, is copied from a BlKOfflineCount at construction. The receiver, enterprise id
 * and serialization come from createCommandBody at send time. When debug or socket logging is on,
 * the request's text is kept so createProtolBody can report it.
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

public class OfflineMessageCommand extends BaseCommand
{
    private static final String TAG = "OfflineMessageCommand";
    
    private CgTypes.User sender;
    private int role;
    private int size;
    private long starttime;
    private long endtime;
    private int getMsgType;

    private String pbLog;
    
    public OfflineMessageCommand(BlKOfflineCount count)
    {
        super();
        cmdType = BLinkCmdType.CMD_GET_OFFLINE_MSG;
        msgType = BLinkMsgType.MSG_REQUEST;
        
        CgTypes.User sender = new CgTypes.User();
        sender.authtype = count.getAccount().getAuthType();
        sender.id = count.getAccount().getUserName().getBytes();
        
        this.role = count.getRole();
        this.sender = sender;
        // Unlike the history request, size is the count as given, with no extra message added.
        this.size = count.getCount();
        this.starttime = count.getStarttime();
        this.endtime = count.getEndtime();
        // Sent as the request's type field, which the history request leaves unset.
        this.getMsgType = count.getGetMsgType();
    }


    @Override
    public byte[] createCommandBody()
    {
        User user = AccountUtil.getInstance().getNowUser();

        Offline.get_offline_list offlineList = new Offline.get_offline_list();
        offlineList.eid = user.getEid();
        offlineList.role = 0;

        CgTypes.User receiver = new CgTypes.User();
        receiver.id = user.getUid().getBytes();
        receiver.authtype = user.getAuthType();

        offlineList.receiver = receiver;
        offlineList.sender = sender;
        offlineList.size = size;
        offlineList.setStarttime(starttime);
        offlineList.setEndtime(endtime);
        offlineList.setType(getMsgType);

        byte[] res = MessageNano.toByteArray(offlineList);
        // pbLog stays null when logging is off, so createProtolBody then returns the base result.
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
