/*
 * Sends one chat message (plain text with smileys, a voice clip or an image) to the "communicate"
 * endpoint. Each constructor fixes the message kind by which of content, bcsName, token and md5 it
 * fills. createRequest turns those fields, plus the session's site and customer-service data, into
 * form parameters and wraps the payload in a msg XML body. The message is addressed by the
 * customer service's id, tid and sub id, which InitResponseParser writes onto that same object
 * after the bridge init call. Replies go to CommuteResponseParser.
 */
package com.baidu.rigel.bridgeclient.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.CustomerService;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.util.FaceMatch;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.SmileyParser;
import com.baidu.rigel.util.Utils;

public class CommuteRequest extends AbstractRequester {

        /**
         * Supplies the creation time and the bridgeNote uuid sent in extend; for text messages it
         * also supplies the display HTML.
         */
        private ChatInformation message;
        /**
         * Taken from session.customerService at construction, so later replacing that field on the
         * session does not change where this request is addressed.
         */
        private CustomerService conversation;
        private ChatSession session;
        private String bcsName;
        private String token;
        private int voiceLength;
        private String md5;
        /**
         * XML-escaped text placed into c attributes; the image constructor leaves it null, and the
         * image branch never reads it.
         */
        private String content;

        /**
         * Text message: the display HTML is XML-escaped before any smiley parsing, so every text
         * segment cut from it later is already escaped.
         */
        public CommuteRequest(ChatInformation message, ChatSession session) {
                this.message = message;
                this.session = session;
                this.conversation = session.customerService;
                
                this.content = Utils.escapeXml(message.getDisplayMsgHtml());
        }

        /**
         * Voice message: bcsName is set while md5 and token stay null, which routes createRequest
         * to the voice branch; length becomes voice_length.
         */
        public CommuteRequest(ChatInformation message, ChatSession session, String content, String bcsName, int length) {
                this.message = message;
                this.voiceLength = length;
                this.session = session;
                this.conversation = session.customerService;
                
                this.content = Utils.escapeXml(content);
                this.bcsName = bcsName;
        }

        /**
         * Image message: bcsName, token and md5 must all be non-null for the image branch to be
         * chosen.
         */
        public CommuteRequest(ChatInformation message, ChatSession session, String bcsName, String token, String md5) {
                this.message = message;
                this.bcsName = bcsName;
                this.token = token;
                this.md5 = md5;
                this.session = session;
                this.conversation = session.customerService;
        }

        @Override
        protected HttpRequest createRequest() {
                String baseUrl = ParamRequest.baseUrl;
                String url = baseUrl + "communicate?";
                ParamRequest req = new ParamRequest(url);
                req.setShouldCache(false);
                req.setNeedCookie(false);
                req.setMethod(1);
                req.setPriority(1);
                req.setRetryPolicy(new RetryPolicy(6000, 3, 0.5f));

                req.addParam("imuss", session.site.getBid());
                req.addParam("session", session.chatName);

                req.addParam("from", session.site.getBid());
                req.addParam("to", conversation.getId());
                req.addParam("tid", conversation.getTid());
                req.addParam("msgtype", "0");

                // messageid and seq both carry the session's unreadCount as a decimal string.
                req.addParam("messageid", session.unreadCount + "");
                req.addParam("siteid", session.site.getSiteId());
                req.addParam("seq", session.unreadCount + "");
                req.addParam("ucid", session.site.getUcid());
                req.addParam("version", "1.6");
                req.addParam("app_type", "na");
                req.addParam("_t", Utils.getTimestamp());

                req.addParam("offline", String.valueOf(session.source));

                // Only sessions flagged needLogin send the sub id that InitResponseParser stored
                // on the customer service.
                if (session.needLogin) {
                        req.addParam("auto_subid", conversation.getSubId());
                        Logger.info("BridgeCommuteRequest", "BridgeCommuteRequest " + conversation.getSubId());
                }

                // A non-null bcsName marks a media message; whether both md5 and token are present
                // then decides between image and voice.
                if (bcsName != null) {
                        // voice or image
                        Logger.info("BridgeCommuteRequest", "BridgeCommuteRequest md5" + md5
                                        + " token " + token);
                        if (md5 != null && token != null) {
                                // Image body: a font element followed by an img element whose md5,
                                // token and bcsname attributes point at the uploaded file, with
                                // fixed source, type and name attributes.
                                StringBuffer sb = new StringBuffer();
                                sb.append("<msg><font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/>");
                                sb.append("<img ");
                                sb.append(" md5=\"" + md5 + "\"");
                                sb.append(" token=\"" + token + "\"");
                                sb.append(" bcsname=\"" + bcsName + "\"");
                                sb.append(" source=\"bcs\" t=\"jpg\" n=\"screen\">");

                                sb.append("</img></msg>");

                                req.addParam("body", sb.toString());
                                Logger.info("BridgeCommuteRequest", "image content " + sb.toString());
                        } else {
                                // Voice body: a single text element of type voice carrying the
                                // escaped content, the bcsname and the clip length.
                                StringBuffer sb = new StringBuffer();
                                sb.append("<msg><font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/>");
                                sb.append("<text ");
                                sb.append(" c=\"").append(content).append("\"");
                                sb.append(" type=\"voice\"");
                                sb.append(" bcsname=\"" + bcsName + "\"");
                                sb.append(" voice_length=\"" + voiceLength + "\"/>");
                                sb.append("</msg>");

                                req.addParam("body", sb.toString());
                                Logger.info("BridgeCommuteRequest", "voice content " + sb.toString());
                        }

                } else {
                    // Plain text: smiley matches split the content into alternating text and face
                    // elements.
                    ArrayList<FaceMatch> faceMatches = SmileyParser.getInstance().parseSmileys(content);

                    // Example: for content "hi[x]yo" with one match from 2 to 5, the loop emits
                    // text "hi" and then face "x" with the brackets removed, and the tail check
                    // emits text "yo".
                    if (faceMatches.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("<msg><font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/>");
                        int index = 0;
                        // Matches are taken in list order; index tracks the end of the last face
                        // so that each stretch of text between faces is emitted once.
                        for (int i = 0; i < faceMatches.size(); i++) {
                            FaceMatch match = faceMatches.get(i);
                            if (match.start > index) {
                                sb.append("<text c=\"" + content.substring(index, match.start) + "\"/>");
                                sb.append("<face n=\"" + content.substring(match.start, match.end).replace("[", "").replace("]", "") + "\"/>");
                                index = match.end;
                            } else {
                                sb.append("<face n=\"" + content.substring(match.start, match.end).replace("[", "").replace("]", "") + "\"/>");
                                index = match.end;
                            }
                        }
                        // Emits the text after the last face; it is skipped when the content ends
                        // with a smiley.
                        if (content.length() > index) {
                            sb.append("<text c=\"" + content.substring(index, content.length()) + "\"/>");
                        }
                        sb.append("</msg>");
                        req.addParam("body", sb.toString());
                    } else {
                        req.addParam("body",
                                "<msg><font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/><text c=\""
                                        + content + "\"/></msg>");
                    }
                }

                // time is the message's creation time from getMsgCtime; _t above carries
                // Utils.getTimestamp() instead.
                req.addParam("time", String.valueOf(message.getMsgCtime()));
                JSONObject extendObj = new JSONObject();
                // org.json's put drops a key whose value is null, so a null bridgeNote yields
                // extend "{}". A JSONException is only printed, and the request is still returned.
                try {
                        extendObj.put("msguuid", message.bridgeNote);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                req.addParam("extend", extendObj.toString());
                return req;
        }

        @Override
        protected ResponseParser createParser() {
                return new CommuteResponseParser(this);
        }

}
