/*
 * Holds what EnterResponseParser and EnterRequest.parseGroups extract from the enter reply: the
 * visitor identifiers, the raw user list JSON and a map of customer-service users keyed by sub id.
 */
package com.baidu.rigel.bridgeclient.request;

import java.util.HashMap;

import com.baidu.rigel.chat2.CsUser;
import com.baidu.rigel.http.base.BaseResult;

public class EnterResult extends BaseResult {
        public EnterResult(EnterRequest request) {
                super();
                this.request = request;
        }

        public String bid;

        public String from;

        /**
         * Raw JSON of the last non-empty group user array; it stays "" when no group had users.
         */
        public String users = "";
        
        public String peerId = "";

        public String auth;

        final EnterRequest request;

        public HashMap<String, CsUser> subUsers = new HashMap<String, CsUser>();
}
