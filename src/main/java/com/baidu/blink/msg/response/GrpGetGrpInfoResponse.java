/*
 * Decodes a group info acknowledgement into a BlkGrpInfo holding the group id, the member count,
 * the inherited success flag and the big message id. getGrpInfo stamps the message id again on
 * each call.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkGrpInfo;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.grp.OuterClassGrp;

public class GrpGetGrpInfoResponse extends BLinkBaseResponse {

	private static String TAG = GrpGetGrpInfoResponse.class.getSimpleName();

	private BlkGrpInfo info = new BlkGrpInfo();

	OuterClassGrp.GetGrpInfoAck grpInfoAck;

	public BlkGrpInfo getGrpInfo() {
		info.setMsgId(getBigmsgId());
		return info;
	}

	/**
	 * 创建protol结构的body对象
	 */
	@Override
	protected String createProtolBody() {

		return grpInfoAck.toString();
	}

	@Override
	protected void parseData(byte[] data) {
		new OuterClassGrp.GetGrpInfoAck();

		try {

			grpInfoAck = OuterClassGrp.GetGrpInfoAck.parseFrom(data);

			// If the decode throws, info keeps its earlier values and grpInfoAck is left as it
			// was.
			info.setGid(new String(grpInfoAck.gid));

			info.setMemberCount(grpInfoAck.getCount());
			
			info.setSuccess(isSuccess());
			
			info.setMsgId(getBigmsgId());
			
		} catch (Exception e) {
			BlkLogUtil.e(TAG, "????????...", e);
		}
	}
}
