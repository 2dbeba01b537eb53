/*
 * Parses the JSON reply of a pre-enter call into a MapiResult and copies its fields onto the
 * ChatSession held by the given MapiRequest, covering site, customer service, visitor and phrase
 * list. It also overwrites the static ParamRequest.baseUrl and apiUrl, which the other request
 * builders read when they build their URLs. Because of that, later requests go to whichever roots
 * the server names.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class PreEnterRequest implements ResponseParser {

  final MapiRequest session;

  public PreEnterRequest(MapiRequest session) {
    super();
    this.session = session;
  }

  public Response parseResponse(String response) {
    MapiResult result = new MapiResult(session);
    // The result code stays 2 unless a non-empty body parses. A null or empty response returns 2
    // and changes nothing, and a body that is not a JSON object throws in the constructor, which
    // also yields 2.
    result.setStatusCode(200);
    result.setResultCode(2);
    Logger.info("AbstractRequester", "PreEnterResponse->" + result);
    try {
      if (!TextUtils.isEmpty(response)) {
        JSONObject json = new JSONObject(response);
        String qiaoRoot = json.optString("strQiaoRoot");
        String webimRoot = json.optString("strWebimRoot");
        // The opt getters do not throw for missing keys: absent numbers become 0, absent booleans
        // become false unless a default is given, and absent strings become empty.
        int isOnline = json.optInt("isOnline");
        String userName = json.optString("userName");
        String tid = json.optString("tid");
        String toMessUrl = json.optString("toMessUrl");
        boolean isRobot = json.optBoolean("isRobot");
        String expand = json.optString("expand");
        boolean newBridge = json.optBoolean("newBridge", false);
        boolean sendCard = json.optBoolean("sendCard", false);
        String bid = json.optString("bid");
        String vname = json.optString("vname");
        String vheadUrl = json.optString("vheadUrl");
        String cardInfo = json.optString("cardInfo");
        String chatTitle = json.optString("chatTitle");
        String phone = json.optString("phone");
        int loginType = json.optInt("loginType");
        JSONArray commonwords = json.optJSONArray("commonwords");
        ArrayList<String> commonWordList = new ArrayList<String>();
        if (commonwords != null) {
          for (int i = 0; i < commonwords.length(); i++) {
            commonWordList.add(commonwords.optString(i));
          }
        }
        JSONObject offlineWords = json.optJSONObject("offlinewords");
        if (offlineWords != null) {
          session.session.sessionId = offlineWords.toString();
        }
        // Success is marked before the session is updated. If a later step throws, for example
        // because the customer service, site or visitor is null, the catch below sets the code
        // back to 2, but any assignments already made stay on the session.
        result.setResultCode(1);
        result.code = isOnline;
        result.ok = isRobot;
        session.session.site.setUserName(userName);
        session.session.expand = expand;
        session.session.customerService.setTid(tid);
        session.session.customerService.setNickname(userName);
        session.session.lang = toMessUrl;
        session.session.isFirstLoad = newBridge;
        session.session.isLoggedIn = sendCard;
        session.session.authToken = phone;
        session.session.site.setCardInfo(cardInfo);
        session.session.site.setSiteName(chatTitle);
        if (bid != null) {
          session.session.site.setBid(bid);
        }
        if (vname != null) {
          session.session.visitor.setNickname(vname);
        }
        if (vheadUrl != null) {
          session.session.visitor.setAvatar(vheadUrl);
        }
        session.session.phrases = commonWordList;
        // the server may override the default service roots
        if (!TextUtils.isEmpty(webimRoot)) {
          // These static roots are shared by every request built afterward: MessageAckRequest and
          // MessageReadRequest read baseUrl, and StatRequest reads apiUrl.
          ParamRequest.baseUrl = webimRoot;
        }
        if (!TextUtils.isEmpty(qiaoRoot)) {
          ParamRequest.apiUrl = qiaoRoot;
        }

      }
    } catch (JSONException e) {
      e.printStackTrace();
      result.setResultCode(2);
    } catch (Exception e) {
      e.printStackTrace();
      result.setResultCode(2);
    }
    return result;
  }

  @Override
  public Object parse(String response) {
    return parseResponse(response);
  }

}
