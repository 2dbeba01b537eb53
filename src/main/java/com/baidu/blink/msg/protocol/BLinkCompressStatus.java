/*
 * Compression flag carried in a packet header; the factory decompresses a body only when the flag
 * is COMPRESSION_ACCEPT (2).
 */
package com.baidu.blink.msg.protocol;

public enum BLinkCompressStatus {
	UNCOMPRESSION_UNACCEPT(0),
	UNCOMPRESSION_ACCEPT(1),
	COMPRESSION_ACCEPT(2);

	private int value;
	private BLinkCompressStatus(int value) {
		this.value = value;
	}
	public short getShort(){
		 return (short) value;
	}
	
	/**
	 * An unknown number, such as 3, maps to UNCOMPRESSION_UNACCEPT.
	 */
	public static BLinkCompressStatus getInstance(int value){
		BLinkCompressStatus ret = UNCOMPRESSION_UNACCEPT;
		
		BLinkCompressStatus[] enumInstances = BLinkCompressStatus.values();
		if(enumInstances == null || enumInstances.length <= 0){
			return ret;
		}
		for(BLinkCompressStatus i : enumInstances){
			if(i.value == value){
				ret = i;
				break;
			}
		}
		return ret;
	}

	
}
