/*
 * Decodes a batch message into a list of packets, one per item, each built from the item's batch
 * header bytes and its message bytes, and records the batch's login id. parseData fills list in
 * item order and sets loginid last. createProtolBody prints the decoded batch, so parseData has to
 * run first.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;

import java.util.ArrayList;
import java.util.List;

public class BatchMsgResponse extends BLinkBaseResponse {

	private static String TAG = BatchMsgResponse.class.getSimpleName();
	
	/**
	 * Items are appended in the order they appear in the batch, and getList returns this same
	 * list.
	 */
	public List<BLinkPacket> list = new ArrayList<BLinkPacket>();
	private Login.batch_msg batchMsg;

	/**
	 * Stays -1 unless parsing finishes the whole item loop.
	 */
	private long loginid = -1;
	
	public BatchMsgResponse() {
	}

	public List<BLinkPacket> getList() {
		return list;
	}
	
	public long getLoginId() {
		return loginid;
	}

	/**
	 * 创建protol结构的body对象
	 */
	@Override
	protected String createProtolBody() {
		return batchMsg.toString();
	}
	


	@Override
	protected void parseData(byte []data)
	{
		new Login.batch_msg();
		
		try {
			batchMsg = Login.batch_msg.parseFrom(data);
			
			for(Login.batch_msg.item item : batchMsg.msg) {				
				BLinkPacketHeader head = BLinkPacketHeader.createFromBatchHeadBytes(item.msghead);
				Message message = new Message(item.msg);				
				BLinkPacket pk = new BLinkPacket(head, message);		///< 构造一个pkt
				list.add(pk);
			}	
			
			// Set only after every item has been converted, so a failing item leaves loginid at -1
			// while the packets added before it stay in list.
			loginid = batchMsg.getLoginid();
			
		} catch (Exception e) {
			BlkLogUtil.e(TAG,"????????...",e);
		}
	}
	
}
