/*
 * Builds a request asking the server to set the current user's status to the value passed to the
 * constructor. It is serialized as a protobuf agt_changestat message carrying the user's uid, auth
 * type, eid, token and a fixed device value.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.login_protocol.Login;
import com.google.protobuf.nano.MessageNano;

public class ChangeStatusCommand extends BaseCommand {
	private int toStatus;

	public ChangeStatusCommand(int toStatus) {
		cmdType = BLinkCmdType.CMD_AGT_CHANG_STAT;
		msgType = BLinkMsgType.MSG_REQUEST;
		this.toStatus = toStatus;
	}

    private String pbLog;
	@Override
	public byte[] createCommandBody() {
		// Without a logged-in user, an empty body is returned rather than null.
		byte[] body = new byte[]{};
		
		User me = AccountUtil.getInstance().getNowUser();
		if (me != null) {
			Login.agt_changestat agtChnagStat = new Login.agt_changestat();
			CgTypes.User cgUser = new CgTypes.User();
			// The numeric uid is sent as the bytes of its decimal string.
			cgUser.id = new StringBuilder().append(me.getUid()).toString().getBytes();
			cgUser.authtype = me.getAuthType();
			agtChnagStat.user = cgUser;
			agtChnagStat.eid = me.eid;
			agtChnagStat.device = 1;
			agtChnagStat.status = toStatus;
			
			if (me.getToken() != null) {
				agtChnagStat.setToken(me.getToken().getBytes());
			}
			
			body = MessageNano.toByteArray(agtChnagStat);

            // pbLog is filled only when logging is on; otherwise createProtolBody falls back to
            // the base class's empty string.
            if(BlkLogUtil.DEBUG || BlkLogUtil.isMySocketLogSwitch()){
                pbLog = agtChnagStat.toString();
            }
		}
		return body;
	}

    @Override
    protected String createProtolBody() {
        if(pbLog != null){
            return pbLog;
        }else {
            return super.createProtolBody();
        }
    }
}
