/*
 * Splits an extended heartbeat body into the packets it carries. Each frame is a fixed-length zlib
 * header followed by the number of message bytes the header declares. Each packet header is a
 * clone of the source packet's header, updated with the frame's message type, size, message id,
 * user id and sequence id. Sequence ids are also collected in frame order. isSuccess is forced to
 * true.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkZlibHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatExResponse extends BLinkBaseResponse {
	
	private static final String TAG = HeartBeatExResponse.class.getSimpleName();
	private List<BLinkPacket> extraPackets = new ArrayList<BLinkPacket>();
	private List<Integer> seqIds = new ArrayList<Integer>();

	@Override
	protected void parseData(byte[] body) {	
		BlkLogUtil.i(TAG, "parser ex heart data");		
		// Both lists are cleared so that parsing again does not add to packets from an earlier
		// body.
		seqIds.clear();	
		extraPackets.clear();
		if (body != null) {
			int pos = 0;
			// A whole header has to remain; trailing bytes shorter than a header are ignored.
			while ((pos + BLinkZlibHeader.ZLIBHEAD_LENGTH) <= body.length) {
				byte[] headData = new byte[BLinkZlibHeader.ZLIBHEAD_LENGTH];
				int messageSize = 0;
				System.arraycopy(body, pos, headData, 0,
						BLinkZlibHeader.ZLIBHEAD_LENGTH);

				try {
					// a malformed header is skipped with no message body
					if ((headData.length == BLinkZlibHeader.ZLIBHEAD_LENGTH)) {
						BLinkZlibHeader zlibHeader = new BLinkZlibHeader(headData);
						messageSize = Utils.byteArray2Int(zlibHeader.messageSize);
						// A size is accepted only if it fits in the bytes left after this header,
						// so a truncated last frame is dropped.
						if (messageSize >= 0 && messageSize <= body.length - pos - BLinkZlibHeader.ZLIBHEAD_LENGTH) {
							byte[] messageBody = new byte[messageSize];
							System.arraycopy(body, pos
									+ BLinkZlibHeader.ZLIBHEAD_LENGTH,
									messageBody, 0, messageSize);
							BLinkPacketHeader packetHeader;
							// Cloning leaves the source packet's header unchanged while each extra
							// packet gets its own fields; sourcePacket has to be set before
							// parsing.
							packetHeader = (BLinkPacketHeader)sourcePacket.packetHead.clone();
							packetHeader.setMessageType(zlibHeader.messageType);
							packetHeader.setMessageSize(messageSize);
							packetHeader.setMsgId(zlibHeader.msgId);
							packetHeader.setUserId(Utils.byteArray2Long(zlibHeader.userId));
							packetHeader.setSeqId(Utils.byteArray2Int(zlibHeader.seqId));
							seqIds.add(Utils.byteArray2Int(zlibHeader.seqId));
							
							Message message = new Message();			
							message.data = messageBody;
							
							BLinkPacket blpacket = new BLinkPacket();
							blpacket.packetHead = packetHeader;
							blpacket.message = message;
							BlkLogUtil.d("HeartBeatExResponse", "oncreate heartbeatex: seq:[" + zlibHeader.seqId +" ]" + blpacket.toString());
							extraPackets.add(blpacket);
						}
					}
				} catch (CloneNotSupportedException e) {
					BlkLogUtil.i(TAG,"");
				}
				// The same bound as above ends the loop, so pos never advances by a size that runs
				// past the body.
				if (messageSize < 0 || messageSize > body.length - pos - BLinkZlibHeader.ZLIBHEAD_LENGTH) {
					break;
				}
				// Example: for a header of length H and a size of 10, pos moves from 0 to H + 10,
				// the start of the next frame.
				pos = pos + BLinkZlibHeader.ZLIBHEAD_LENGTH + messageSize;
		    }
			
		}
	
	}
	
	public List<Integer> getSeqIds() {
		return seqIds;
	}

	public void setSeqIds(List<Integer> seqIds) {
		this.seqIds = seqIds;
	}

	public void setExtraPackets(List<BLinkPacket> extraPackets) {
		this.extraPackets = extraPackets;
	}

	public List<BLinkPacket> getExtraPackets() {
		return extraPackets;
	}
	
	@Override
	public boolean isSuccess(){
		return true;
	}
	
	@Override
	protected String createProtolBody() {
		return "";
	}
}
