/*
 * Handles the reply to the tracking-resource query and reports to the track handler (channel 0).
 * An HTTP failure posts 103 and a nonzero error code posts 115. Otherwise the parsed ARResource is
 * stored in ProjectionManager and also sent in message 117.
 */
package com.baidu.augmentreality.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.baidu.a.e;
import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.util.ARLog;

import org.json.JSONObject;

/**
 * 拉转文件过程的回调接口
 */
public class QueryArResResponseListener implements e.a_2<JSONObject> {
	private Context mContext;

	public QueryArResResponseListener(Context c) {
		super();
		this.mContext = c;
	}

	@Override
	public void onErrorResponse(String error) {
		ARLog.e("http error msg = " + error);
		TaskManager.getInstance(mContext).sendEmptyMessage(0, 103);
	}

	@Override
	public void onResponse(JSONObject response) {
		// The error code and message are read from the parsed ARResource, not from the raw JSON.
		ARResource resource = ParserJson.parseARResource(response);
		if (resource.getErrCode() != 0) {
			TaskManager.getInstance(mContext).sendEmptyMessage(0, 115);
			ARLog.e("error code = " + resource.getErrCode() + ", error msg = "
					+ resource.getErrMsg());
		} else {

			ARLog.d("response = " + response.toString());
			ProjectionManager.getProjectionManagerInstance().setTrackArRes(
					resource);
			// Success carries data, so a full Message with a Bundle is built instead of an empty
			// message; putSerializable needs ARResource to be Serializable.
			Message msg = Message.obtain();
			msg.what = 117;
			Bundle bundle = new Bundle();
			bundle.putSerializable("ar_resource", resource);
			msg.setData(bundle);
			TaskManager.getInstance(mContext).sendMessage(0, msg);
		}
	}
}
