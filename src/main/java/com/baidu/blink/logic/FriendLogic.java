/*
 * Keeps in-memory caches of visitor and csr statuses, keyed by the account user name, and turns
 * server replies into BlkUIEvent notifications. onReceivedMessage refreshes the caches from status
 * notifications, invitation replies and status-list replies, then posts an event, except for the
 * friend list, which is posted before its csrs are cached. Visitors move between a talking map
 * (status 4) and a map for every other status. Csr entries, once stored, are updated in place. The
 * command methods send one command each through NetManager and return the command's own message
 * id; the success events for picks, invites, takeovers, transfers and byes post a reply's msg id,
 * which callers can compare with it.
 */
package com.baidu.blink.logic;

import android.text.TextUtils;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkCsr;
import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.entity.BlkVisitor;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.msg.command.ByeCommand;
import com.baidu.blink.msg.command.GetFriendStatusCommand;
import com.baidu.blink.msg.command.GetOnlineVisitorListCommand;
import com.baidu.blink.msg.command.GetQueueingVisitorsCommand;
import com.baidu.blink.msg.command.SendInviteCommand;
import com.baidu.blink.msg.command.TakeOverCommand;
import com.baidu.blink.msg.command.TransferCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.ForwardVisitorStatusResponse;
import com.baidu.blink.msg.response.GetQueueingVisitorsResponse;
import com.baidu.blink.msg.response.NtfCsrStateResponse;
import com.baidu.blink.msg.response.NtfVisitorStatusResponse;
import com.baidu.blink.msg.response.SendByeResponse;
import com.baidu.blink.msg.response.SendInviteResponse;
import com.baidu.blink.msg.response.TakeOverResponse;
import com.baidu.blink.msg.response.TransferResponse;
import com.baidu.blink.msg.response.VisitorInviteResponse;
import com.baidu.blink.msg.response.VisitorListRequestResponse;
import com.baidu.blink.msg.response.VisitorListStatusRequestResponse;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.net.ReceivedMessageAble;
import com.baidu.blink.utils.ErrorResponseUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import com.baidu.blink.msg.ipc.BlkBusData;

/*
 * 客户端对于访客列表与客服列表的管理
 * 仅保存在内存中, key为账号的用户名
 * */
public class FriendLogic implements ReceivedMessageAble {
    private static FriendLogic instance = null;
    private Hashtable<String, BlkVisitorStatus> mTalkingVisitors = new Hashtable<String, BlkVisitorStatus>(); //只针对正在咨询的用户
    /**
     * Holds visitors whose status is anything other than 4. updateVisitorState always removes a
     * user name from one map when putting it in the other, so a name is in at most one of the two.
     */
    private Hashtable<String, BlkVisitorStatus> mUnTalkingVisitor = new Hashtable<String, BlkVisitorStatus>();
    /**
     * Entries are merged into the stored object on later updates rather than replaced, so a
     * BlkCsrStatus obtained earlier from getCsrById keeps receiving new field values.
     */
    private Hashtable<String, BlkCsrStatus> mCsrs = new Hashtable<String, BlkCsrStatus>();

    private FriendLogic() {
    }

    /**
     * Same lazy shared-instance pattern as ChatLogic: the second null check inside the class lock
     * prevents two threads from constructing two instances on the first call.
     */
    public static FriendLogic getInstance() {
        if (instance == null) {
            synchronized (FriendLogic.class) {
                if (instance == null) {
                    instance = new FriendLogic();
                }
            }
        }
        return instance;
    }

    public long requestOnLineVistorList() {
        GetOnlineVisitorListCommand command = new GetOnlineVisitorListCommand();
        // The return value of sendMessage is ignored. Callers get the command's own message id
        // instead.
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }

    public long requestStatList(List<BlkVisitor> visitors, List<BlkCsr> csrs) {
        GetFriendStatusCommand command = new GetFriendStatusCommand(visitors, csrs);
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }

    @Override
    public void onReceivedMessage(BLinkBaseResponse response) {
    	//请求得到访客状态通知的时候会得到
        if (response instanceof NtfVisitorStatusResponse) {
        	// The cache is updated before the event is posted, so listeners that query
        	// getVisitorById see the new status.
        	NtfVisitorStatusResponse ntfVS = (NtfVisitorStatusResponse)response;
        	updateVisitorState(ntfVS.ntfVisitorState);
        	BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.VISITOR_STATUS_CHANGE,ntfVS.ntfVisitorState);
        } else if (response instanceof NtfCsrStateResponse) {
            BlkCsrStatus state = ((NtfCsrStateResponse) response).ntfCsrState;
            updateCsrState(state);
            BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.CSR_STATUS_CHANGE, state);
        } else if (response instanceof GetQueueingVisitorsResponse) {
        	GetQueueingVisitorsResponse pickVisitor = (GetQueueingVisitorsResponse)response;
        	// Success posts only the reply's msg id and no data; failure posts an error bean. The
        	// same shape repeats for invite, takeover, transfer and bye replies.
        	if(pickVisitor.isSuccess()){
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_PICK_SUCCESS, pickVisitor.getMsgId());
        	} else {
        		BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(pickVisitor);
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_PICK_FAIL,state);
        	}
        
        } else if (response instanceof SendInviteResponse){
        	SendInviteResponse  sendInvite = (SendInviteResponse)response;
        	if(sendInvite.isSuccess()){
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_INVITE_SUCESS, sendInvite.getMsgId());
        	} else {
        		BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(sendInvite);
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_INVITE_FAIL, state);
        	}
        } else if (response instanceof TakeOverResponse){
        	TakeOverResponse takeOver = (TakeOverResponse) response;
        	if(takeOver.isSuccess()){
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_TAKEOVER_SUCCESS, takeOver.getMsgId());
        	} else {
        		BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(takeOver);
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_TAKEOVER_FAIL, state);
        	}
        } else if (response instanceof TransferResponse){
        	TransferResponse transfer = (TransferResponse)response;
        	if(transfer.isSuccess()){
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_TRANSFER_SUCCESS, transfer.getMsgId());
        	} else {
        		BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(transfer);
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_TRANSFER_FAIL, state);
        	}
        }else if (response instanceof VisitorInviteResponse){
        	VisitorInviteResponse invite = (VisitorInviteResponse)response;
        	if(invite.isSuccess()){
        		// The state can be a csr status, when this client receives an invitation, or a
        		// visitor status, when an invitation it sent succeeds. Each is cached in its own
        		// map before posting. Any other type, a null state or a failed reply posts nothing
        		// at all.
        		Object obj = invite.getState();
        		if(obj!=null && obj instanceof BlkCsrStatus){//客户端得到邀请的时候
        			BlkCsrStatus state = (BlkCsrStatus)obj;
        			updateCsrState(state);
        			BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NTF_CSR_INVITE, state);
        		} else if (obj!=null && obj instanceof BlkVisitorStatus){//客服发送邀请得到成功回复
        			BlkVisitorStatus state = (BlkVisitorStatus)obj;
        			updateVisitorState(state);
        			BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NTF_VISITOR_INVITE, obj);
        		}
        	}
        } else if(response instanceof ForwardVisitorStatusResponse){
        	ForwardVisitorStatusResponse forward = (ForwardVisitorStatusResponse)response;
        	// Forwarded visitor statuses are posted without updating either visitor map, and a
        	// failed forward is dropped silently.
        	if(forward.isSuccess()){
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.FRW_VISITOR_STATUS_CHANGE, forward.getNtfVisitorState());
        	} 
        } else if (response instanceof VisitorListRequestResponse) {
            VisitorListRequestResponse listResponse = (VisitorListRequestResponse) response;
            if (listResponse.isSuccess()) {
                // The event is posted before the csrs below are cached. A listener that calls
                // getCsrById while handling GET_FRIEND_LIST_SUCCESS may therefore not yet find
                // csrs from this list. Visitors in the list are not cached here.
                BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.GET_FRIEND_LIST_SUCCESS, listResponse.getBlkFriendResponse());
                for (BlkCsr csr : listResponse.getBlkFriendResponse().getCsrs()) {
                    // Calls the BlkCsr overload, which converts the entry and fills account, eid
                    // and nickname but not status or session ids.
                    updateCsrState(csr);
                }
            } else {
                BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(listResponse);
                BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.GET_FRIEND_LIST_FAIL, state);
            }
        } else if (response instanceof VisitorListStatusRequestResponse) {
            VisitorListStatusRequestResponse statusResponse = (VisitorListStatusRequestResponse) response;
            if (statusResponse.isSuccess()) {
                //更新好友状态到内部队列
                for (BlkVisitorStatus visitorStatus : statusResponse.getFriendStatResponse().getVsStatList()) {
                    updateVisitorState(visitorStatus);
                }
                for (BlkCsrStatus csrStatus : statusResponse.getFriendStatResponse().getCsrsStatList()) {
                    updateCsrState(csrStatus);
                }
                // Both caches are updated before GET_FRIEND_STAT_LIST_SUCCESS is posted.
                BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.GET_FRIEND_STAT_LIST_SUCCESS, statusResponse.getFriendStatResponse());
            } else {
                BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(statusResponse);
                BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.GET_FRIEND_STAT_LIST_FAIL, state);
            }
        } else if(response instanceof SendByeResponse){
        	SendByeResponse byeResponse = (SendByeResponse)response;
        	if(byeResponse.isSuccess()){
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_BYE_SUCCESS, byeResponse.getMsgId());
        	} else {
        		BlkErrorResponse state = ErrorResponseUtil.getErrorResonse(byeResponse);
        		BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_BYE_FAIL, state);
        	}
        }
    }

    
    /**
     * Ignores a null status or one without an account. Example: a visitor at status 4 goes into
     * mTalkingVisitors and is removed from mUnTalkingVisitor. When a later update brings status 2,
     * it moves back.
     */
    private void updateVisitorState(BlkVisitorStatus visitorStatus){
        if(visitorStatus != null  && visitorStatus.getAccount() !=null ){
           //状态 4 表示正在咨询
           if(visitorStatus.getStatus() == 4){
        	   mTalkingVisitors.put(visitorStatus.getAccount().getUserName(), visitorStatus);
        	   mUnTalkingVisitor.remove(visitorStatus.getAccount().getUserName());
           } else {
        	   mTalkingVisitors.remove(visitorStatus.getAccount().getUserName());
        	   mUnTalkingVisitor.put(visitorStatus.getAccount().getUserName(),visitorStatus);
           }
        }
    }
    
    //将BlkCsr对象转化为BlkCsrStatus
    private void updateCsrState(BlkCsr csr){
        // transObject may yield null, which makes this a no-op. A new user name stores the
        // converted object as is. An existing entry keeps its status and session ids and takes
        // only account, eid and nickname from the converted object.
        BlkCsrStatus state = BlkCsrStatus.transObject(csr);
        if(state==null){
            return;
        }
        if(!mCsrs.keySet().contains(state.getAccount().getUserName())){
            mCsrs.put(state.getAccount().getUserName(),state);
        } else {
        	BlkCsrStatus temp = mCsrs.get(state.getAccount().getUserName());
        	temp.setAccount(state.getAccount());
        	temp.setEid(state.getEid());
        	temp.setNickname(state.getNickname());
        	mCsrs.put( state.getAccount().getUserName(),temp);
        }
    }
    
    private void updateCsrState(BlkCsrStatus state){
        // A null state is ignored. An existing entry takes account, status and session ids but
        // keeps its eid and nickname, so this overload and the BlkCsr one each refresh a different
        // group of fields on the same object.
        if(state==null){
            return;
        }
        if(!mCsrs.keySet().contains(state.getAccount().getUserName())){
            mCsrs.put(state.getAccount().getUserName(),state);
        } else {
        	BlkCsrStatus temp = mCsrs.get(state.getAccount().getUserName());
        	temp.setAccount(state.getAccount());
        	temp.setStatus(state.getStatus());
        	temp.setSessioinIds(state.getSessioinIds());
        	mCsrs.put( state.getAccount().getUserName(),temp);
        }
    }
    
    //向属于当前客服的所有在谈访客发送bye
    public void sendBye(){
    	// Only visitors with a non-empty session id that BlkVisitorStatus.isBelongToCurrentCsr
    	// matches to the logged-in user's uid get a bye. Monitor and service types are sent as
    	// null and the message ids are dropped. The talking map is left unchanged;
    	// resetTalkingVisitor clears it.
    	if(mTalkingVisitors!=null && mTalkingVisitors.size()>0){
    		for(String key : mTalkingVisitors.keySet()){
    			BlkVisitorStatus visitor = mTalkingVisitors.get(key);
    			if(visitor!=null && !TextUtils.isEmpty(visitor.getSessionId()) && BlkVisitorStatus.isBelongToCurrentCsr(visitor, AccountUtil.getInstance().getNowUser().getUid())){
    				ByeCommand command = new ByeCommand(visitor, null, null);
        	        NetManager.getInstance().sendMessage(command);
    			}
    		}
    	} 
    }
    
    //发送给多个访客
    public List<Long> sendBye(List<BlkVisitorStatus> visitors, String monitorType, String serviceType) {
    	// Returns one message id per visitor, in input order. A null or empty list sends nothing
    	// and returns an empty list.
    	List<Long> msgIds = new ArrayList<Long>();
    	if(visitors!=null && visitors.size()>0){
    		for(BlkVisitorStatus visitor : visitors){
    			msgIds.add(sendBye(visitor, monitorType, serviceType));
    		}
    		
    	} 
    	return msgIds;
    }

    public long sendBye(BlkVisitorStatus visitorStatus, String monitorType, String serviceType) {
        // Returns the command's message id, which SEND_BYE_SUCCESS later posts as the reply's msg
        // id.
        ByeCommand command = new ByeCommand(visitorStatus, monitorType, serviceType);
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }

    public long inviteVisitor(BlkVisitorStatus visitorStatus, String monitorType, String serviceType) {
        // The visitor is not moved between maps here; that happens only if a successful
        // VisitorInviteResponse carries its status back.
        SendInviteCommand command = new SendInviteCommand(visitorStatus, monitorType, serviceType);
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }
    
    public void resetTalkingVisitor(){
    	// Clears only the talking map, so afterwards a visitor last seen with status 4 is found by
    	// neither lookup until a new status arrives.
    	mTalkingVisitors.clear();
    }
    public long takeOverVisitor(BlkVisitorStatus visitorStatus,BlkCsrStatus crsStat, String monitorType, String serviceType) {
        // Takes both the visitor and the target csr status. The outcome comes back through
        // SEND_TAKEOVER_SUCCESS or SEND_TAKEOVER_FAIL.
        TakeOverCommand command = new TakeOverCommand(visitorStatus,crsStat, monitorType, serviceType);
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }

    public long transferVisitor(BlkVisitorStatus visitorStatus,BlkCsrStatus crsStat, String monitorType, String serviceType) {
        // Same shape as takeOverVisitor; its outcome is handled through SEND_TRANSFER_SUCCESS or
        // SEND_TRANSFER_FAIL.
        TransferCommand command = new TransferCommand(visitorStatus,crsStat, monitorType, serviceType);
        NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }
    
    public long pickQueuingVisitor(BlkVisitorStatus visitorStatus, String monitorType, String serviceType){
    	// Picks one queued visitor. Its reply type, GetQueueingVisitorsResponse, is the one
    	// handled through SEND_PICK_SUCCESS and SEND_PICK_FAIL.
    	GetQueueingVisitorsCommand command = new GetQueueingVisitorsCommand(visitorStatus,monitorType, serviceType);
    	NetManager.getInstance().sendMessage(command);
        return command.getMsgId();
    }
    
    public BlkCsrStatus getCsrById(String uid) {
        BlkCsrStatus csr = null;
        // The key is the account user name, since every cache write uses getUserName(). An unknown
        // name returns null.
        if (mCsrs.keySet().contains(uid)) {
            csr = mCsrs.get(uid);
        }
        return csr;
    }

    public BlkVisitorStatus getVisitorById(String uid) {
        BlkVisitorStatus visitorStatus = null;
        // The non-talking map is searched first. Since a name is never in both maps, the order
        // does not change the result.
        if (mUnTalkingVisitor.keySet().contains(uid)) {
        	visitorStatus = mUnTalkingVisitor.get(uid);
        } else if (mTalkingVisitors.keySet().contains(uid)) {
        	visitorStatus = mTalkingVisitors.get(uid);
        }
        return visitorStatus;
    }
    
    /**
     * Same two maps as getVisitorById, matched on the visitor's session id. Returns null when no
     * cached visitor has it.
     */
    public BlkVisitorStatus getVisitorBySessionId(String sid) {
        // Copies the values into a new list so the loop does not walk the live maps. A null sid
        // matches nothing and returns null.
        List<BlkVisitorStatus> visitors = new ArrayList<BlkVisitorStatus>(mTalkingVisitors.values());
        visitors.addAll(mUnTalkingVisitor.values());
        for (BlkVisitorStatus visitor : visitors) {
            if (sid != null && sid.equals(visitor.getSessionId())) {
                return visitor;
            }
        }
        return null;
    }

    public boolean isCsr(String uid){
    	// True only for names currently in the csr cache, so it stays false until a status for
    	// that csr has arrived.
    	return getCsrById(uid) != null;
    }
    
    public boolean isVisitor(String uid){
    	// True if the name is in either visitor map. After resetTalkingVisitor, talking visitors
    	// count as unknown until their next update.
    	return getVisitorById(uid)!= null;
    }
}
