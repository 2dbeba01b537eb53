/*
 * Decodes a visitor online-status notification into a BlkNtfVisitorStatus held in the public
 * ntfVisitorState field. The decoded protobuf is kept for getStatus and for the text returned by
 * createProtolBody.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkNtfVisitorStatus;
import com.baidu.protol.login_protocol.Login;

/**
 * 返回访客的上线状态
 */
public class NtfVisitorStatusResponse extends BLinkBaseResponse {

	public BlkNtfVisitorStatus ntfVisitorState;
	private static final String TAG = NtfVisitorStatusResponse.class.getSimpleName();
	private Login.notify_vst_stat visitorStat;

	@Override
	protected void parseData(byte[] body) {
		try {
			// The state object is created before decoding, so after a decode failure
			// ntfVisitorState is non-null but may be empty or only partly filled.
			ntfVisitorState = new BlkNtfVisitorStatus();
			visitorStat = Login.notify_vst_stat.parseFrom(body);
			BlkAccount account = new BlkAccount();
			account.setAuthType(visitorStat.user.authtype);
			account.setUserName(new String(visitorStat.user.id));
			ntfVisitorState.setAccount(account);
			ntfVisitorState.setDevice(visitorStat.device);
			ntfVisitorState.setStatus(visitorStat.status);
			ntfVisitorState.setSessionId(new String(visitorStat.getSessionid()));
			ntfVisitorState.setInfo(new String(visitorStat
					.getVisitorInfo()));
			ntfVisitorState.setSiteId(visitorStat.siteid);
			ntfVisitorState.setReason(new String(visitorStat.getReason()));
			ntfVisitorState.setLastStatus(visitorStat.getLststatus());
		} catch (Exception e) {
			// Failures only print a stack trace; the success flag and error fields are left as
			// they were.
			e.printStackTrace();
		}
	}

	@Override
	protected String createProtolBody() {
		if (visitorStat != null) {
			return visitorStat.toString();
		} else {
			return "";
		}
	}

	/**
	 * 返回状态对象
	 */
	public Login.notify_vst_stat getStatus(){
 		return visitorStat ;
	}
}
