/*
 * Decodes an offline unread-count acknowledgement into two lists, one of per-sender counts and one
 * of per-session counts, plus the query type. parseData fills these when the result code is zero
 * and otherwise marks the response failed with the server's code. The getters return whatever the
 * last parse produced.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlKOfflineCount;
import com.baidu.blink.entity.BlKOfflineSidCount;
import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.offline_protocol.Offline;

import java.util.ArrayList;
import java.util.List;

public class OfflineCountResponse extends BLinkBaseResponse {

	private static final String TAG = "OfflineCountResponse";
	private List<BlKOfflineCount> offlineCounts;
	private List<BlKOfflineSidCount> offlineSidCounts;
	protected Offline.get_offline_count_ack ack;
	/**
	 * Stays -1 until a successful ack supplies the query type.
	 */
	private int type = -1;

	/**
	 * 获取查询的类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 返回包含sid会话数据的集合
	 */
	public List<BlKOfflineSidCount> getOfflineSidCounts() {
		return offlineSidCounts;
	}

	/**
	 * 返回客户未读数据
	 */
	public List<BlKOfflineCount> getOfflineCounts() {
		return offlineCounts;
	}

	@Override
	protected void parseData(byte[] body) {

		try {
			BlkLogUtil.i(TAG, "OfflineCountResponse:" + body);
			// Both lists are recreated before decoding, so after an error or a non-zero result
			// they are empty rather than null.
			offlineCounts = new ArrayList<BlKOfflineCount>();
			offlineSidCounts = new ArrayList<BlKOfflineSidCount>();
			ack = Offline.get_offline_count_ack.parseFrom(body); 
			// A non-zero result becomes the error code with error type 10; the lists stay empty
			// and type keeps its previous value.
			if (ack.result != 0) {
				setErrorType(10);
				setErrorCode(ack.result);
				setSuccess(false);
			} else {
				type = ack.getType();
				Offline.get_offline_count_ack.CountBody[] countItem = ack.item;
				if (countItem != null && countItem.length > 0) {
					// Each CountBody becomes one BlKOfflineCount holding the count, the sender's
					// id and auth type, and the sender's role.
					BlKOfflineCount offlineCount = null;
					for (Offline.get_offline_count_ack.CountBody count2 : countItem) {
						offlineCount = new BlKOfflineCount();
						offlineCount.setCount(count2.count);
						BlkAccount account = new BlkAccount();
						account.setUserName(new String(count2.sender.id));
						account.setAuthType(count2.sender.authtype);
						offlineCount.setAccount(account);
						offlineCount.setRole(count2.getRole());
						offlineCounts.add(offlineCount);
					}
				}
				Offline.get_offline_count_ack.SidCountBody[] sidItem = ack.sidItem;
				if (sidItem != null && sidItem.length > 0) {
					BlKOfflineSidCount offlineSidCount = null;
					for (Offline.get_offline_count_ack.SidCountBody sidCount : sidItem) {
						offlineSidCount = new BlKOfflineSidCount();
						int count2 = sidCount.count;
						String sid = new String(sidCount.sid);
						offlineSidCount.setCount(count2);
						offlineSidCount.setSessionId(sid);
						offlineSidCounts.add(offlineSidCount);
					}
				}

			}
		} catch (Exception e) {
			// Decode errors only print a stack trace.
			e.printStackTrace();
		}
	}

	@Override
	protected String createProtolBody() {
		if (ack != null) {
			return ack.toString();
		} else {
			return "";
		}
	}
}
