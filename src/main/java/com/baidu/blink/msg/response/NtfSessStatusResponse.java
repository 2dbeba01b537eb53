/*
 * Turns a session message body into a BlkNtfSessionStatus for accept, reject and bye
 * notifications, taking the status code from the command type already set on the response.
 * parseData decodes the protobuf into msgBody and fills state. getState exposes the result, and
 * createProtolBody renders msgBody as text.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkChangeSessionNode;
import com.baidu.blink.entity.BlkNtfSessionStatus;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class NtfSessStatusResponse extends BLinkBaseResponse {

	private BlkNtfSessionStatus state;
	/**
	 * Kept after parsing so createProtolBody can print it; it is null until parseData decodes
	 * successfully.
	 */
	protected SessBody.MsgBody msgBody;

	public BlkNtfSessionStatus getState() {
		return state;
	}

	@Override
	protected void parseData(byte[] body) {
		try {
			msgBody = SessBody.MsgBody.parseFrom(body);
			state = new BlkNtfSessionStatus();
			BlkAccount account = new BlkAccount();
			account.setUserName(new String(msgBody.from.id));
			account.setAuthType(msgBody.from.authtype);
			state.setAccount(account);
			state.setEid(msgBody.eid);
			state.setRole(msgBody.fromtype);
			state.setReason(new String(msgBody.getReason()));
			state.setAdata(new String(msgBody.getAdata())); // 设置客户的业务自定义字段
			state.setSinfo(new String(msgBody.getSinfo()));// 设置客户line的自定义字段
			state.setSessionId(new String(msgBody.getSessionid()));
			// 仅角色为1时设置站点id
			if (state.getRole() == 1) {
				// getRole reads back the fromtype set just above, so the setRole call must stay
				// before this check.
				state.setSiteId(msgBody.siteid);
			}
			// The command is mapped to a status: CMD_ACCEPT gives 1, CMD_REJECT gives 2 and
			// CMD_BYE gives 4; any other command leaves the status unset.
			if (getCmdType() == BLinkCmdType.CMD_ACCEPT) {
				state.setSessStatus(1);
			} else if (getCmdType() == BLinkCmdType.CMD_REJECT) {
				state.setSessStatus(2);
			} else if (getCmdType() == BLinkCmdType.CMD_BYE) {
				state.setSessStatus(4);
			}
			// Change nodes are attached only when at least one arrives, so with none the state
			// gets no list from this method.
			if (msgBody.changeNode != null && msgBody.changeNode.length > 0) {
				List<BlkChangeSessionNode> changeList = new ArrayList<BlkChangeSessionNode>();
				for (SessBody.MsgBody.ChangeSessionNode csr : msgBody.changeNode) {
					BlkChangeSessionNode node = new BlkChangeSessionNode();
					BlkAccount nodeAccount = new BlkAccount();
					nodeAccount.setUserName(new String(csr.user.id));
					nodeAccount.setAuthType(csr.user.authtype);
					node.setBlkAccount(nodeAccount);
					node.setPreRight(csr.getPreRight());
					node.setPreStat(csr.getPreStat());
					node.setCurRight(csr.getCurRight());
					node.setCurStat(csr.getCurStat());
					node.setChangeSessionType(csr.type);
					changeList.add(node);
				}
				state.setChangeNodes(changeList);
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the success flags are not touched here.
			BlkLogUtil.e(NtfSessStatusResponse.class.getSimpleName(), e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		if (msgBody != null) {
			return msgBody.toString();
		} else {
			return "";
		}
	}
}
