/*
 * Visitor status that adds a session id, site id and change time to the base user. Its static
 * helpers read the JSON text in info to collect the other parties of the visitor's conversation
 * and to test whether a given id is among them.
 */
package com.baidu.blink.entity;

import com.baidu.blink.utils.JudgementUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlkVisitorStatus extends BlkBaseUser{
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	protected String sessionId;

	protected int siteId;

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	
	protected long changeTime;
	

	public long getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	
	/**
	 * Returns false without parsing when JudgementUtil.isEmpty reports info or currentId empty;
	 * otherwise it returns true only if currentId equals one of the ids getBelongCsrId collects.
	 */
	public static boolean isBelongToCurrentCsr(BlkVisitorStatus status,String currentId){
		boolean result = false;
		if(JudgementUtil.isEmpty(status.getInfo()) || JudgementUtil.isEmpty(currentId)){
			result = false;
		}else{
			List<String> list = getBelongCsrId(status);
			if(list.contains(currentId)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 从info的peers、from、to中取出除自身外的用户id
	 */
	public static List<String> getBelongCsrId(BlkVisitorStatus status){
		// Leaves out the visitor's own user name, so account must be set, and only JSONException
		// is caught here. For example, info {"peers":[{"uid":"a"},{"id":"b"}],"to":{"id":"v"}} for
		// visitor "v" yields [a, b].
		List<String>  list = new ArrayList<String>();
		try {
			String currentId = status.getAccount().getUserName();
			JSONObject json = new JSONObject(status.getInfo());
			 if(json.has("peers")){
				  // Each section has its own catch, so a bad peers entry stops only the rest of
				  // that array; ids gathered before it, and the from and to sections, still count.
				  try {
					  JSONArray array = json.getJSONArray("peers");
					  for(int i = 0 ;i<array.length() ; i++){
						  JSONObject jsonObject = null; 
						  String id = "";
						  jsonObject = array.getJSONObject(i);
						  // uid takes precedence over id. An entry with neither key adds an empty
						  // string, and duplicates across peers, from and to are all kept.
						  if(jsonObject.has("uid")){
								id = jsonObject.getString("uid");
							}else if(jsonObject.has("id")){
								id = jsonObject.getString("id");
							}
						  if(!currentId.equals(id)){
							  list.add(id);	 
						  }
					  }
				} catch (JSONException e) {
				}
			 }
			 if(json.has("from")){
				 try {
					   JSONObject jsonObject = null; 
					   String id = "";
					   jsonObject = json.getJSONObject("from");
					   if(jsonObject.has("id")){
								id = jsonObject.getString("id");
							}
					if(!currentId.equals(id)){
					    list.add(id);
					 }
				  } catch (JSONException e) {
				 }
			}
			 if(json.has("to")){
				 try {
					   JSONObject jsonObject = null; 
					   String id = "";
					   jsonObject = json.getJSONObject("to");
					   if(jsonObject.has("id")){
								id = jsonObject.getString("id");
							}
					if(!currentId.equals(id)){
					    list.add(id);
					 }
				  } catch (JSONException e) {
				 }
			}
		} catch (JSONException e) {
			// Reached when info does not parse as a JSON object, and the list is returned empty.
			e.printStackTrace();
		}	
		return list;
	}
	

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("BlkVisitorStatus{");
		sb.append(super.toString()).append("\n");
		sb.append("sessionId='").append(sessionId).append('\'');
		sb.append(", siteId=").append(siteId);
		sb.append(", changeTime=").append(changeTime);
		sb.append('}');
		return sb.toString();
	}
}
