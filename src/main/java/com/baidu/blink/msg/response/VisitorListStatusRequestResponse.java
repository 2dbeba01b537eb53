/*
 * Decodes the acknowledgement that lists visitor and customer-service status, and fills the
 * BlkFriendStatusResponse created in the constructor, which also turns on filtering. parseData
 * works only on an already successful response. A non-zero result records the server reason, error
 * type 10 and the result as the error code. With result 0, each visitor node becomes a
 * BlkVisitorStatus and each customer-service node a BlkCsrStatus, and both lists are set on the
 * shared response object.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkFriendStatusResponse;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login.agt_getcomstat_ack;
import com.baidu.protol.login_protocol.Login.agt_getcomstat_ack.csr_node;
import com.baidu.protol.login_protocol.Login.agt_getcomstat_ack.vst_node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取访客与客服状态列表回复
 * 
 * 
 */
public class VisitorListStatusRequestResponse extends BLinkBaseResponse {
	private static final String TAG = VisitorListStatusRequestResponse.class.getSimpleName();
	protected agt_getcomstat_ack body;
	/**
	 * The visitor nodes are exposed by getVsNodes; csrNodes has no getter.
	 */
	private List<vst_node> vsNodes;
	private List<csr_node> csrNodes;
	
	private BlkFriendStatusResponse friendStatResponse;

	public VisitorListStatusRequestResponse() {
		setFilterAble(true);
		
		friendStatResponse = new BlkFriendStatusResponse();
	}

	public List<vst_node> getVsNodes() {
		return vsNodes;
	}
	
	public BlkFriendStatusResponse getFriendStatResponse() {
		return friendStatResponse;
	}

	@Override
	protected void parseData(byte[] data) {
		try {
			if (isSuccess()) {
				body = agt_getcomstat_ack.parseFrom(data);
				
				if (body.result != 0) {
					setSuccess(false);
					setErrorReason(new String(body.getReason()));
					setErrorType(10);
					setErrorCode(body.result);
				} else {
					// The visitor list is set before the customer-service nodes are read. If
					// converting a customer-service node throws, the catch logs the error and only
					// the visitor list is updated.
					vsNodes = Arrays.asList(body.visitors);
					List<BlkVisitorStatus> vsList = new ArrayList<BlkVisitorStatus>();
					if (vsNodes != null && vsNodes.size() > 0) {
						BlkLogUtil.i(TAG, "???????????????: " + vsNodes.size() + "?????");
						for (int i = 0; i < vsNodes.size(); i++) {
							vst_node node = vsNodes.get(i);
							
							BlkVisitorStatus vs = new BlkVisitorStatus();
							
							BlkAccount account = new BlkAccount();
							account.setAuthType(node.user.authtype);
							account.setUserName(new String(node.user.id));
							vs.setAccount(account);
							
							// Unlike customer-service entries, visitor entries also get a session
							// id, info, site id and the node timestamp as change time.
							vs.setDevice(node.device);
							vs.setStatus(node.stat);
							vs.setSessionId(new String(node.getSessionid()));
							vs.setInfo(new String(node.getInfo()));
							vs.setSiteId(node.getSiteid());
							vs.setChangeTime(node.getTimestamp());
							
							vsList.add(vs);
						}
					}
					
					friendStatResponse.setVsStatList(vsList);
					
					
					csrNodes = Arrays.asList(body.csrs);
					List<BlkCsrStatus> sList = new ArrayList<BlkCsrStatus>();
					if (csrNodes != null && csrNodes.size() > 0) {
						BlkLogUtil.i(TAG, "???????????????: " + csrNodes.size() + "????????");
						for (int i = 0; i < csrNodes.size(); i++) {
							csr_node cnode = csrNodes.get(i);
							BlkCsrStatus s = new BlkCsrStatus();
							
							BlkAccount account = new BlkAccount();
							account.setAuthType(cnode.user.authtype);
							account.setUserName(new String(cnode.user.id));
							s.setAccount(account);
							
							s.setDevice(cnode.device);
							s.setStatus(cnode.stat);
							
							// A customer-service entry can hold several sessions, and each byte
							// array in sessionid becomes one string. For example, two ids give a
							// two-element list, while none gives an empty list rather than null.
							List<String> sessionIds = new ArrayList<String>();
							if (cnode.sessionid != null && cnode.sessionid.length > 0) {
								for (byte[] d: cnode.sessionid) {
									sessionIds.add(new String(d));
								}
							}
							s.setSessioinIds(sessionIds);
							
							sList.add(s);
						}
					}
					
					friendStatResponse.setCsrsStatList(sList);
				}
			}
		} catch (Exception e) {
			BlkLogUtil.e(TAG, e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		return body != null ? body.toString() : "";
	}

}
