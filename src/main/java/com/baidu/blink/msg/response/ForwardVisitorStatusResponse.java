/*
 * Decodes a visitor packet into a visitor status notification carrying the account, device and
 * site id. The status comes from the command type given to the constructor: 0 for CMD_VST_ENTER
 * and 5 for CMD_VST_LEAVE.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkNtfVisitorStatus;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.protol.login_protocol.Login;

public class ForwardVisitorStatusResponse extends BLinkBaseResponse{
	
	private BlkNtfVisitorStatus ntfVisitorState;
	
	private Login.vst_pack vstPack;
	
	private static final String TAG = ForwardVisitorStatusResponse.class.getSimpleName();
	
	private BLinkCmdType cmdType;
	
	public ForwardVisitorStatusResponse(BLinkCmdType type) {
		this.cmdType = type;
	}
	
	public BlkNtfVisitorStatus getNtfVisitorState() {
		return ntfVisitorState;
	}

	@Override
	protected void parseData(byte[] data) {
		try {
			// The notification is created before the decode, so a failed decode still leaves
			// getNtfVisitorState returning a non-null, unfilled object.
			ntfVisitorState = new BlkNtfVisitorStatus();
			vstPack = Login.vst_pack.parseFrom(data);
			BlkAccount account = new BlkAccount();
			account.setAuthType(vstPack.user.authtype);
			account.setUserName(new String(vstPack.user.id));
			ntfVisitorState.setAccount(account);
			ntfVisitorState.setDevice(vstPack.device);
			
			// Any other command type leaves the status unset.
			if(cmdType == BLinkCmdType.CMD_VST_ENTER){
				ntfVisitorState.setStatus(0);
			}else if(cmdType == BLinkCmdType.CMD_VST_LEAVE){
				ntfVisitorState.setStatus(5);
			}
			
			ntfVisitorState.setSiteId(vstPack.siteid);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String createProtolBody() {
		return vstPack != null ? vstPack.toString() : "";
	}

}
