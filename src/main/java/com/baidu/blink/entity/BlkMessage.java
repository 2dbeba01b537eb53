/*
 * One chat message: sender and receiver accounts with their roles, an id, a type, the body, two
 * extra strings, the creation timestamp, a read state, a site id, an enterprise id and a flag
 * marking history messages. MessageTimeComparator orders messages by that timestamp for sorting.
 */
package com.baidu.blink.entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 消息结构体
 * 
 *
 */
public class BlkMessage implements Serializable{

	private BlkAccount from;    /* 来源用户*/
	private int fromRole ;        /* 来源用户角色*/
	private  BlkAccount to;      /* 目标用户*/
	private int toRole ;          /* 目标用户角色*/
	private long msgid ;          /* 消息唯一标识*/
	private int msgType ;         /* 消息类型*/
	private String content ;      /*消息体*/
	private String sinfo; 		/*扩展参数*/
	private String adata; /*用户自定义参数*/
	private long timestamp ;      /* 消息创建时间戳*/
	private int read;             /*消息状态：未读/已读*/
	/**
	 * 会话组ID
	 */
	private long siteId;
	/**
	 * 企业ID
	 */
	private int eid;
	
	/**
	 * 是否为历史消息
	 */
	private boolean historyMessage;
	
	/**
	 * Sets historyMessage to false explicitly, which matches the field default, so a new message
	 * counts as live until setHistoryMessage(true) is called.
	 */
	public BlkMessage() {
		super();
		historyMessage = false;
	}
	
	public BlkAccount getFrom() {
		return from;
	}
	/**
	 * Keeps the given account reference as is, so later changes to that BlkAccount show through
	 * this message; setTo behaves the same.
	 */
	public void setFrom(BlkAccount from) {
		this.from = from;
	}
	public int getFromRole() {
		return fromRole;
	}
	public void setFromRole(int fromRole) {
		this.fromRole = fromRole;
	}
	public BlkAccount getTo() {
		return to;
	}
	public void setTo(BlkAccount to) {
		this.to = to;
	}
	public int getToRole() {
		return toRole;
	}
	public void setToRole(int toRole) {
		this.toRole = toRole;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getMsgid() {
		return msgid;
	}
	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	public String getSinfo() {
		return sinfo;
	}
	public void setSinfo(String sinfo) {
		this.sinfo = sinfo;
	}
	public String getAdata() {
		return adata;
	}
	public void setAdata(String adata) {
		this.adata = adata;
	}
	public int getRead() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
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
	

	public boolean isHistoryMessage() {
		return historyMessage;
	}
	public void setHistoryMessage(boolean historyMessage) {
		this.historyMessage = historyMessage;
	}
	
	@Override
	public String toString() {
		// Includes content in full, so the output grows with the message body.
		final StringBuilder sb = new StringBuilder("BlkMessage{");
		sb.append("from=").append(from);
		sb.append(", fromRole=").append(fromRole);
		sb.append(", to=").append(to);
		sb.append(", toRole=").append(toRole);
		sb.append(", msgid=").append(msgid);
		sb.append(", msgType=").append(msgType);
		sb.append(", content='").append(content).append('\'');
		sb.append(", sinfo='").append(sinfo).append('\'');
		sb.append(", adata='").append(adata).append('\'');
		sb.append(", timestamp=").append(timestamp);
		sb.append(", read=").append(read);
		sb.append(", siteId=").append(siteId);
		sb.append(", eid=").append(eid);
		sb.append(", historyMessage=").append(historyMessage);
		sb.append('}');
		return sb.toString();
	}
	/**
	 * 消息时间比较
	 */
	public static class MessageTimeComparator<T extends BlkMessage> implements Comparator<T>{
		/**
		 * Orders by ascending timestamp; Long.compare avoids the sign errors that can come from
		 * subtracting two longs and narrowing to int. For example, timestamps 100 and 200 give a
		 * negative result, so the earlier message sorts first; equal timestamps give 0 and keep
		 * their order under a stable sort such as Collections.sort.
		 */
		@Override
		public int compare(BlkMessage object1, BlkMessage object2) {
			return Long.compare(object1.getTimestamp(), object2.getTimestamp());
		}
	}
	
}
