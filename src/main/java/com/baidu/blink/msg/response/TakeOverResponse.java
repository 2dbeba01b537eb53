/*
 * Handles the server reply after a call is taken over. A missing body fails the response with
 * error type 10. Otherwise the body's reason becomes the error reason, and its reason, adata and
 * sinfo are copied as strings into a session status that getState returns.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkNtfSessionStatus;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody.MsgBody;

/**
 * 
 * 接起电话后，B端返回响应
 *
 */
public class TakeOverResponse extends BLinkBaseResponse {
	private static final String TAG = TakeOverResponse.class.getSimpleName();
	private MsgBody msgBody;
	private BlkNtfSessionStatus state;

	public BlkNtfSessionStatus getState() {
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
				
				// The status object is created once and then reused, so a second parse overwrites
				// its three fields rather than replacing the object.
				if (state == null) {
					state = new BlkNtfSessionStatus();
				}
				state.setReason(new String(msgBody.getReason()));
				state.setAdata(new String(msgBody.getAdata()));
				state.setSinfo(new String(msgBody.getSinfo()));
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
