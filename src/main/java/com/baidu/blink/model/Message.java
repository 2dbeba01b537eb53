/*
 * A chat message model holding sender and recipient ids and types, content, direction, time,
 * status and read and played flags. The int constants give the allowed values for the message item
 * type, direction, read state and status fields. clone makes a new Message that copies only the
 * addressing, id, session, time and adata fields. MessageTimeComparator orders messages by their
 * timestamp field.
 */
package com.baidu.blink.model;

import java.util.Comparator;

public class Message implements Cloneable{
	/**
	 * The item types run from 0 to 9 and are all distinct.
	 */
	public final static int MESSAGE_LEFT_TEXT = 0;
	public final static int MESSAGE_RIGHT_TEXT = 1;	
	public final static int MESSAGE_LEFT_IMG = 2;
	public final static int MESSAGE_RIGHT_IMG = 3;	
	public final static int MESSAGE_LEFT_FILE = 4;
	public final static int MESSAGE_RIGHT_FILE = 5;	
	public final static int MESSAGE_LEFT_VOICE = 6;
	public final static int MESSAGE_RIGHT_VOICE = 7;
	public final static int MESSAGE_DATE = 8;
	public final static int MESSAGE_LEFT_SHAKE = 9;

	// number of message item types; update when a type is added
	public final static int MESSAGE_TYPE_TOTAL = 10;
	/**
	 * Direction values stored in inOrOut.
	 */
	public final static int MESSAGE_IN = 0;
	public final static int MESSAGE_OUT = 1;
	
	/**
	 * Values for the unread field. A new message starts as MESSAGE_UNREAD.
	 */
	public static final int MESSAGE_UNREAD = 0;
	public static final int MESSAGE_READED = 1;
	
	/**
	 * Kept apart from msgId. MessageLogic.sendMessage only ever sets msgId, never id.
	 */
	private long id;
	private long msgId;
	
	private String fromId = "";
	private int fromType;
	private int fromAuthType;
    // to account
    private String toId = "";
    private int toType;
    private int toAuthType;
    private long siteId;
    private int eid;
    
    private String content = "";
    private int messageType;
    private int inOrOut;
    private long timestamp;

    private String bcsName = "";
    private int voiceDuration;
    private String sessionId = "";
    
    /**
     * Starts at -1, which matches none of the status constants below.
     */
    private int status = -1;
    /**
     * Receiving and sending share 0, and the success and fail pairs share 1 and 2. A status value
     * on its own does not say which of each pair was meant. The file constants use 3 to 5.
     */
    public static final int MSG_RECEVING = 0; //接收中
	public static final int MSG_SENDING = 0; //sending
	public static final int MSG_RECEVIE_SUCCESS = 1; //接收到文件
	
	public static final int MSG_SEND_SUCCESS = 1;//sent
	public static final int MSG_RECEVIE_FAIL = 2; //接收文件失败
	public static final int MSG_SEND_FAIL = 2;//send fail
	
	public static final int FILE_RECEIVEING = 4; //文件接收中
	public static final int FILE_RECEIVE_SUCCESS = 3; //文件接收成功
	public static final int FILE_RECEIVE_FAIL = 5; //文件接收失败
	
	// unread flag
	private int unread = MESSAGE_UNREAD;
	
	//0 MESSAGE_NOTPLAYED  1  MESSAGE_PLAYED
	public static final int VOICE_UNPLAYED = 0;
	public static final int VOICE_PLAYED = 1;
	/**
	 * Starts as VOICE_PLAYED, not VOICE_UNPLAYED, so a new message counts as played until it is
	 * set otherwise.
	 */
	private int voiceUnplayed = VOICE_PLAYED;
	
	private String adata;
	
	private long systime;//本地系统收到消息的时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	
	public int getFromAuthType() {
		return fromAuthType;
	}

	public void setFromAuthType(int fromAuthType) {
		this.fromAuthType = fromAuthType;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	/**
	 * Static, and always returns the constant 0, whatever any instance holds.
	 */
	public static int getMessageLeftText() {
		return MESSAGE_LEFT_TEXT;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}
	
	public int getToAuthType() {
		return toAuthType;
	}

	public void setToAuthType(int toAuthType) {
		this.toAuthType = toAuthType;
	}

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(int inOrOut) {
		this.inOrOut = inOrOut;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getBcsName() {
		return bcsName;
	}

	public void setBcsName(String bcsName) {
		this.bcsName = bcsName;
	}

	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getVoiceUnplayed() {
		return voiceUnplayed;
	}

	public void setVoiceUnplayed(int voiceUnplayed) {
		this.voiceUnplayed = voiceUnplayed;
	}
	
	public String getAdata() {
		return adata;
	}

	public void setAdata(String adata) {
		this.adata = adata;
	}

	public long getSystime() {
		return systime;
	}

	public void setSystime(long systime) {
		this.systime = systime;
	}
	


	@Override
	public String toString() {
		// Lists most fields. fromAuthType and systime are left out.
		return "Message [id=" + id + ", msgId=" + msgId + ", fromId=" + fromId
				+ ", fromType=" + fromType + ", toId=" + toId + ", toType="
				+ toType + ", toAuthType=" + toAuthType + ", siteId=" + siteId
				+ ", eid=" + eid + ", content=" + content + ", messageType="
				+ messageType + ", inOrOut=" + inOrOut + ", timestamp="
				+ timestamp + ", bcsName=" + bcsName + ", voiceDuration="
				+ voiceDuration + ", sessionId=" + sessionId + ", status="
				+ status + ", unread=" + unread + ", voiceUnplayed="
				+ voiceUnplayed + ", adata=" + adata + "]";
	}

	@Override
	public Message clone(){
		// Fields that are not copied keep their defaults in the copy. These include id, content,
		// messageType, inOrOut, fromAuthType, toAuthType and systime, and status returns to -1.
		// For example, a source with status 1 and id 7 gives a copy with status -1 and id 0.
		Message message = new Message();
		message.setFromId(fromId);
		message.setFromType(fromType);
		message.setToId(toId);
		message.setToType(toType);
		message.setSiteId(siteId);
		message.setEid(eid);
		message.setMsgId(msgId);
		message.setSessionId(sessionId);
		message.setTimestamp(timestamp);
		message.setAdata(adata);
		return message;
	}
	
	/**
	 * The type parameter limits the comparator to Message and its subtypes. It only reads
	 * getTimestamp.
	 */
	public static class MessageTimeComparator<T extends Message> implements Comparator<T>{
		// orders messages by ascending timestamp
		@Override
		public int compare(Message lhs, Message rhs) {
			// Long.compare returns the sign directly, which avoids overflow from subtracting two
			// longs. Timestamps 5 and 3 give a positive result, so 3 sorts first, and equal
			// timestamps give 0.
			return Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
		}
		
	}

}
