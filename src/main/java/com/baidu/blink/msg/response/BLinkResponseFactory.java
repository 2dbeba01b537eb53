/*
 * Turns a received BLinkPacket into a typed BLinkBaseResponse. create picks a parse method from
 * the header's message type and from whether the packet carries a message body. Each parse method
 * then picks a response subclass by command type, copies the header ids and sets the success
 * state, and lets the subclass decode the body through parseData. Extended heartbeat packets carry
 * further packets inside them. Those are turned into responses by calling create again, and
 * superseded ones are filtered out. Each one is then acknowledged or dispatched through
 * BlkClientBus. One shared instance is reached through getInstance.
 */
package com.baidu.blink.msg.response;

import android.util.Log;

import com.baidu.blink.msg.ipc.BlkClientBus;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkRegitserPacketHeader;
import com.baidu.blink.utils.BlkLogUtil;

import java.util.ArrayList;
import java.util.List;

public class BLinkResponseFactory {
	private static final String TAG = "BLinkResponseFactory";

	/**
	 * volatile is needed for the double-checked locking below, so that a thread never sees a
	 * partly built instance.
	 */
	private static volatile BLinkResponseFactory instance = null;

	
	private BLinkResponseFactory() {
	}
	
	/**
	 * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
	 * stops two racing threads from each building an instance.
	 */
	public static BLinkResponseFactory getInstance() {
		if (instance == null) {
			synchronized (BLinkResponseFactory.class) {
				if (instance == null) {
					instance = new BLinkResponseFactory();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The result depends on the inputs. A null packet or header gives a bare response with success
	 * true and no types. A packet with a body is routed by message type. A packet without a body
	 * is treated as a register reply, a request or a forbidden notice. The result is null when no
	 * branch matches.
	 */
	public BLinkBaseResponse create(BLinkPacket packet) {
		BLinkBaseResponse response = new BLinkBaseResponse();
		if(packet == null || packet.packetHead == null){
			return response;
		}
		BLinkPacketHeader packetHead = packet.packetHead;
		BLinkMsgType msgType = packetHead.getMsgType();
		BLinkCmdType cmdType = packetHead.getCmdType();
		if(packet.message != null &&  packet.message.data != null){
			if(msgType == BLinkMsgType.MSG_RESPONSE){
				response = parseMsgResponse(packet, cmdType);
			}else if(msgType == BLinkMsgType.MSG_NOTIFY){
				response = parseNotifyResponse(packet, cmdType);
			}else if(msgType == BLinkMsgType.MSG_FORWARD){
				response = parseForwardResponse(packet, cmdType);
			}else if(msgType == BLinkMsgType.MSG_ERROR){
				// Error packets get errorType 3 and timeouts get 4. Neither value is 2, so
				// parseErrorResponse still decodes the body for both.
				response = parseErrorResponse(packet, cmdType,msgType,3);
			}else if(msgType == BLinkMsgType.MSG_TIMEOUT){
				response = parseErrorResponse(packet, cmdType,msgType,4);
			}else if(msgType == BLinkMsgType.MSG_REQUEST){
				response = parseRequestResponse(packet, cmdType);
			}
			// The source packet is attached here so toString can print the header. The
			// extended-heartbeat filter also acknowledges skipped packets through it.
			if(response != null){
				response.sourcePacket = packet;
			}else{
				BlkLogUtil.i(TAG, "???????????? : " + msgType + " : " + cmdType);
			}
		}else {
			// The register header type is checked before the message type, so a register reply
			// wins whatever type its header reports.
			if (packet.packetHead instanceof BLinkRegitserPacketHeader) {
				response = parseRegistserResponse(packet);
			} else if (msgType == BLinkMsgType.MSG_REQUEST) {
				response = parseRequestResponse(packet, cmdType);
			} else if (msgType == BLinkMsgType.MSG_TYPE_EX_FORBIDDEN) {
				response = parseForbiddenResponse();
			}
		}
		if(response != null){
			if(BlkLogUtil.isMySocketLogSwitch()){
				Log.d("Mysocket", "[[[[[[recieve[[[[[ {" +cmdType+ "}"+"[[[" +response.toString());
			}
		}else{
			if(cmdType != null && response == null){
				if(BlkLogUtil.isMySocketLogSwitch()){
					Log.d("Mysocket", "[[[[[[recieve[[[[[ {" +cmdType+ "}"+"[[[ ???response");
				}
			}
		}
		return response;
	}

	private BLinkBaseResponse parseForbiddenResponse(){
		return new ForbiddenResponse();
	}
	
	/**
	 * The register result is read from the packet header, not from a message body, and the
	 * response is always marked successful.
	 */
	private BLinkBaseResponse parseRegistserResponse(BLinkPacket packet) {
		BLinkRegitserPacketHeader header = (BLinkRegitserPacketHeader) packet.packetHead;
		RegisterResponse response = new RegisterResponse();		
		response.parseData(header.getResult());
		response.setMsgId(packet.packetHead.getMsgId());
		response.setBigmsgId(packet.packetHead.getBiMsgId());
		response.setSuccess(true);
		
		return response;
	}
	
	/**
	 * Poll messages take their own path. The whole message bytes are parsed only when messageSize
	 * is above zero, and each extra packet found is handed to the bus as a raw packet. Poll
	 * responses get no command or message type set here. Every other command goes through the
	 * chain below, where the first matching branch wins.
	 */
	private BLinkBaseResponse parseMsgResponse(BLinkPacket packet, BLinkCmdType cmdType) {
		BLinkBaseResponse response = null;
		if(BLinkCmdType.CMD_EX_POLL_MSG == cmdType){
			BlkLogUtil.i(TAG, "MsgResponse CMD_EX_POLL_MSG ");
			PollMsgResponse pollResponse = new PollMsgResponse();		
			pollResponse.setSuccess(true);
			pollResponse.setMsgId(packet.packetHead.getMsgId());
			pollResponse.sourcePacket = packet;
			if ( packet.packetHead.messageSize > 0) {
				pollResponse.parseData(packet.message.getBytes());
				if(pollResponse.getExtraPackets() != null) {
					for (BLinkPacket exPacket : pollResponse.getExtraPackets()) {
						BlkLogUtil.i(TAG, "transfer ex heart package data");
						BlkClientBus.getInstance().dispatchPackMessage(exPacket);
					}
				}
				BlkLogUtil.i(TAG, "ex heart parse ex package:" + pollResponse.getSeqIds());
			}
			response = pollResponse;
		}else{
			if(BLinkCmdType.CMD_AGT_LOGIN == cmdType){
				response = new LoginResponse();
			}else if(BLinkCmdType.CMD_AGT_LOGOUT == cmdType){
				response = new LogoutResponse();
			}else if(BLinkCmdType.CMD_CONTENT == cmdType || BLinkCmdType.CMD_OFF_CONTENT == cmdType){
				response = new MessageRequestResponse();
			}else if(BLinkCmdType.CMD_AGT_GET_COMLIST == cmdType){
				response = new VisitorListRequestResponse();
			}else if(BLinkCmdType.CMD_AGT_HEARTBEAT == cmdType){
				BlkLogUtil.i(TAG, " receive agt_heartbeat response");
				response = new HeartBeatResponse();
			}else if(BLinkCmdType.CMD_AGT_GET_COMSTAT == cmdType){
				response = new VisitorListStatusRequestResponse();
			}else if(BLinkCmdType.CMD_GET_OFFLINE_CNT == cmdType){
				response = new OfflineCountResponse();
			}else if(BLinkCmdType.CMD_GET_OFFLINE_MSG == cmdType){
				response = new OfflineMessageResponse();
			}else if(BLinkCmdType.CMD_GET_OFFLINE_MSG_BY_SID == cmdType){
				response = new OfflineMessageSidResponse();
			}else if(BLinkCmdType.CMD_AGT_CHANG_STAT == cmdType){
				response = new ChangeStatusResponse();
			}else if(BLinkCmdType.CMD_ACCEPT == cmdType || BLinkCmdType.CMD_BYE == cmdType || BLinkCmdType.CMD_REJECT == cmdType){
				response = new NtfSessStatusResponse();
			}else if(BLinkCmdType.CMD_EX_HEARTBEAT == cmdType){
				// The heartbeat response built by parseExHeartResponse still passes through the
				// common block below. That block sets its types and ids and calls parseData again
				// with message.data.
				response = parseExHeartResponse(packet);
			}else if(BLinkCmdType.CMD_INVITE == cmdType){
		    	response = new SendInviteResponse();
		    }else if(BLinkCmdType.CMD_WEB_MESSAGE == cmdType){
		    	response = new SendWebMessageResponse();
		    }else if(BLinkCmdType.CMD_BYE == cmdType){
		    	response = new SendByeResponse();
		    }else if(BLinkCmdType.CMD_TAKEOVER == cmdType){
				BlkLogUtil.i(TAG, " " + cmdType);
				response = new TakeOverResponse();
		    }else if(BLinkCmdType.CMD_TRANSFER == cmdType){
				response = new TransferResponse();
		    }else if(BLinkCmdType.CMD_MONITOR == cmdType || BLinkCmdType.CMD_INSERT == cmdType ||
		    		BLinkCmdType.CMD_UNJOIN == cmdType || BLinkCmdType.CMD_SESS_CHANGE_RIGHT == cmdType){
		    	response = new MultiResponse();
		    }else if(BLinkCmdType.CMD_JOIN == cmdType || BLinkCmdType.CMD_JOIN_REPLY == cmdType){
		    	response = new JoinResponse();
		    }else if(BLinkCmdType.CMD_PULL_MESSAGE == cmdType){
		    	response = new OfflineMessageSidResponse();
		    }else if(BLinkCmdType.CMD_SYNC_MSG == cmdType){
		    	response = new MessageReadRequestResponse();
		    }else if(BLinkCmdType.CMD_GRP_GET_INFO == cmdType){
		    	response = new GrpGetGrpInfoResponse();
		    }else if(BLinkCmdType.CMD_GRP_CREATE == cmdType || BLinkCmdType.CMD_GRP_MONITOR == cmdType ||
		    		BLinkCmdType.CMD_GRP_INSERT == cmdType || BLinkCmdType.CMD_GRP_UNJOIN== cmdType ||
		    		BLinkCmdType.CMD_GRP_CHANGE_RIGHT == cmdType || BLinkCmdType.CMD_GRP_BYE == cmdType){
		    	response = new GrpCmdResponse();
		    }else if(BLinkCmdType.CMD_GRP_CONTENT == cmdType){
		    	response = new GrpSendMsgResponse();
		    }else if(BLinkCmdType.CMD_GET_GRP_MSG == cmdType){
		    	response = new GrpGetGidMsgResponse();
		    }
			BlkLogUtil.i(TAG, "response data  MsgResponse " +cmdType );
			// Commands absent from the chain leave response null, which create logs and returns as
			// is.
			if(response != null){
				response.setCmdType(cmdType);
				response.setMsgType(BLinkMsgType.MSG_RESPONSE);
				response.setSuccess(true);
				response.setMsgId(packet.packetHead.getMsgId());
				response.setBigmsgId(packet.packetHead.getBiMsgId());
				response.parseData(packet.message.data);	
			}
		}
		return response;
	}	
	
	
	/**
	 * Shared by the error and timeout message types. Every response built here is marked
	 * unsuccessful and records the errorType passed in. The body is decoded for any errorType
	 * other than 2, and the source packet is attached directly.
	 */
	public BLinkBaseResponse parseErrorResponse(BLinkPacket packet, BLinkCmdType cmdType,BLinkMsgType msgType,int errorType) {
		BLinkBaseResponse response = null;
		if(BLinkCmdType.CMD_AGT_LOGIN == cmdType){
			response = new LoginResponse();
		}else if(BLinkCmdType.CMD_CONTENT == cmdType){
			response = new MessageRequestResponse();	
		}else if(BLinkCmdType.CMD_AGT_CHANG_STAT == cmdType){
			response = new ChangeStatusResponse();
		}else if(BLinkCmdType.CMD_GET_OFFLINE_CNT == cmdType){
			response = new OfflineCountResponse();
		}else if(BLinkCmdType.CMD_GET_OFFLINE_MSG == cmdType){
			response = new OfflineMessageResponse();
		}else if(BLinkCmdType.CMD_GET_OFFLINE_MSG_BY_SID == cmdType){
			response = new OfflineMessageSidResponse();
		}else if(BLinkCmdType.CMD_AGT_GET_COMLIST == cmdType){
			response = new VisitorListRequestResponse();
		}else if(BLinkCmdType.CMD_AGT_GET_COMSTAT == cmdType){
			response = new VisitorListStatusRequestResponse();
		}else if(BLinkCmdType.CMD_INVITE == cmdType){
			response = new SendInviteResponse();
		}else if(BLinkCmdType.CMD_WEB_MESSAGE == cmdType){
			response = new SendWebMessageResponse();
		}else if(BLinkCmdType.CMD_BYE == cmdType){
			response = new SendByeResponse();
		}else if(BLinkCmdType.CMD_ACCEPT == cmdType){
			response = new GetQueueingVisitorsResponse();
		}else if(BLinkCmdType.CMD_EX_POLL_MSG == cmdType){
			response = new PollMsgResponse();
		}else if(BLinkCmdType.CMD_TAKEOVER == cmdType){
			response = new TakeOverResponse();
		}else if(BLinkCmdType.CMD_TRANSFER == cmdType){
			response = new TransferResponse();
		}else if(BLinkCmdType.CMD_MONITOR == cmdType || BLinkCmdType.CMD_INSERT == cmdType ||
	    		BLinkCmdType.CMD_UNJOIN == cmdType || BLinkCmdType.CMD_SESS_CHANGE_RIGHT == cmdType){
	    	response = new MultiResponse();
	    }else if(BLinkCmdType.CMD_JOIN == cmdType || BLinkCmdType.CMD_JOIN_REPLY == cmdType){
	    	response = new JoinResponse();
		}else if(BLinkCmdType.CMD_AGT_HEARTBEAT == cmdType){
			response = new HeartBeatResponse();
		}else if(BLinkCmdType.CMD_PULL_MESSAGE == cmdType){
			response = new OfflineMessageSidResponse();
		}else if(BLinkCmdType.CMD_GRP_CREATE == cmdType || BLinkCmdType.CMD_GRP_MONITOR == cmdType ||
	    		BLinkCmdType.CMD_GRP_INSERT == cmdType || BLinkCmdType.CMD_GRP_UNJOIN== cmdType ||
	    		BLinkCmdType.CMD_GRP_CHANGE_RIGHT == cmdType || BLinkCmdType.CMD_GRP_BYE == cmdType){
	    	response = new GrpCmdResponse();
	    }else if(BLinkCmdType.CMD_GRP_CONTENT == cmdType){
	    	response = new GrpSendMsgResponse();
	    }
		BlkLogUtil.i(TAG, "error response:" + cmdType);
		if(response != null){
			response.setCmdType(cmdType);
			response.setMsgType(msgType);
			response.setMsgId(packet.packetHead.getMsgId());
			response.setBigmsgId(packet.packetHead.getBiMsgId());
			response.sourcePacket = packet;
			response.setErrorType(errorType);
			response.setSuccess(false);
			if(errorType != 2){
				response.parseData(packet.message.data);
			}
		}
		return response;
	}
	
	/**
	 * Returns null for a null packet or header. Otherwise it returns a successful response whose
	 * extra packets, if any, have already been acknowledged or dispatched before it returns.
	 */
	private BLinkBaseResponse parseExHeartResponse(BLinkPacket packet) {
		HeartBeatExResponse response = null;
		if(packet != null && packet.packetHead != null) {
			response = new HeartBeatExResponse();		
			response.setMsgId(packet.packetHead.getMsgId());
			response.sourcePacket = packet;
			// With a zero messageSize there is nothing to unpack, and the response goes back with
			// only its id and source packet set.
			if (packet.packetHead.messageSize > 0) {
				response.parseData(packet.message.getBytes());
				if(response.getExtraPackets() != null) {
					List<BLinkBaseResponse> exsGroup = new ArrayList<BLinkBaseResponse>();
					for (BLinkPacket exPacket : response.getExtraPackets()) {
						BlkLogUtil.i(TAG, "transfer ex heart package data");
						// Each inner packet goes back through create, so one response is added per
						// extra packet, in the same order. That keeps index i in exsGroup matched
						// to index i in getExtraPackets().
						BLinkBaseResponse pollResponse = BLinkResponseFactory.getInstance().create(exPacket);
						exsGroup.add(pollResponse);
					}
					// Example: for [A cmd X, B cmd Y, C cmd X filterable], the walk starts at C
					// and marks A skipAble, while B is kept. A response that is already skippable
					// is not used to filter earlier ones. Index 0 is never an anchor because
					// nothing comes before it.
					if(exsGroup.size()>1){
						// a later filterable response marks earlier ones of the same command as skippable
						for (int i = (exsGroup.size()-1); i > 0; i--) {
							if(exsGroup.get(i) != null && exsGroup.get(i).isFilterAble() && !exsGroup.get(i).isSkipAble()) {
								BLinkCmdType exCmd = exsGroup.get(i).getCmdType();
								for (int j = (i-1); j >= 0; j--) {
									if(exsGroup.get(j) != null && !exsGroup.get(j).isSkipAble()){
										if(exsGroup.get(j).getCmdType().getShort() == exCmd.getShort()) {
											exsGroup.get(j).setSkipAble(true);
										}
									}
								}
							}
						}
					}
					
					// A null response is acknowledged with its raw extra packet. A skippable one
					// is acknowledged with its source packet. Any other is dispatched along with
					// its packet. Exceptions are caught per item, so one failure does not stop the
					// remaining packets.
					for (int i = 0; i < exsGroup.size(); i++) {
						BLinkBaseResponse pollResponse = exsGroup.get(i);
						try {
							if(pollResponse == null) {
								BlkLogUtil.i(TAG, "response is null");
								BlkClientBus.getInstance().sendAckForPack(response.getExtraPackets().get(i));
							} else {
								if(pollResponse.isSkipAble()) {
									BlkLogUtil.i(TAG, "response is isSkipAble:" + pollResponse.isSkipAble());
									BlkClientBus.getInstance().sendAckForPack(pollResponse.sourcePacket);
								} else {
									BlkLogUtil.i(TAG, "response is dispatched");
									BlkClientBus.getInstance().dispatchPackResponse(pollResponse, response.getExtraPackets().get(i));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// sourcePacket was set when the response was built, so its header is available for
				// the log.
				BlkLogUtil.i(TAG, "on receive ex heart parse ex package:" + response.getSeqIds() + " ex sqdId:" + response.sourcePacket.packetHead.getSeqId());
			}
			// Set even when messageSize is zero, so a bare heartbeat still counts as a success.
			response.setSuccess(true);
		}
		return response;
	}
	
	/**
	 * Maps notify commands to their response types, then fills the common fields with message type
	 * MSG_NOTIFY and success true. Unknown commands give null.
	 */
	private BLinkBaseResponse parseNotifyResponse(BLinkPacket packet, BLinkCmdType cmdType) {	
		BLinkBaseResponse response = null;
		if(BLinkCmdType.CMD_NTF_KICKOUT == cmdType){
			response = new NtfKickoutResponse();		
		}else if(BLinkCmdType.CMD_NTF_VSTAT == cmdType){
			response = new NtfVisitorStatusResponse();		
		}else if(BLinkCmdType.CMD_NTF_ASTAT == cmdType){
			response = new NtfCsrStateResponse();		
		}else if(BLinkCmdType.CMD_NTF_SESS_STATE == cmdType){
			response = new NtfMultiSessStatusResponse();		
		}else if(BLinkCmdType.CMD_WEB_MESSAGE == cmdType){
			response = new NtfWebMessageResponse();
		}else if(BLinkCmdType.CMD_ACCEPT == cmdType || BLinkCmdType.CMD_BYE == cmdType || BLinkCmdType.CMD_REJECT == cmdType){
			response = new NtfSessStatusResponse();
		}else if(BLinkCmdType.CMD_NTF_GRP_STAT == cmdType){
			response = new GrpNotifyStateChangeResponse();
		}else if(BLinkCmdType.CMD_BATCH_MSG == cmdType){
			response = new BatchMsgResponse();
		}
		BlkLogUtil.i(TAG, "notify response:" + cmdType);
		if(response != null){	
			response.setCmdType(cmdType);
			response.setMsgType(BLinkMsgType.MSG_NOTIFY);
			response.setMsgId(packet.packetHead.getMsgId());
			response.setBigmsgId(packet.packetHead.getBiMsgId());
			response.setSuccess(true);
			response.parseData(packet.message.data);	
		}
		return response;
	}
	
	
	
	/**
	 * Maps forwarded commands the same way with message type MSG_FORWARD. Visitor leave and enter
	 * share one response class, which receives the command type in its constructor.
	 */
	private BLinkBaseResponse parseForwardResponse(BLinkPacket packet, BLinkCmdType cmdType) {
		BLinkBaseResponse response = null;
		if(BLinkCmdType.CMD_VST_LEAVE == cmdType || BLinkCmdType.CMD_VST_ENTER == cmdType){
			response = new ForwardVisitorStatusResponse(cmdType);		
		}else if(BLinkCmdType.CMD_INVITE == cmdType){
			response = new VisitorInviteResponse();
		}else if(BLinkCmdType.CMD_PRE_INPUT == cmdType){
			response = new PreInputResponse();
		}else if(BLinkCmdType.CMD_CONTENT == cmdType){
			response = new MessageReceiveResponse();
		}else if(BLinkCmdType.CMD_ACCEPT == cmdType || BLinkCmdType.CMD_BYE == cmdType || BLinkCmdType.CMD_REJECT == cmdType){
			response = new NtfSessStatusResponse();
		}else if(BLinkCmdType.CMD_MONITOR == cmdType || BLinkCmdType.CMD_INSERT == cmdType ||
	    		BLinkCmdType.CMD_UNJOIN == cmdType || BLinkCmdType.CMD_SESS_CHANGE_RIGHT == cmdType){
	    	response = new MultiResponse();
	    }else if(BLinkCmdType.CMD_JOIN == cmdType || BLinkCmdType.CMD_JOIN_REPLY == cmdType){
	    	response = new JoinResponse();
		}else if(BLinkCmdType.CMD_OFF_CONTENT == cmdType){
			response = new ForwarOfflineMessageResponse();
		}else if(BLinkCmdType.CMD_SYNC_MSG == cmdType){
			response = new MessageReadSyncResponse();
		}else if(BLinkCmdType.CMD_TRANSFER == cmdType){
			response = new TransferResponse();
		}else if(BLinkCmdType.CMD_GRP_CONTENT == cmdType){
			response = new GrpNotifyMsgResponse();
		}
		BlkLogUtil.i(TAG, "forward response:" + cmdType);
		if(response != null){
			response.setCmdType(cmdType);
			response.setMsgType(BLinkMsgType.MSG_FORWARD);
			response.setMsgId(packet.packetHead.getMsgId());
			response.setBigmsgId(packet.packetHead.getBiMsgId());
			response.setSuccess(true);
			response.parseData(packet.message.data);	
		}
		return response;
	}
	
	/**
	 * Called both with and without a message body. Only the extended heartbeat gives a response;
	 * an invite is only logged and gives null, like any other command.
	 */
	private BLinkBaseResponse parseRequestResponse(BLinkPacket packet, BLinkCmdType cmdType) {	
		BLinkBaseResponse response = null;
		if(BLinkCmdType.CMD_EX_HEARTBEAT == cmdType){
			response = parseExHeartResponse(packet);		
		}else if(BLinkCmdType.CMD_INVITE == cmdType){
			BlkLogUtil.i(TAG, "currCmdType");
		}
		return response;
	}	
}
