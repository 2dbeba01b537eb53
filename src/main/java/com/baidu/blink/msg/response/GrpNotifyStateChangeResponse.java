/*
 * Decodes a group state-change notification into a BlkGrpStat holding the action, adata, group id,
 * reason and sinfo. It also adds one change node per affected user, with the user's id, eid, user
 * type, previous and current rights, and change type. getGrpState stamps the big message id on
 * each call. createProtolBody needs a prior successful decode.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.grp.OuterClassGrp;

import java.util.ArrayList;
import java.util.List;

public class GrpNotifyStateChangeResponse extends BLinkBaseResponse {

	private static String TAG = GrpNotifyStateChangeResponse.class
			.getSimpleName();

	private BlkGrpStat state = new BlkGrpStat();

	private OuterClassGrp.notify_grp_stat notifyGrpStat;

	public BlkGrpStat getGrpState() {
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
		new OuterClassGrp.notify_grp_stat();

		try {

			notifyGrpStat = OuterClassGrp.notify_grp_stat.parseFrom(data);

			// The wire action is raised by one, so a wire action of 0 is stored as 1 and 2 as 3.
			state.setAction(notifyGrpStat.getAction() + 1);

			state.setAdata(new String(notifyGrpStat.getAdata()));

			state.setGid(new String(notifyGrpStat.gid));

			state.setReason(new String(notifyGrpStat.getReason()));

			state.setSid(new String(notifyGrpStat.getSinfo()));
			
			List<BlkGrpStat.BlkGrpChangeNode> nodes = new ArrayList<BlkGrpStat.BlkGrpChangeNode>();
			// With no users the change list is empty rather than null.
			if(notifyGrpStat.usrs != null){
				for(OuterClassGrp.GrpBody.ChangeGrpNode node : notifyGrpStat.usrs){
					String id = new String(node.user.id);
					int eid = node.user.getEid();
					int uType = node.usertype;
					int preRight = node.getPreRight();
					int curRight = node.getCurRight();
					// The node's type is passed in the status position of the constructor.
					int status = node.type;
					BlkGrpStat.BlkGrpChangeNode btNode = new BlkGrpStat.BlkGrpChangeNode(id, eid, uType, preRight, curRight, status);
					nodes.add(btNode);
				}
			}
			
			state.setChangeNodeList(nodes);
			
		} catch (Exception e) {
			BlkLogUtil.e(TAG, "????????...", e);
		}
	}
}
