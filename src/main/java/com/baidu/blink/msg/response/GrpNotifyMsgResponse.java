/*
 * Decodes a pushed group message body into a BlkGrpMsg with its adata, sinfo, group id, sender and
 * sender role. Each content entry becomes a node holding text, type and timestamp. getMsg stamps
 * the big message id on each call, so the value reflects the header at the time of the call.
 * createProtolBody prints the decoded body and needs parseData to have run.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkBaseUser;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.grp.OuterClassGrp;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class GrpNotifyMsgResponse extends BLinkBaseResponse {

	private static String TAG = GrpNotifyMsgResponse.class.getSimpleName();

	private BlkGrpMsg msg = BlkGrpMsg.create();

	OuterClassGrp.GrpBody grpBody;

	public BlkGrpMsg getMsg() {
		msg.setMsgId(getBigmsgId());
		return msg;
	}

	@Override
	protected String createProtolBody() {

		return grpBody.toString();
	}

	@Override
	protected void parseData(byte[] data) {
		new OuterClassGrp.GrpBody();

		try {

			grpBody = OuterClassGrp.GrpBody.parseFrom(data);

			msg.setAdata(new String(grpBody.getAdata()));
			msg.setSid(new String(grpBody.getSinfo()));
			msg.setGid(new String(grpBody.getGid()));
			msg.setFrom(new BlkBaseUser(grpBody.from));
			msg.setRole(grpBody.fromtype);
			
			List<BlkGrpMsg.BlkMsgNode> nodes = new ArrayList<>();
			// A body with no content entries gets an empty node list, not null.
			if(grpBody.content != null){
				for(SessBody.MsgBody.Content content : grpBody.content){
					BlkGrpMsg.BlkMsgNode node = new BlkGrpMsg.BlkMsgNode(0, null);
					node.setMsg(new String(content.content));
					node.setmType(content.type);
					node.setTimestamp(content.getTimestamp());
					nodes.add(node);
				}
			}
			
			msg.setMsgNodeList(nodes);
			
		} catch (Exception e) {
			BlkLogUtil.e(TAG, "????????...", e);
		}
	}
}
