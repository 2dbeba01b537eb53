/*
 * Decodes a session message body carrying a visitor's pre-typed text into a PreInput model that a
 * Csr or Agent reads through getPreInput. The decoded MsgBody is kept so createProtolBody can
 * render it as text.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.model.PreInput;
import com.baidu.protol.sess.SessBody.MsgBody;

/**
 * 
 * 预输入回复，Csr/Agent可以收到访客预输入的内容
 *
 */
public class PreInputResponse extends SessBodyResponse {
	private static final String TAG = PreInputResponse.class.getSimpleName();
	private MsgBody msgBody;
	private PreInput preInput;

	public PreInput getPreInput() {
		return preInput;
	}
	
	@Override
	protected void parseData(byte[] data) {
		try {
			msgBody = MsgBody.parseFrom(data);
			
			preInput = new PreInput();
			preInput.setFromId(new String(msgBody.from.id));
			preInput.setFromType(msgBody.fromtype);
			preInput.setToId(new String(msgBody.to.id));
			preInput.setToType(msgBody.getTotype());
			preInput.setSiteId(msgBody.siteid + "");
			preInput.setEid(msgBody.eid + "");
			
			// Only the first content entry is read. If the content array is empty, the index
			// throws, the catch prints the stack trace, and preInput keeps whatever fields were
			// already set.
			MsgBody.Content content = msgBody.content[0];
			preInput.setContent(new String(content.content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String createProtolBody() {
		return msgBody != null ? msgBody.toString() : "";
	}
}
