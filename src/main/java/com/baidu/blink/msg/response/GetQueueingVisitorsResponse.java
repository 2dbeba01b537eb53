/*
 * Decodes a session message body only to copy its reason text into the error reason; a null body
 * instead marks the response failed with error type 10.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody;

public class GetQueueingVisitorsResponse extends BLinkBaseResponse {
	
	private static String TAG = GetQueueingVisitorsResponse.class.getSimpleName();
	
	private SessBody.MsgBody msgBody;
	
	@Override
	protected void parseData(byte[] bs) {
		try {
			if(bs == null){
				setSuccess(false);
				setErrorReason("???????????body????");
				setErrorType(10);
				return;
			}
			msgBody = SessBody.MsgBody.parseFrom(bs);
			// The reason is copied whether or not the response succeeded.
			setErrorReason(new String(msgBody.getReason()));			
		}catch (Exception e) {
			BlkLogUtil.e(TAG, e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		return "";
	}

}
