/*
 * Builds the im/mapi request from the session's visitor bduss, its site identifiers and its deal
 * and poi ids. The reply is parsed by PreEnterRequest, which receives this requester.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;

public class MapiRequest extends AbstractRequester {
    
    ChatSession session;
    
    public MapiRequest(ChatSession session) {
        this.session = session;
    }

    @Override
    protected HttpRequest createRequest() {
        String baseUrl = ParamRequest.baseUrl;
        String url = baseUrl + "im/mapi?";
        ParamRequest req = new ParamRequest(url);
        req.setRetryPolicy(new RetryPolicy(10000, 0, 0.2f));
        req.setShouldCache(false);
        req.setNeedCookie(false);
        // bduss is read from session.visitor, so the visitor must be set before createRequest
        // runs.
        req.addUrlParam("bduss",session.visitor.getBduss());
        req.addUrlParam("bid",session.site.getBid());
        req.addUrlParam("siteid", session.site.getSiteId());
        req.addUrlParam("fromClient","nativesdk");
        // unq_id and searchword both reuse the site's ucid, and keywordid carries the site name.
        req.addUrlParam("unq_id", session.site.getUcid());
        req.addUrlParam("ucid", session.site.getUcid());
        req.addUrlParam("expand", session.expand);
        req.addUrlParam("app_id", session.appId);
        req.addUrlParam("searchword", session.site.getUcid());
        req.addUrlParam("keywordid",session.site.getSiteName());
        req.addUrlParam("app_type", "na");
        req.addUrlParam("dealId", session.dealId);
        req.addUrlParam("poiId", session.poiId);
        req.addUrlParam("plt", "a");
        req.addUrlParam("version", "1.6");
        return req;
    }

    @Override
    protected ResponseParser createParser() {
        return new PreEnterRequest(this);
    }

}
