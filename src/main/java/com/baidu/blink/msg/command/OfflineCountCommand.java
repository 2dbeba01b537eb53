/*
 * Serializes an offline-message count request for the logged-in user. Both public constructors
 * delegate to a private one that records whether a type was given, so the body can tell "no type"
 * apart from type 0.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.offline_protocol.Offline;
import com.google.protobuf.nano.MessageNano;

/**
 * Asks how many offline messages wait for the logged-in user, of one type or of all.
 */
public class OfflineCountCommand extends BaseCommand {

    private final int type;
    private final boolean hasType;

    /**
     * No type is given, so the type field stays unset.
     */
    public OfflineCountCommand() {
        this(0, false);
    }

    public OfflineCountCommand(int type) {
        this(type, true);
    }

    /**
     * hasType separates the two cases: OfflineCountCommand(0) sends type 0, while the no-argument
     * form sends no type at all.
     */
    private OfflineCountCommand(int type, boolean hasType) {
        this.type = type;
        this.hasType = hasType;
        cmdType = BLinkCmdType.CMD_GET_OFFLINE_CNT;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        Offline.get_offline_count request = new Offline.get_offline_count();
        User me = AccountUtil.getInstance().getNowUser();
        if (me != null) {
            CgTypes.User cgUser = new CgTypes.User();
            cgUser.id = String.valueOf(me.getUid()).getBytes();
            cgUser.authtype = me.getAuthType();
            request.user = cgUser;
            request.eid = me.getEid();
        }
        // setType marks the optional field as present, so even a zero type is written.
        if (hasType) {
            request.setType(type);
        }
        return MessageNano.toByteArray(request);
    }
}
