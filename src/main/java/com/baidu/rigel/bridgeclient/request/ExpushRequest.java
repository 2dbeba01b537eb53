/*
 * Requests message history (the class note says so) from the expush endpoint. createRequest puts
 * the site ids and the session's bridgeName into the query string. It then sends a JSON body
 * describing the requester's auth, the session and a time window built from the site's start and
 * end times. ExpushResponseParser does not inspect the reply, so this requester yields only a
 * plain BaseResult.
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

/******************************************
 * 类说明：获取历史消息
 ******************************************/

public class ExpushRequest extends AbstractRequester {
        private ChatSession session;
        /**
         * When true, the history window is sent with endtime 0 instead of the site's stored end
         * time.
         */
        private boolean fromStart = false;

        public ExpushRequest(ChatSession session, boolean fromStart) {
                this.session = session;
                this.fromStart = fromStart;
        }

        @Override
        protected HttpRequest createRequest() {
                String baseUrl = ParamRequest.baseUrl;
                StringBuffer sb = new StringBuffer(baseUrl);
                sb.append("expush?");
                String url = sb.toString();
                Logger.info("AbstractRequester", "BridgeEnterRequest->" + url);
                ParamRequest req = new ParamRequest(sb.toString());
                req.setRetryPolicy(new RetryPolicy(10000, 0, 0.2f));
                req.setNeedCookie(false);
                req.setEncoded(true);
                req.addUrlParam("bid", session.site.getBid());
                req.addUrlParam("ucid", session.site.getUcid());
                req.addUrlParam("siteid", session.site.getSiteId());
                req.addUrlParam("peerid", session.bridgeName);
                // The URL parameters are built into a query string and appended directly after
                // "expush?", so the final URL is set here.
                String params = req.buildQuery(req.getUrlParams());
                req.setUrl(sb.toString() + params);
                
                JSONObject obj = new JSONObject();
                try {
                        JSONObject auth = new JSONObject();
                        auth.put("anonym", 0);
                        auth.put("from", 4);
                        auth.put("id", session.site.getBid());
                        String bridgeName = session.bridgeName;
                        // bridgeName is split on ':', and key and sn are added to auth only when
                        // that yields exactly two parts. For example, "ab:12" gives key "ab" and
                        // sn "12", while "ab" or "a:b:c" adds neither.
                        String[] arr = bridgeName.split(":");
                        if (arr != null && arr.length == 2) {
                                auth.put("key", arr[0]);
                                auth.put("sn", arr[1]);
                        }
                        auth.put("token", "bridge");
                        
                        obj.put("auth", auth);
                        obj.put("dev", 1);
                        obj.put("e", session.site.getUcid());
                        obj.put("s", session.site.getSiteId());
                        obj.put("v", session.site.getBid());
                        obj.put("sid", session.chatName);
                        
                        // type 5, tid_authtype 4 and tid -1 are fixed values sent on every
                        // request.
                        obj.put("type", 5);
                        obj.put("tid_authtype", 4);
                        obj.put("tid", -1);
                        
                        JSONObject param = new JSONObject();
                        param.put("from", session.site.getBid());
                        param.put("from_authtype", 4);
                        // Asks for at most 50 messages between starttime and endtime.
                        param.put("max_count", 50);
                        param.put("type", 1);
                        param.put("gettype", 1);
                        param.put("starttime", session.site.getStarttime());
                        if (fromStart) {
                            param.put("endtime", 0);
                        } else {
                            param.put("endtime", session.site.getEndtime());
                        }
                        
                        obj.put("param", param);
                        
                        req.setBody(obj.toString());
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                
                return req;
        }

        @Override
        protected ResponseParser createParser() {
                return new ExpushResponseParser(this);
        }

}
