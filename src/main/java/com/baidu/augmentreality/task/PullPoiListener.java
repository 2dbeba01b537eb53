/*
 * Handles the reply to a nearby-POI search and reports the outcome to the LBS handler (channel 1)
 * through the TaskManager singleton. An HTTP failure, a nonzero error code, an empty POI list and
 * a non-empty list each post a different empty message code. Successful results, empty or not, are
 * stored in LbsProjectionManager under the industry's name before the message is sent.
 */
package com.baidu.augmentreality.task;

import android.content.Context;

import com.baidu.a.e;
import com.baidu.augmentreality.LbsProjectionManager;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.LatLng;
import com.baidu.augmentreality.data.PoiResults;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;

import org.json.JSONObject;

/**
 * 拉周边POI回调
 */
public class PullPoiListener implements e.a_2<JSONObject> {

	private static final String TAG = PullPoiListener.class.getSimpleName();
	/**
	 * The callbacks receive only the JSON, so the context, industry and location are kept from
	 * construction and handed to PoiResults with the response.
	 */
	private Context mContext;
	private IndustryData mCurrentIndustry;
	private LatLng mLocation;

	public PullPoiListener(Context c, IndustryData currentIndustry,
			LatLng location) {
		this.mContext = c;
		this.mCurrentIndustry = currentIndustry;
		this.mLocation = location;
	}

	@Override
	public void onErrorResponse(String error) {
		ARLog.e("http error, msg is " + error);
		TaskManager.getInstance(mContext).sendEmptyMessage(1, 112);
	}

	@Override
	public void onResponse(JSONObject response) {
		if (Constants.DEBUG_LOG) {
			ARLog.d("poi result = " + response.toString());
		}

		// 解析poi返回的数据
		PoiResults results = new PoiResults(response, mCurrentIndustry,
				mLocation);
		if (results.getErrCode() != 0) {
			TaskManager.getInstance(mContext).sendEmptyMessage(1, 115);
			ARLog.e("error code = " + results.getErrCode() + ", error msg = "
					+ results.getErrMsg());
		} else {
			// This runs before either message is sent, so a handler reacting to 116 or 105 finds
			// the results already set.
			LbsProjectionManager.getProjectionManagerInstance().setPoiResults(
					mCurrentIndustry.getName(), results);
			if (results.getPoiDataList().isEmpty()) {
				TaskManager.getInstance(mContext).sendEmptyMessage(1, 116);
			} else {
				TaskManager.getInstance(mContext).sendEmptyMessage(1, 105);
			}
		}
	}
}
