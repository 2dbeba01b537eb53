/*
 * Decodes the status-change acknowledgement only when the response is already marked successful,
 * and exposes its status; a nonzero result turns the response into a failure.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;

public class ChangeStatusResponse extends BLinkBaseResponse {

	public int status;	
	private Login.agt_changestat_ack msgBody;
	
	@Override
	protected void parseData(byte[] body) {
		try {
			if (isSuccess()) {
				msgBody = Login.agt_changestat_ack.parseFrom(body);
				status = msgBody.status;
				
				// Example: a result of 3 still sets status, but the response becomes a failure
				// with error type 10 and error code 3.
				if (msgBody.result != 0) {
					setErrorType(10);
					setErrorCode(msgBody.result);
					setSuccess(false);
				}
			}
		}catch (Exception e) {
			BlkLogUtil.e("",e.toString());
		}

	}

	@Override
	protected String createProtolBody() {
		return msgBody != null ? msgBody.toString() : "";
	}

}
