/*
 * Asks the im/mobile getUserName action about the given subId with a POST scoped to the session's
 * site; DataParser reads the reply.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;

public class UserNameRequest extends AbstractRequester {

    /**
     * Sent unchanged as the subid parameter.
     */
    private String subId = "";
    private ChatSession session;

    public UserNameRequest(ChatSession s, String subId) {
        session = s;
        this.subId = subId;
    }

    @Override
    protected ResponseParser createParser() {
        return new DataParser();
    }

    @Override
    protected HttpRequest createRequest() {
        // The URL ends in "?", so getUrl appends the sorted parameters directly, as in
        // "im/?action=getUserName&app_type=na&...", when paramsInUrl is set.
        ParamRequest request = new ParamRequest(ParamRequest.baseUrl + "im/?");
        request.setRetryPolicy(new RetryPolicy(5000, 1, 0.2f));
        request.setPost(true);
        request.setKeepAlive(true);
        request.setShouldCache(false);
        request.addParam("module", "im");
        request.addParam("controller", "mobile");
        request.addParam("action", "getUserName");
        request.addParam("siteid", session.site.getSiteId());
        request.addParam("imuss", session.site.getBid());
        request.addParam("subid", subId);
        request.addParam("ucid", session.site.getUcid());
        request.addParam("version", "1.6");
        request.addParam("app_type", "na");
        return request;
    }

}
