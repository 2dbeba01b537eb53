/*
 * Tells the server, through a GET to sendfilestatus, that an image stored under bcsName with the
 * given token is ready for download in this session. Every value is added with addFormParam, and
 * SimpleResultParser handles the reply.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Utils;

public class SendFileStatusRequest extends AbstractRequester {

    private ChatSession session;
    private String token;
    private String bcsName;

    
    /**
     * Argument order is bcsName, session, token, unlike the other requests here, which take the
     * session first.
     */
    public SendFileStatusRequest( String bcsName,ChatSession s, String token) {
        session = s;
        this.token = token;
        this.bcsName = bcsName;
    }

    @Override
    protected ResponseParser createParser() {
        return new SimpleResultParser();
    }

    @Override
    protected HttpRequest createRequest() {

        ParamRequest request = new ParamRequest(ParamRequest.baseUrl+ "sendfilestatus?");
        request.setKeepAlive(false);
        request.setPost(false);
        request.setKeepAlive(false);
        request.addFormParam("_t", Utils.getTimestamp());
        request.addFormParam("username", session.site.getUserName());
        // uri is always empty and size always "0"; type "img" and source "bcs" are fixed.
        request.addFormParam("uri", "");
        request.addFormParam("type", "img");
        request.addFormParam("token", token);
        request.addFormParam("source", "bcs");
        request.addFormParam("size", "0");
        request.addFormParam("session", session.chatName);
        // seq is the session's unread count at build time, not a timestamp.
        request.addFormParam("seq", session.unreadCount + "");
        request.addFormParam("ready_for_download", "1");
        request.addFormParam("imuss", session.site.getBid());
        request.addFormParam("siteid", session.site.getSiteId());
        // fid and bcsname both carry bcsName.
        request.addFormParam("fid", bcsName);
        request.addFormParam("bcsname", bcsName);
        request.addFormParam("ucid", session.site.getUcid());
        request.addFormParam("version", "1.6");
        request.addFormParam("app_type", "na");
        return request;
    }


    
}
