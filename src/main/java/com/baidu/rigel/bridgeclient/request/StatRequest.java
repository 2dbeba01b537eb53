/*
 * Builds a GET to statlog/stat.gif under ParamRequest.apiUrl with the result ignored. It carries
 * the counters and identifiers of a ChatStats record, plus a timestamp and the configured app
 * name. StatResponseParser2 answers every reply the same way.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.ChatStats;
import com.baidu.rigel.util.ChatStatsTracker;

public class StatRequest extends AbstractRequester {
  private ChatStats stat;
  private ChatSession session;

  public StatRequest(ChatStats stat) {
    this.stat = stat;
  }

  @Override
  protected HttpRequest createRequest() {
    String srvurl = ParamRequest.apiUrl + "statlog/stat.gif";
    ParamRequest pmr = new ParamRequest(srvurl);
    pmr.setUseGet(true);
    pmr.setIgnoreResult(true);
    pmr.setShouldCache(false);
    pmr.setRetryPolicy(new RetryPolicy(2500, 0, 0.5f));

    // When no stats were given, the tracker's page stats are used and stored in the field, so a
    // repeated createRequest sends that same object.
    if (stat == null) {
      stat = ChatStatsTracker.getInstance().getPageStats();
    }
    pmr.addUrlParam("name", stat.status);
    pmr.addUrlParam("tc", "" + stat.countF);
    pmr.addUrlParam("vc", "" + stat.countG);
    pmr.addUrlParam("pc", "" + stat.countH);
    pmr.addUrlParam("bid", stat.pageName);
    pmr.addUrlParam("siteid", stat.url);

    pmr.addUrlParam("type", "na");
    pmr.addUrlParam("version", "1.6");
    // The millisecond timestamp differs between builds, so two otherwise identical stat hits get
    // different URLs.
    pmr.addUrlParam("t", "" + System.currentTimeMillis());
    pmr.addUrlParam("ucid", stat.param);
    pmr.addUrlParam("app", ChatConfig.getInstance().getAppname());
    return pmr;
  }

  @Override
  protected ResponseParser createParser() {
    return new StatResponseParser2();
  }
}
