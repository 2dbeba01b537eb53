/*
 * Extracts the text of a web API message from its protobuf body. getWebMsg returns that text, or
 * an empty string when decoding fails.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.webmsg.Webmsg;

/**
 * 收到WebAPI消息类
 */
public class NtfWebMessageResponse extends BLinkBaseResponse {

	private static final String TAG = "WebMessageResponse";
	private String webMsg = "";

	/**
	 * 返回文本消息
	 */
	public String getWebMsg() {
		return webMsg;
	}

	@Override
	protected void parseData(byte[] body) {
		try {
			Webmsg.MsgBody ack = Webmsg.MsgBody.parseFrom(body);
			webMsg = new String(ack.msg);
		} catch (Exception e) {
			BlkLogUtil.e(TAG, e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		// No decoded message is kept here, so the protocol body text is always empty.
		return "";
	}

}
