/*
 * Decodes the group body returned after a group message is sent into a GrpCmdAck with the command
 * type, group id, reason and inherited success flag. getGrpState stamps the current big message id
 * on each call. createProtolBody needs parseData to have run.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.grp.OuterClassGrp;

import java.util.ArrayList;

public class GrpSendMsgResponse extends BLinkBaseResponse {

	private static String TAG = GrpSendMsgResponse.class
			.getSimpleName();

	private BlkGrpStat.GrpCmdAck state = new BlkGrpStat.GrpCmdAck();

	OuterClassGrp.GrpBody notifyGrpStat;

	private String gid = "";

	public BlkGrpStat.GrpCmdAck getGrpState() {
		state.setMsgId(getBigmsgId());
		return state;
	}

	/**
	 * 创建protol结构的body对象
	 */
	@Override
	protected String createProtolBody() {

		return notifyGrpStat.toString();
	}

	@Override
	protected void parseData(byte[] data) {
		new OuterClassGrp.GrpBody();

		try {

			notifyGrpStat = OuterClassGrp.GrpBody.parseFrom(data);

			state.setCmdType(getCmdType());
			state.setGid(new String(notifyGrpStat.getGid()));
			// gid mirrors the group id and stays "" until a body parses.
			gid = state.getGid();
			state.setReason(new String(notifyGrpStat.getReason()));

			new ArrayList<>();
			
			state.setSussess(isSuccess());

		} catch (Exception e) {
			BlkLogUtil.e(TAG, "????????...", e);
		}
	}
}
