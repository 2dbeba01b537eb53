/*
 * Decodes a webmsg reply into its message text, which getWebMsg exposes.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.webmsg.Webmsg.MsgBody;

/**
 * 发送webmsg协议后的回复
 *
 */
public class SendWebMessageResponse extends BLinkBaseResponse {
	private static final String TAG = "WebMessageResponse";
	private String webMsg = "";
	
	public String getWebMsg() {
		return webMsg;
	}
	
	@Override
	protected void parseData(byte[] data) {
		try {
			// The body is parsed only when isSuccess() is already true; otherwise webMsg stays the
			// empty string. createProtolBody returns an empty string in every case.
			if (isSuccess()) {
				MsgBody msgBody = MsgBody.parseFrom(data);
				webMsg = new String(msgBody.msg);
			}
		} catch (Exception e) {
			BlkLogUtil.e(TAG, e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		return "";
	}
}
