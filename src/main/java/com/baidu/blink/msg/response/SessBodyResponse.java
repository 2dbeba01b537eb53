/*
 * Generic response that holds a session MsgBody. The body is decoded only when the response is
 * already marked successful, and subclasses can read the protected msgBody.
 */
package com.baidu.blink.msg.response;

import com.baidu.protol.sess.SessBody.MsgBody;

/**
 * 
 * 带有sess 的Response
 *
 */
public class SessBodyResponse extends BLinkBaseResponse {
	private static final String TAG = "SessBodyResponse";
	
	protected MsgBody msgBody;

	@Override
	protected void parseData(byte[] data) {
		try {
			if (isSuccess()) {
				msgBody = MsgBody.parseFrom(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String createProtolBody() {
		return msgBody != null ? msgBody.toString() : "";
	}
}
