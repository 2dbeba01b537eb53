/*
 * Decodes the reply to a group message request into an ack that holds the reason, the success
 * flag, and the more flag, group id and messages of the first group entry only. Each group body
 * becomes a BlkGrpMsg, and each of its content entries becomes a node holding text, type and
 * timestamp. getMsgReqAck stamps the big message id again on each call.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkBaseUser;
import com.baidu.blink.entity.BlkGetGrpMsgReqGid;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.grp.OuterClassGrp;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GrpGetGidMsgResponse extends BLinkBaseResponse {

	private static String TAG = GrpGetGidMsgResponse.class.getSimpleName();

	private BlkGetGrpMsgReqGid.BlkGetGrpMsgReqGidAck info = new BlkGetGrpMsgReqGid.BlkGetGrpMsgReqGidAck();

	OuterClassGrp.get_gid_msg_ack gidMsgAck;

	public BlkGetGrpMsgReqGid.BlkGetGrpMsgReqGidAck getMsgReqAck() {
		info.setMsgId(getBigmsgId());
		return info;
	}

	/**
	 * 创建protol结构的body对象
	 */
	@Override
	protected String createProtolBody() {

		return gidMsgAck.toString();
	}

	@Override
	protected void parseData(byte[] data) {
		new OuterClassGrp.get_gid_msg_ack();

		try {

			OuterClassGrp.get_gid_msg_ack ack = OuterClassGrp.get_gid_msg_ack.parseFrom(data);

			info.setReason(new String(ack.getReason()));
			
			// Replaced by the inherited isSuccess once parsing reaches its end; if parsing throws
			// before that, this status-based value stays.
			info.setSuccess(ack.status==0);
			
			List<OuterClassGrp.get_gid_msg_ack.gid_msg> gid_msgs = Arrays.asList(ack.gidMsgs);
			
			if(gid_msgs != null && !gid_msgs.isEmpty()){
				// Example: a reply with two gid_msg entries yields only the first entry's group
				// id, more flag and messages.
				OuterClassGrp.get_gid_msg_ack.gid_msg msg_ack = gid_msgs.get(0);
				
				info.setMore(msg_ack.more);
				info.setGrpId(new String(msg_ack.grpId));
				
				List<OuterClassGrp.GrpBody> grps = Arrays.asList(msg_ack.msgs);
				
				if(grps != null && ! grps.isEmpty()){
					for(OuterClassGrp.GrpBody grp : grps){
						BlkGrpMsg msg = new BlkGrpMsg();
						msg.setAdata(new String(grp.getAdata()));
						msg.setSid(new String(grp.getSinfo()));
						msg.setGid(new String(grp.getGid()));
						msg.setFrom(new BlkBaseUser(grp.from));
						msg.setRole(grp.fromtype);
						msg.setSystemTime(grp.getSystime());
						
						List<BlkGrpMsg.BlkMsgNode> nodes = new ArrayList<BlkGrpMsg.BlkMsgNode>();
						// A body without content still gets a message, with an empty node list.
						if(grp.content != null){
							for(SessBody.MsgBody.Content content: grp.content){
								BlkGrpMsg.BlkMsgNode node = new BlkGrpMsg.BlkMsgNode(0, null);
								node.setMsg(new String(content.content));
								node.setmType(content.type);
								node.setTimestamp(content.getTimestamp());
								nodes.add(node);
							}
						}
						msg.setMsgNodeList(nodes);
						info.AddMsg(msg);
					}
				}
			}
			// Assigned only after every message is converted, so createProtolBody relies on a
			// fully completed parse.
			gidMsgAck = ack;
			info.setSuccess(isSuccess());
			info.setMsgId(getBigmsgId());
		} catch (Exception e) {
			BlkLogUtil.e(TAG, "????????...", e);
		}
	}
}
