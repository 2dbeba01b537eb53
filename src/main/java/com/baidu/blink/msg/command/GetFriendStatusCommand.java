/*
 * Builds a request for the status of a set of visitors and BlkCsr users. The constructor turns
 * each given entry into a protobuf node once. createCommandBody puts those nodes, with the current
 * user's identity and token, into one agt_getcomstat message. When socket logging is on, the
 * message text is kept in pbLog for toString.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkBaseUser;
import com.baidu.blink.entity.BlkCsr;
import com.baidu.blink.entity.BlkVisitor;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.login_protocol.Login;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.List;

public class GetFriendStatusCommand extends BaseCommand{
	
	private static final String TAG = GetFriendStatusCommand.class.getSimpleName();

    private String pbLog;
	
	private List<Login.agt_getcomstat.vst_node> vstNodes = new ArrayList<Login.agt_getcomstat.vst_node>();
	private List<Login.agt_getcomstat.csr_node> csrNodes = new ArrayList<Login.agt_getcomstat.csr_node>();
	
	public GetFriendStatusCommand(List<BlkVisitor> visitors, List<BlkCsr> csrs) {
		cmdType = BLinkCmdType.CMD_AGT_GET_COMSTAT;
		msgType = BLinkMsgType.MSG_REQUEST;
		
		// A null or empty list adds no nodes.
		if (visitors != null && visitors.size() > 0) {
			for (BlkVisitor blkVisitor : visitors) {
				Login.agt_getcomstat.vst_node vstNode = new Login.agt_getcomstat.vst_node();
				vstNode.device = blkVisitor.getDevice();
				vstNode.eid = blkVisitor.getEid();
				// Only visitor nodes carry a site id.
				vstNode.setSiteid(blkVisitor.getSiteId());
				CgTypes.User userTmp = new CgTypes.User();
				userTmp.authtype = blkVisitor.getAccount().getAuthType();
				// The account's user name, converted with the platform default charset, becomes
				// the user id.
				userTmp.id = blkVisitor.getAccount().getUserName().getBytes();
				vstNode.user = userTmp;
				vstNodes.add(vstNode);
			}
		}
		
		if (csrs != null && csrs.size() > 0) {
			// The BlkCsr list is iterated as BlkBaseUser, since only base-user getters are used.
			for (BlkBaseUser blkBaseUser : csrs) {
				Login.agt_getcomstat.csr_node csrNode = new Login.agt_getcomstat.csr_node();
				csrNode.device = blkBaseUser.getDevice();
				csrNode.eid = blkBaseUser.getEid();
				
				CgTypes.User userTmp = new CgTypes.User();
				userTmp.authtype = blkBaseUser.getAccount().getAuthType();
				userTmp.id = blkBaseUser.getAccount().getUserName().getBytes();
				csrNode.user = userTmp;
				
				csrNodes.add(csrNode);
			}
		}
		
	}
	
	@Override
	public byte[] createCommandBody() {
		
		User me = AccountUtil.getInstance().getNowUser();
		
		Login.agt_getcomstat agtGetcomstat = new Login.agt_getcomstat();
		
		// vstNodes is assigned at declaration and never reassigned, so only the user check decides
		// whether the sender fields are set; without a user, the message goes out with just the
		// nodes.
		if (me != null && vstNodes != null) {
			CgTypes.User cgUser = new CgTypes.User();
			cgUser.id = new StringBuilder().append(me.getUid()).toString().getBytes();
			cgUser.authtype = me.getAuthType();
			agtGetcomstat.user = cgUser;
			agtGetcomstat.eid = me.getEid();
			
			if (me.getToken() != null) {
				agtGetcomstat.setToken(me.getToken().getBytes());
			}
		}
		
		// An array is replaced only when there are nodes; with none, the message keeps its own
		// default for that field.
		if (vstNodes.size() > 0) {
			agtGetcomstat.visitors = new Login.agt_getcomstat.vst_node[vstNodes.size()];
			for (int i = 0; i < vstNodes.size(); i++) {
				agtGetcomstat.visitors[i] = vstNodes.get(i);
			}
		}
		
		if (csrNodes.size() > 0) {
			agtGetcomstat.csrs = new Login.agt_getcomstat.csr_node[csrNodes.size()];
			for (int i = 0; i < csrNodes.size(); i++) {
				agtGetcomstat.csrs[i] = csrNodes.get(i);
			}
		}
		
		// Runs at most once per command, because BaseCommand.getPacket caches the packet built
		// from this body.
		byte[] body = MessageNano.toByteArray(agtGetcomstat);

        if(BlkLogUtil.DEBUG || BlkLogUtil.isMySocketLogSwitch()) {
            pbLog = agtGetcomstat.toString();
        }

		return body;
	}

    @Override
    protected String createProtolBody() {
        if(pbLog != null){
            return pbLog;
        }else {
            return super.createProtolBody();
        }
    }
}
