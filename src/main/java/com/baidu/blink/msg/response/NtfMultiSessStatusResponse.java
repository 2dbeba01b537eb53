/*
 * Decodes a multi-party session status notification from protobuf bytes into a BlkNtfSessionStatus
 * that callers read through getState. parseData runs first and stores both the decoded message and
 * the built state. createProtolBody later renders that stored message as text, or returns an empty
 * string if decoding never succeeded.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkChangeSessionNode;
import com.baidu.blink.entity.BlkNtfSessionStatus;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人会话状态
 */
public class NtfMultiSessStatusResponse extends BLinkBaseResponse {

	private BlkNtfSessionStatus state;
	private static final String TAG = NtfMultiSessStatusResponse.class.getSimpleName();
	private Login.notify_sess_stat sessStat;

	public BlkNtfSessionStatus getState() {
		return state;
	}

	@Override
	protected void parseData(byte[] body) {
		try {
			// A null body marks the response failed with error type 10 and builds no state, so
			// getState keeps returning whatever it held before.
			if (body == null) {
				setSuccess(false);
				setErrorReason("???????????body????");
				setErrorType(10);
			}else {
				sessStat =Login.notify_sess_stat.parseFrom(body) ; // 反序列化

				// 构造状态对象
				setErrorReason(new String(sessStat.getReason()));
 
				state = new BlkNtfSessionStatus();

				state.setSiteId(sessStat.getSiteid());
				state.setSessionId(new String(sessStat.sessionid));
				state.setEid(sessStat.eid);
				state.setReason(new String(sessStat.getReason()));
				state.setAdata(new String(sessStat.getAdata())); // 设置客户的业务自定义字段
				// Once decoding reaches this point, state always receives a list, which is empty
				// when csrs is null or empty; NtfSessStatusResponse sets no list in that case.
				List<BlkChangeSessionNode> changeList = new ArrayList<BlkChangeSessionNode>();
				if (sessStat.csrs != null && sessStat.csrs.length > 0) {
					for (SessBody.MsgBody.ChangeSessionNode csr : sessStat.csrs) {
						BlkChangeSessionNode node = new BlkChangeSessionNode();
						BlkAccount account = new BlkAccount();
						account.setUserName(new String(csr.user.id));
						account.setAuthType(csr.user.authtype);
						node.setBlkAccount(account);
						node.setPreRight(csr.getPreRight());
						node.setPreStat(csr.getPreStat());
						node.setCurRight(csr.getCurRight());
						node.setCurStat(csr.getCurStat());
						node.setChangeSessionType(csr.type);
						changeList.add(node);
					}
				}
				state.setChangeNodes(changeList);

			}
		} catch (Exception e) {
			// Any decode or field error is only logged, so state may be left partly filled and the
			// success flag is not changed.
			BlkLogUtil.e(TAG, e.toString());
		}

	}

	@Override
	protected String createProtolBody() {
		if (sessStat != null) {
			return sessStat.toString();
		} else {
			return "";
		}
	}

}
