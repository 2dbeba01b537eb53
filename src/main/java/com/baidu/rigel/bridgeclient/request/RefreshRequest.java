/*
 * Builds the refresh request against Refresh.php for the session's site, naming
 * BridgeRcv.handleRefresh as the callback; its parser returns null for any body.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;

public class RefreshRequest extends AbstractRequester {

    private ChatSession session;


    
    public RefreshRequest(ChatSession s) {
        session = s;
       
    }

    @Override
    protected ResponseParser createParser() {
        return new NullResponseParser();
    }

    @Override
    protected HttpRequest createRequest() {

        // The trailing "?" lets getUrl append the sorted parameters without an extra "&", giving
        // "Refresh.php?app_type=na&bid=..." when paramsInUrl is set.
        ParamRequest request = new ParamRequest(ParamRequest.baseUrl + "Refresh.php?");
        request.setRetryPolicy(new RetryPolicy(5000, 0, 0.2f));
        request.setShouldCache(false);
        request.addParam("callback", "BridgeRcv.handleRefresh");
        request.addParam("bid", session.site.getBid());
        // bid and imuss both carry the site's bid.
        request.addParam("imuss", session.site.getBid());
        request.addParam("siteid", session.site.getSiteId());
        request.addParam("t", System.currentTimeMillis() + "");
        request.addParam("ucid", session.site.getUcid());
        request.addParam("version", "1.6");
        request.addParam("app_type", "na");
        return request;
    }

}
