/*
 * Decodes the agent's contact-list acknowledgement into visitor and customer-service lists. The
 * constructor enables filtering and creates the BlkFriendResponse that parseData later fills,
 * while the protocol nodes stay available through getVsNodes and getCsrNodes. Parsing runs only
 * when the response is already successful. A non-zero result code turns the response into a
 * failure that carries the server's reason and code.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkCsr;
import com.baidu.blink.entity.BlkFriendResponse;
import com.baidu.blink.entity.BlkVisitor;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login.agt_getcomlist_ack;
import com.baidu.protol.login_protocol.Login.agt_getcomlist_ack.csr_node;
import com.baidu.protol.login_protocol.Login.agt_getcomlist_ack.vst_node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitorListRequestResponse extends BLinkBaseResponse {
	private static final String TAG = "VisitorListRequestResponse";
	protected agt_getcomlist_ack msgBody;

	private List<vst_node> vsNodes;
	private List<csr_node> csrNodes;
	
	/**
	 * Created in the constructor, so getBlkFriendResponse does not return null. Its setters are
	 * called only after a successful parse with result 0.
	 */
	private BlkFriendResponse blkFriendResponse;

	public VisitorListRequestResponse() {
		filterAble = true;
		
		blkFriendResponse = new BlkFriendResponse();
	}
	
	public List<vst_node> getVsNodes() {
		return vsNodes;
	}

	public List<csr_node> getCsrNodes() {
		return csrNodes;
	}
	
	public BlkFriendResponse getBlkFriendResponse() {
		return blkFriendResponse;
	}

	@Override
	protected void parseData(byte[] data) {
		try {
			if (isSuccess()) {
				msgBody = agt_getcomlist_ack.parseFrom(data);
				// Any non-zero result, for example 3, becomes error code 3 with error type 10 and
				// the reason text. The node lists are then left unassigned.
				if (msgBody.result != 0) {
					setSuccess(false);
					setErrorReason(new String(msgBody.getReason()));
					setErrorType(10);
					setErrorCode(msgBody.result);
					setSuccess(false);
				} else {
					// Arrays.asList wraps the protocol arrays as fixed-size lists backed by those
					// arrays.
					vsNodes = Arrays.asList(msgBody.visitors);
					csrNodes = Arrays.asList(msgBody.csrs);
					
					List<BlkVisitor> vList = new ArrayList<BlkVisitor>();
					List<BlkCsr> sList = new ArrayList<BlkCsr>();
					
					// An empty array gives a zero-size list, so the loop is skipped and an empty
					// visitor list is stored.
					if (vsNodes != null && vsNodes.size() > 0) {
						for (vst_node node: vsNodes) {
							BlkVisitor v = new BlkVisitor();
							
							BlkAccount account = new BlkAccount();
							account.setAuthType(node.user.authtype);
							account.setUserName(new String(node.user.id));
							v.setAccount(account);
							
							v.setNickname(new String(node.nickname));
							v.setEid(node.eid);
							v.setDevice(node.device);
							// Only visitors carry a site id; the customer-service entries below
							// set the same fields apart from that one.
							v.setSiteId(node.getSiteid());
							v.setInfo(new String(node.getInfo()));
							vList.add(v);
						}
						
					}
					
					if (csrNodes != null && csrNodes.size() > 0) {
						for (csr_node cnode: csrNodes) {
							BlkCsr c = new BlkCsr();
							
							BlkAccount account = new BlkAccount();
							account.setUserName(new String(cnode.user.id));
							account.setAuthType(cnode.user.authtype);
							c.setAccount(account);
							
							c.setNickname(new String(cnode.nickname));
							c.setEid(cnode.eid);
							c.setDevice(cnode.device);
							c.setInfo(new String(cnode.getInfo()));
							sList.add(c);
						}
					}
					
					blkFriendResponse.setCsrs(sList);
					blkFriendResponse.setVisitors(vList);
				}
			}
		} catch (Exception e) {
			BlkLogUtil.e(TAG, e.toString());
		}
	}

	@Override
	protected String createProtolBody() {
		return msgBody != null ? msgBody.toString() : "";
	}
}
