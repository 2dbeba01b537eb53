/*
 * Exposes the config service that owns the data to another process over an action channel named
 * "config". Incoming action codes go through dispatch to handleAction, which answers with the
 * encoded config string, a validity flag, a refresh result or whether a request is in flight. When
 * the base class reports that a config request failed or finished, codes 6 and 5 are sent back
 * over the same channel. All payloads are encoded and decoded with ObjectParser.
 */
package com.baidu.cyvoto.component.servicebridge.config2;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;
import com.baidu.tuan.core.configservice.impl.DefaultConfigService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.util.Log;

import com.google.gson.JsonObject;

/**
 * config服务适配器，使其支持action调用
 */
public class MajorConfigService extends DefaultConfigService {

	/**
	 * The caller token is ignored; every incoming code is handled by handleAction, and its reply
	 * is logged and returned as is.
	 */
	private AbstractActionService configAction = new AbstractActionService(this,
			"config") {

		@Override
		public byte[] dispatch(String token, int actionCode, byte[] data) {
			byte[] res = handleAction(actionCode, data);
			Log.d("MajorConfigTransferService", "callWithToken actionCode "
					+ actionCode + " res " + res);
			return res;
		}
	};

	public MajorConfigService(Context context, MApiService mapiService) {
		super(context, mapiService);
	}

	@Override
	protected MApiRequest createRequest() {
		return null;
	}

	@Override
	protected void onRequestConfigFailed() {
		// 6: request config failed
		configAction
				.invokeNoData(6);
	}

	@Override
	protected void onRequestConfigFinish(boolean isSucc, JsonObject configv33) {
		// The finish notification is sent from a pool thread rather than the caller's thread.
		// isSucc is not sent; a null config goes out as a null payload.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// 5: request config finished
				configAction.invokeLocal(
						5,
						configv33 == null ? null : ObjectParser
								.stringToBytes(configv33.toString()));
			}
		});

	}

	protected byte[] handleAction(int actionCode, byte[] data) {
		byte[] result = null;
		Log.d("MajorConfigTransferService", "Get request actionCode "
				+ actionCode);

		// These codes must match the ones MinorConfigService sends and handles (1–4 and 8 here; 5
		// and 6 on the other side).
		switch (actionCode) {
		case 1: // get config
			// If configString is empty, root() is called first and may fill it. If configString is
			// still empty afterwards, the loaded object's text is used instead. An empty or null
			// result is replaced by a single space before encoding.
			String xq = configString;
			if (TextUtils.isEmpty(xq)) {
				JsonObject config = root();
				if (TextUtils.isEmpty(configString)) {
					xq = config.toString();
				}
			}
			if (xq == null) {
				xq = configString;
			}
			if (xq == null || xq.isEmpty()) {
				xq = " ";
			}
			Log.d("MajorConfigTransferService", "request configstr " + xq);
			result = ObjectParser.stringToBytes(xq);
			break;
		case 2: // is valided
			result = ObjectParser.booleanToBytes(isValided());
			break;
		case 3: // refresh async
			// A missing or undecodable payload defaults ignoreErrcode to true.
			refresh(ObjectParser.bytesToBoolean(data, true));
			break;
		case 4: // refresh sync
			result = ObjectParser.booleanToBytes(refreshSync());
			break;
		case 8: // is a request running
			// The base class's request field is non-null while a config request is in flight.
			result = ObjectParser.booleanToBytes(request != null);
			break;
		}

		// Code 3 and any unknown code reply with null.
		return result;
	}

	public ActionService getConfigAction() {
		return configAction;
	}

}
