/*
 * Decodes the reply to an invite and turns it into a status object whose type depends on who
 * answered. A null body fails the response with error type 10. For a parsed body on a successful
 * response, a visitor sender yields a BlkNtfVisitorStatus and a C-side sender yields a
 * BlkCsrStatus; both carry the sender's account, eid, adata and sinfo. Because getState returns
 * Object, callers must check its runtime type.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkNtfVisitorStatus;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody.MsgBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 邀请后的回复，state 为访客或C端的状态
 *
 */
public class VisitorInviteResponse extends BLinkBaseResponse {
	private static final String TAG = VisitorInviteResponse.class.getSimpleName();
	private MsgBody msgBody;
	/**
	 * Stays null until a successful parse with fromtype 0 or 1; any other fromtype leaves it null.
	 */
	private Object state;

	public Object getState() {
		return state;
	}

	@Override
	protected void parseData(byte[] data) {
		try {
			if (data == null) {
				setSuccess(false);
				setErrorReason("???????????body????");
				setErrorType(10);
			} else {
				msgBody = MsgBody.parseFrom(data);
				setErrorReason(new String(msgBody.getReason()));
				// The error reason is set even when isSuccess() is false, but state is built only
				// on success.
				if (isSuccess()) {
					// from类型：0=表示C端， 1=表示访客
					if (msgBody.fromtype == 1) {// 访客端返回
						BlkNtfVisitorStatus vStatus = new BlkNtfVisitorStatus();
						BlkAccount account = new BlkAccount();
						account.setUserName(new String(msgBody.from.id));
						account.setAuthType(msgBody.from.authtype);
						vStatus.setAccount(account);
						vStatus.setEid(msgBody.eid);
						vStatus.setReason(new String(msgBody.getReason()));
						vStatus.setSessionId(new String(msgBody.getSessionid()));
						vStatus.setAdata(new String(msgBody.getAdata()));
						vStatus.setSinfo(new String(msgBody.getSinfo()));
						state = vStatus;
					} else if (msgBody.fromtype == 0) { // C端返回
						BlkCsrStatus sStatus = new BlkCsrStatus();
						BlkAccount account = new BlkAccount();
						account.setUserName(new String(msgBody.from.id));
						account.setAuthType(msgBody.from.authtype);
						sStatus.setAccount(account);
						sStatus.setEid(msgBody.eid);
						
						// The reply carries one session id. It is wrapped in a one-element list
						// because the C-side status holds a list.
						List<String> sessionIds = new ArrayList<String>();
						sessionIds.add(new String(msgBody.getSessionid()));
						sStatus.setSessioinIds(sessionIds);
						
						sStatus.setAdata(new String(msgBody.getAdata()));
						sStatus.setSinfo(new String(msgBody.getSinfo()));
						state = sStatus;
					}
				}
			}
		} catch (Exception e) {
			BlkLogUtil.e(TAG, e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		return msgBody != null ? msgBody.toString() : "";
	}
}
