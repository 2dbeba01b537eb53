/*
 * Parses the reply to an invite message. The body's reason is recorded as the error reason, and
 * the decoded body is kept for createProtolBody's text output.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody.MsgBody;

/**
 * 发送invite消息后的回复
 *
 */
public class SendInviteResponse extends BLinkBaseResponse {
	private static final String TAG = "SendInviteResponse";
	private MsgBody msgBody;
	
	@Override
	protected void parseData(byte[] data) {
		try {
			// A missing body is not parsed. Instead it marks the response failed, with error type
			// 10.
			if (data == null) {
				setSuccess(false);
				setErrorReason("???????????body????");
				setErrorType(10);
			} else {
				msgBody = MsgBody.parseFrom(data);
				setErrorReason(new String(msgBody.getReason()));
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
