/*
 * Message categories in a packet header, numbered 0 to 7 plus 15 for the extension set, converted
 * to and from their wire integer.
 */
package com.baidu.blink.msg.protocol;

public enum BLinkMsgType {
	MSG_NONE(0),
	MSG_REQUEST(1),
	MSG_RESPONSE(2),
	MSG_NOTIFY(3),
	MSG_FORWARD(4),
	MSG_OFFLINE(5),
	MSG_ERROR(6),
	MSG_TIMEOUT(7),
	MSG_TYPE_EX_FORBIDDEN(15); // 扩充消息集不需要转发。
	private int value;
	private BLinkMsgType(int value) {
		this.value = value;
	}
	public short getShort(){
		return (short) value;
	}
	
	/**
	 * A number with no constant, for example 9, maps to MSG_NONE.
	 */
	public static BLinkMsgType getInstance(int value){
		BLinkMsgType ret = MSG_NONE;
		
		BLinkMsgType[] enumInstances = BLinkMsgType.values();
		if(enumInstances == null || enumInstances.length <= 0){
			return ret;
		}
		for(BLinkMsgType i : enumInstances){
			if(i.value == value){
				ret = i;
				break;
			}
		}
		return ret;
	}

}
