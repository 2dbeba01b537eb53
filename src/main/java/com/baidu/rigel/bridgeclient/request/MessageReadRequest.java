/*
 * Builds a request to the expush endpoint that reports messages as read up to a given system time.
 * Site identifiers go into the URL query, and a JSON document with an auth block and a param block
 * goes into the body. MessageReadResponseParser handles the reply.
 */
package com.baidu.rigel.bridgeclient.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.Logger;

public class MessageReadRequest extends AbstractRequester {
  private ChatSession session;
  private long systime;

  public MessageReadRequest(ChatSession session, long systime) {
    this.session = session;
    this.systime = systime;
  }

  @Override
  protected HttpRequest createRequest() {
    StringBuffer srvurl = new StringBuffer(ParamRequest.baseUrl);
    srvurl.append("expush?");
    // This logs the URL before the query is appended, so the log shows only the base path.
    Logger.info("AbstractRequester", "BridgeMessageReadRequest->" + srvurl.toString());
    ParamRequest pmr = new ParamRequest(srvurl.toString());
    pmr.setRetryPolicy(new RetryPolicy(10000, 0, 0.2f));
    pmr.setShouldCache(false);
    pmr.setEncoded(true);
    pmr.addUrlParam("bid", session.site.getBid());
    pmr.addUrlParam("ucid", session.site.getUcid());
    pmr.addUrlParam("siteid", session.site.getSiteId());
    pmr.addUrlParam("peerid", session.bridgeName);
    String query = pmr.buildQuery(pmr.getUrlParams());
    // The constructor was given only the base path, so the URL is replaced with the base path plus
    // the query built from the URL parameters added above.
    pmr.setUrl(srvurl.toString() + query);

    JSONObject obj = new JSONObject();
    try {
      JSONObject auth = new JSONObject();

      auth.put("anonym", 0);
      auth.put("from", 4);
      auth.put("id", session.site.getBid());
      // peer id has the form "key:sn"
      String[] names = session.bridgeName.split(":");
      // Only a name with exactly one separating colon yields key and sn. For example, "abc:12"
      // gives key "abc" and sn "12". By contrast, "abc" or "abc:" give one element, since split
      // drops trailing empty parts, and "a:b:c" gives three; in those cases both fields are left
      // out.
      if (names != null && names.length == 2) {
        auth.put("key", names[0]);
        auth.put("sn", names[1]);
      }
      auth.put("token", "bridge");
      obj.put("auth", auth);
      obj.put("dev", 1);
      obj.put("e", session.site.getUcid());
      obj.put("s", session.site.getSiteId());
      obj.put("v", session.site.getBid());
      obj.put("sid", session.token);
      obj.put("type", 9);
      obj.put("tid_authtype", 4);
      obj.put("tid", -1);

      JSONObject param = new JSONObject();
      param.put("systime", systime);
      obj.put("param", param);

      pmr.setBody(obj.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return pmr;
  }

  @Override
  protected ResponseParser createParser() {
    return new MessageReadResponseParser(this);
  }
}
