/*
 * Opens the bridge chat (the class note calls this creating a room) by posting the session's site,
 * region, chat name and customer-service tid to bridgeinit. InitResponseParser reads the reply and
 * writes the returned tid and sub id back onto the conversation held here. CommuteRequest later
 * uses those values to address messages.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.CustomerService;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.Utils;

/******************************************
 * 类说明：创建房间
 ******************************************/
public class InitRequest extends AbstractRequester {

	    private ChatSession session;
	    /**
	     * Package-private so that InitResponseParser can update its tid and sub id; it is the
	     * session's customerService as of construction.
	     */
	    CustomerService conversation;
	    
        public InitRequest(ChatSession session) {
            this.session = session;
            this.conversation = session.customerService;
        }
	    
        @Override
        protected HttpRequest createRequest() {
            String baseUrl = ParamRequest.baseUrl;
            String url = baseUrl + "bridgeinit";
            ParamRequest req = new ParamRequest(url);
            
            req.setRetryPolicy(new RetryPolicy(10000, 0, 0.2f));
            req.setKeepAlive(true);
            req.setShouldCache(false);
            req.setNeedCookie(false);
            
            req.addParam("_t", Utils.getTimestamp());
            
            // Reads session.customerService directly rather than the conversation field; both name
            // the same object unless the session's field changed after construction.
            req.addParam("bridgetid", session.customerService.getTid());
            req.addParam("chattype", "1");
            
            // Empty strings are sent for fromsite, srcword, sub, title and insite, and "0" for
            // wordid and wordtype.
            req.addParam("fromsite", "");
            req.addParam("imuss", session.site.getBid());
            req.addParam("region", session.siteName);
            req.addParam("seq", session.unreadCount + "");
            req.addParam("session", session.chatName);
            req.addParam("siteid", session.site.getSiteId());
            req.addParam("srcword", "");
            req.addParam("sub", "");
            req.addParam("title", "");
            req.addParam("insite", "");
            req.addParam("type", session.remark);
            req.addParam("username", session.site.getUserName());
            req.addParam("wordid", "0");
            req.addParam("wordtype", "0");
            req.addParam("ucid", session.site.getUcid());
            req.addParam("version", "1.6");
            req.addParam("app_type", "na");
            
            // Sends "1" for sessions that need login, the same sessions for which CommuteRequest
            // adds auto_subid.
            req.addParam("inittype", session.needLogin ? "1" : "0");
            
            return req;
        }

        @Override
        protected ResponseParser createParser() {
                return new InitResponseParser(this);
        }
}
