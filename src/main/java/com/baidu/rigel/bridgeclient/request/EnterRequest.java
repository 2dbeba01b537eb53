/*
 * Performs the visitor "enter" call to Enter.php, sending site ids and device details as URL
 * parameters and asking for a JSONP reply wrapped in BridgeRcv.handleEnter. EnterResponseParser
 * strips that wrapper and reads the top-level fields. It then hands the "group" array back to
 * parseGroups here, which fills the customer-service user map on the EnterResult. The callback
 * name sent here and the text the parser removes must stay identical.
 */
package com.baidu.rigel.bridgeclient.request;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.CsUser;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.DeviceInfo;
import com.baidu.rigel.util.Logger;

public class EnterRequest extends AbstractRequester {

        private ChatSession session;
        /**
         * Used only to read the device language and resolution.
         */
        private Context context;

        public EnterRequest(ChatSession session, Context context) {
                this.session = session;
                this.context = context;
        }

        /**
         * Walks each group object's "user" array and maps every user's subid to a CsUser built
         * from subid, groupid and subname. A null array leaves the result unchanged, and
         * non-object entries and empty user arrays are skipped. result.users is overwritten by
         * each non-empty group, so it ends up holding the raw JSON of the last such group only,
         * while subUsers accumulates across all groups. A duplicate subid replaces the earlier
         * entry, and a user without subid is stored under the key "".
         */
        void parseGroups(JSONArray array, EnterResult result) {
                HashMap<String, CsUser> map;
                if (array != null) {
                        map = result.subUsers;
                        for (int i = 0; i < array.length(); i++) {
                                JSONObject group = array.optJSONObject(i);
                                if (group != null) {
                                        JSONArray users = group.optJSONArray("user");
                                        if (users != null && users.length() != 0) {
                                                result.users = users.toString();
                                                for (int j = 0; j < users.length(); j++) {
                                                        JSONObject user = users.optJSONObject(j);
                                                        if (user != null) {
                                                                String subId = user.optString("subid");
                                                                String groupId = user
                                                                                .optString("groupid");
                                                                String subName = user
                                                                                .optString("subname");
                                                                map.put(subId, new CsUser(subId, groupId,
                                                                                subName));
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }

        @Override
        protected HttpRequest createRequest() {
                String baseUrl = ParamRequest.baseUrl;
                String url = baseUrl + "Enter.php";
                Logger.info("AbstractRequester", "BridgeEnterRequest->" + url);
                ParamRequest req = new ParamRequest(url);
                req.setRetryPolicy(new RetryPolicy(15000, 0, 0.2f));
                req.setNeedCookie(false);
                req.setEncoded(true);

                // The reply is wrapped in this callback name; EnterResponseParser removes exactly
                // this text before parsing.
                req.addUrlParam("callback", "BridgeRcv.handleEnter");

                req.addUrlParam("bid", session.site.getBid());
                req.addUrlParam("siteid", session.site.getSiteId());
                req.addUrlParam("imuss", session.site.getBid());
                req.addUrlParam("iswebim", "1");

                req.addUrlParam("expand", session.expand);
                req.addUrlParam("app_id", session.appId);
                req.addUrlParam("ucid", session.site.getUcid());
                req.addUrlParam("app_type", "na");
                req.addUrlParam("vis_type", "2");

                // lang, rsl and tz come from the device; cbit and plt are fixed values.
                req.addUrlParam("lang", DeviceInfo.getLanguage(context));
                req.addUrlParam("rsl", DeviceInfo.getResolution(context));
                req.addUrlParam("tz", DeviceInfo.getTimeZone());
                req.addUrlParam("cbit", "24");
                req.addUrlParam("plt", "a");
                req.addUrlParam("version", "1.6");
                return req;
        }

        @Override
        protected ResponseParser createParser() {
                return new EnterResponseParser(this);
        }

}
