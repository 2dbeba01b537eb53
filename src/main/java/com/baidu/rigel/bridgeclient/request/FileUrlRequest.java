/*
 * Asks the im endpoint's frontUrl/downloadUrl action for the download address of a stored file,
 * identified by a token and a path along with the session's site identifiers.
 * FileUrlResponseParser extracts the address into a FileUrlResult.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;

/******************************************
 * 类说明：获取文件下载地址
 ******************************************/
public class FileUrlRequest extends AbstractRequester {
        private ChatSession session;
        private String file;
        private String token;

        /**
         * path is stored as file and sent as the "file" parameter together with token.
         */
        public FileUrlRequest(String token, String path, ChatSession session) {
                this.token = token;
                this.file = path;
                this.session = session;
        }

        @Override
        protected HttpRequest createRequest() {
                String baseUrl = ParamRequest.baseUrl;
                String url = baseUrl + "im/?";
                ParamRequest req = new ParamRequest(url);
                req.setShouldCache(false);
                req.setNeedCookie(false);
                // Caching and keep-alive are off, and t carries the current time in milliseconds,
                // so each call sends a distinct parameter set.
                req.setKeepAlive(false);
                req.setEncoded(false);

                req.addParam("module", "im");
                req.addParam("controller", "frontUrl");
                req.addParam("action", "downloadUrl");
                req.addParam("token", token);
                req.addParam("file", file);
                req.addParam("t", System.currentTimeMillis() + "");

                req.addParam("imuss", session.site.getBid());
                req.addParam("siteid", session.site.getSiteId());
                req.addParam("ucid", session.site.getUcid());
                req.addParam("version", "1.6");
                req.addParam("app_type", "na");

                return req;
        }

        @Override
        protected ResponseParser createParser() {
                // This parser is built without a reference to its requester.
                return new FileUrlResponseParser();
        }
}
