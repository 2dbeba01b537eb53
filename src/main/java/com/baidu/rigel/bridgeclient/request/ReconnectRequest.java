/*
 * Reports a reconnect event as a POST to the stat.gif logging endpoint, tagged with the session's
 * site ids and the app name; ReconnectResponseParser returns 200 whatever the body holds.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;

public class ReconnectRequest extends AbstractRequester {

    private ChatSession session;



    public ReconnectRequest(ChatSession s) {
        session = s;

    }

    @Override
    protected ResponseParser createParser() {
        return new ReconnectResponseParser();
    }

    @Override
    protected HttpRequest createRequest() {

        // Built on apiUrl, so the path falls under the "v3/" prefix rather than directly under
        // baseUrl.
        ParamRequest request = new ParamRequest(ParamRequest.apiUrl + "statlog/stat.gif");
        request.setPost(true);
        request.setKeepAlive(true);
        request.setShouldCache(false);
        request.setRetryPolicy(new RetryPolicy(2500, 0, 0.5f));
        request.addParam("name", "reconnect");
        request.addParam("bid", session.site.getBid());
        request.addParam("siteid", session.site.getSiteId());
        request.addParam("type", "na");
        // t is the current time in milliseconds at the moment the request is built.
        request.addParam("t", System.currentTimeMillis() + "");
        request.addParam("ucid", session.site.getUcid());
        request.addParam("version", "1.6");
        request.addParam("app_type", "na");
        request.addParam("app", ChatConfig.getInstance().getAppname());
        return request;
    }

}
