/*
 * Reports a "connected" statistics event by requesting stat.gif on the API host. It sends the
 * session's site ids, the app name and a millisecond timestamp as URL parameters.
 * InitStatResponseParser does not examine the reply.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.Logger;

public class InitStatRequest extends AbstractRequester {

    private ChatSession session;
    
    public InitStatRequest(ChatSession session) {
        this.session = session;
    }
    
    @Override
    protected HttpRequest createRequest() {
        String baseUrl = ParamRequest.apiUrl;
        String url = baseUrl + "statlog/stat.gif";
        
        ParamRequest req = new ParamRequest(url);
        req.setKeepAlive(true);
        req.setShouldCache(true);
        req.setNeedCookie(false);
        req.setRetryPolicy(new RetryPolicy(5000,0,0.5f));
        
        req.addUrlParam("name", "connected");
        req.addUrlParam("bid",session.site.getBid());
        req.addUrlParam("siteid",session.site.getSiteId());
        req.addUrlParam("type", "na");
        req.addUrlParam("version", "1.6");
        // t changes on every call, giving each report a distinct parameter set even though caching
        // is enabled.
        req.addUrlParam("t", System.currentTimeMillis() + "");
        req.addUrlParam("ucid",session.site.getUcid());
        // The app name comes from the ChatConfig singleton rather than from the session.
        req.addUrlParam("app",ChatConfig.getInstance().getAppname());
        
        Logger.info("wtf", "BridgeInitStatRequest " + url);
        
        return req;
    }

    @Override
    protected ResponseParser createParser() {
        return new InitStatResponseParser();
    }
}
