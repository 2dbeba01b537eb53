/*
 * Parses the chat list reply for SiteListRequest into a SiteListResult holding Site objects, the
 * server stamp and the refresh interval. The result object is created first and is returned in
 * every case. Non-empty text marks it HTTP 200 even when status is non-zero, while parse errors
 * set error code 2 instead. Empty or null input returns the result with neither status nor error
 * code set.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class SiteListParser implements ResponseParser{
	final SiteListRequest request;
	
	public SiteListParser(SiteListRequest  obj){
		request = obj;
	}
	
	public BaseResult parseResult(String json) {
		SiteListResult result = new SiteListResult(request);
		JSONObject jsonObject = null;
		Logger.info("SiteListActivity", "SiteListActivity createSendData->"+ json);
		try {
			if (!TextUtils.isEmpty(json)) {
				jsonObject = new JSONObject(json);
				// A missing status reads as 0 and is treated as success.
				int status = jsonObject.optInt("status");
				ArrayList<Site> infos = new ArrayList<Site>();
				if (status == 0) {
					JSONObject data  = jsonObject.optJSONObject("data");
					// optJSONObject returns null when data is absent, and the call on it then
					// throws; the generic catch turns that into error code 2.
					JSONArray bizList = data.optJSONArray("bizList");
					if (bizList != null) {
						int size = bizList.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonItem = bizList.optJSONObject(i);
							// Entries that are not JSON objects are skipped.
							if (jsonItem != null) {
								String bid = jsonItem.optString("bid");
								String headUrl = jsonItem.optString("headUrl");
								int chatStatus = jsonItem.optInt("chatStatus");
								int waiterStatus = jsonItem.optInt("waiterStatus");
								int unReadCnt = jsonItem.optInt("unReadCnt");
								String poiName = jsonItem.optString("poiName");
								String siteId = jsonItem.optString("siteId");
								String content = jsonItem.optString("lstContent");
								long lstMsgTime = jsonItem.optLong("lstMsgTime");
								// userId uses getString, so a single item lacking it throws and
								// abandons the whole list with error code 2, while the other
								// fields fall back to defaults.
								String userId = jsonItem.getString("userId");
								Site site = new Site();
								site.setBid(bid);
								site.setChatStatus(chatStatus);
								site.setCTime(lstMsgTime);
								site.setLastContent(content);
								site.setSiteName(poiName);
								site.setSiteIcon(headUrl);
								site.setSiteId(siteId);
								site.setUcid(userId);
								site.setUnReadCount(unReadCnt);
								site.setUpdateTime(lstMsgTime);
								// systime is lstMsgTime times 1000, e.g. 1500000000 becomes
								// 1500000000000, while CTime and updateTime keep the raw value.
								site.setSystime(lstMsgTime*1000);
								site.setWaiterStatus(waiterStatus);
								infos.add(site);
							}
						}
					}
					// stamp, refreshFrequency and sites are set only for status 0; the JSON key
					// read here is refreshFrequence.
					result.stamp = data.optLong("stamp");
					result.refreshFrequency = data.optInt("refreshFrequence");
					result.sites = infos;
				}
				result.setStatusCode(HttpURLConnection.HTTP_OK);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.setErrorCode(2);
		} catch (Exception e) {
			e.printStackTrace();
			result.setErrorCode(2);
		}
		return result;
	}

	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
}
