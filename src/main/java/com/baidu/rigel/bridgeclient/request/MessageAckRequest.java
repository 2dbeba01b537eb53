/*
 * Builds a GET acknowledgement to the msgack endpoint under the current ParamRequest.baseUrl and
 * pairs it with an EmptyResponseParser, overriding AbstractRequester's createRequest and
 * createParser. The query is filled from the chat session's site, its customer service and its
 * unread count. createRequest reads the session each time it is called, so it sees the session's
 * state at that moment.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.CustomerService;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.Utils;

public class MessageAckRequest extends AbstractRequester {
  private ChatSession session;
  private String ackId;
  private CustomerService subSource;

  public MessageAckRequest(ChatSession session, String ackId) {
    this.session = session;
    this.ackId = ackId;
    // The customer service is captured once, at construction, so a later replacement of
    // session.customerService does not change to_sub.
    this.subSource = session.customerService;
  }

  @Override
  protected HttpRequest createRequest() {
    String srvurl = ParamRequest.baseUrl + "msgack";
    ParamRequest pmr = new ParamRequest(srvurl);
    pmr.setRetryPolicy(new RetryPolicy(5000, 2, 0.5f));

    pmr.setUseGet(true);
    pmr.setIgnoreResult(false);
    pmr.setShouldCache(false);

    pmr.addParam("imuss", session.site.getBid());
    pmr.addParam("siteid", session.site.getSiteId());
    pmr.addParam("from", "");
    pmr.addParam("to", session.site.getBridgeId());
    pmr.addParam("to_sub", subSource.getSubId());
    pmr.addParam("_t", Utils.getTimestamp());
    // A null or empty ackId is sent as an empty ackid parameter rather than left out, so the key
    // is always present in the query.
    if (!TextUtils.isEmpty(ackId)) {
      pmr.addParam("ackid", "" + ackId);
    } else {
      pmr.addParam("ackid", "");
    }
    pmr.addParam("seq", "" + session.unreadCount);
    pmr.addParam("session", session.chatName);
    pmr.addParam("ucid", session.site.getUcid());
    pmr.addParam("version", "1.6");
    pmr.addParam("app_type", "na");

    return pmr;
  }

  @Override
  protected ResponseParser createParser() {
    return new EmptyResponseParser();
  }
}
