/*
 * Turns pages of chat history, received as JSON, into ChatInformation objects, stores them and
 * keeps asking for older pages. parseHistoryMessages walks the "detail" array and drops entries
 * whose server time is already stored. It sends the rest through fillMessageByType (text via
 * fillTextMessage, cleanHtml and fillPublicInfo; voice; map) and then fillNickname. A non-empty
 * page is batch-inserted, the Site's time window is updated and event 3000 is posted. The
 * firstLoad and loadedCount fields carry over from one page to the next, and requestMessages sends
 * firstLoad with every request.
 */
package com.baidu.rigel.message;

import android.text.TextUtils;

import com.baidu.rigel.bridgeclient.request.ExpushRequest;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.events.EventMessage;
import com.baidu.rigel.events.EventNotifier;
import com.baidu.rigel.chat2.CardItem;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.ImageItem;
import com.baidu.rigel.chat2.MapItem;
import com.baidu.rigel.chat2.ScoreContent;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.SmileyParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMessageLoader {
    /**
     * Key passed to requestMessages when another page is requested.
     */
    private String historyKey;
    /**
     * The Site of the constructor's ChatSession; parseHistoryMessages reads and writes its system,
     * start and end times.
     */
    private Site session;
    /**
     * Stays true until the first non-empty data string reaches parseHistoryMessages, even if that
     * string then fails to parse.
     */
    private boolean firstLoad = true;
    /**
     * Running total of messages added across all pages; it is never reset, so the 500 cap applies
     * to the whole life of this loader.
     */
    private int loadedCount;

    public HistoryMessageLoader(ChatSession session, String key) {
        this.session = session.site;
        this.historyKey = key;
    }

    /**
     * Content with a data-bcsname attribute (either capitalisation) becomes an image item, and all
     * other content becomes cleaned display text. The display type set here replaces the one
     * fillMessageByType set just before: outgoing becomes 3 with status 1, incoming becomes 1 with
     * status 3.
     */
    private ChatInformation fillTextMessage(String content, ChatInformation message) {
        if(content.contains("data-bcsname=") || content.contains("data-bcsName")) {
            String bcsName = extractBcsName(content);
            if(message.msgInOut) {
                message.setDisplayMsgType(3);
                message.setStatus(1);
            } else {
                message.setDisplayMsgType(1);
                message.setStatus(3);
            }
            try {
				// UTF-8 is a charset every Java platform supports, so this catch is not expected
				// to run.
				bcsName = URLDecoder.decode(bcsName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            ImageItem item = new ImageItem();
            item.thumbUrl = bcsName;
            item.originUrl = session.getBid();
            message.setImageItem(item);
        } else {
        	content = cleanHtml(content);
            message.setDisplayMsg(content);
        }
        return message;
    }
    
    /**
     * Chooses the filling by mtype: 0 is text, 1 is image, 2 is voice and 4 is map. Image returns
     * null, which the caller drops, and any other mtype returns the message with only the fields
     * set before this call.
     */
    private ChatInformation fillMessageByType(JSONObject obj
    						, int msgType, ChatInformation message) {
	    if(msgType == 0) {
	        // for text
	        if(message.msgInOut) {
	            // These are the text types: outgoing 2, incoming 0; fillTextMessage may still
	            // switch them to image types.
	            message.setDisplayMsgType(2);
	            message.setStatus(1);
	        }
	        else
	        {
	            message.setDisplayMsgType(0);
	            message.setStatus(1);
	        }
	        String content = obj.optString("content");
	        message = fillTextMessage(content, message);
	        
	        // fillPublicInfo may replace the text with a product card (type 14) or score card
	        // (type 13) when adata carries pdInfo.
	        if (null != message && null != obj) fillPublicInfo(obj, message);
	    }
	    // image
	    else if(msgType == 1) {
	        // Returning null makes parseHistoryMessages skip the entry and fillNickname return at
	        // once.
	        return null;
	    }
	    // voice
	    else if(msgType == 2) {
	    	// optJSONObject gives null when content is a string or missing; the reads below would
	    	// then throw NullPointerException, which parseHistoryMessages catches, ending that
	    	// page.
	    	JSONObject jObj = obj.optJSONObject("content");
	    	final String fileId = jObj.optString("bcsName");
	        final int duration = jObj.optInt("duration");
	        String url = jObj.optString("text");
	        String fileToken = jObj.optString("token");
	
	        if(message.msgInOut) {
	            message.setDisplayMsgType(16);
	            message.setStatus(1);
	        } else {
	            message.setDisplayMsgType(9);
	            message.setStatus(3);
	        }
	        VoiceItem voiceItem = new VoiceItem();
	        // The bcsName value goes to localPath, token goes to fileId and the text field goes to
	        // url.
	        voiceItem.localPath=fileId;
	        voiceItem.url = url;
	        voiceItem.fileId = fileToken;
	        voiceItem.duration = duration;
	        message.setVoiceItem(voiceItem);
	    }
	    // Map
	    else if(msgType == 4) {
	        // x fills lng, y fills poiId, name fills address, and alias fills both lat and the
	        // display text.
	        JSONObject jObj = obj.optJSONObject("content");
	        String lng = jObj.optString("x");
	        String lan = jObj.optString("y");
	        String lat = jObj.optString("alias");
	        String address = jObj.optString("name");
	        // Map entries get type 11 and status 1 whatever their direction.
	        message.setDisplayMsgType(11);
	        message.setStatus(1);
	        message.setDisplayMsg(lat);
	
	        MapItem map = new MapItem();
	        map.poiId = lan;
	        map.lng = lng;
	        map.lat = lat;
	        map.address = address;
	        message.setMapItem(map);
	    }
	
	    return message;
	}
    
    /**
     * adata may arrive as an object or as a JSON-encoded string; a missing one leaves the
     * nickname as it is. Any other string's JSONException reaches parseHistoryMessages, whose
     * catch stops the page.
     */
    private void fillNickname(JSONObject objMsg, ChatInformation message) throws JSONException {
        if (null == message) return;

        JSONObject adata = objMsg.optJSONObject("adata");

        if (null == adata) {
            String strAdata = objMsg.optString("adata");
            if (TextUtils.isEmpty(strAdata)) return;

            adata = new JSONObject(strAdata);
        }

        if (null == adata) return;

        String strNickname = adata.optString("nickname");
        // An empty nickname leaves the bridge name as it was.
        if (TextUtils.isEmpty(strNickname)) return;

        message.setBridgeName(strNickname);
    }

    /**
     * Works in a fixed order: simple entity replacements; face images with data-face-id swapped
     * for the SmileyParser value mapped to their id; face images under resource/img/face/ swapped
     * by file name; then id=… runs removed. Images whose key has no entry in the map stay
     * unchanged.
     */
    private String cleanHtml(String html) {
    	//去HTML关键字
    	html = html.replaceAll("&nbsp;", " ")
    				.replaceAll("&gt", "")
    				.replaceAll("&copy", "")
    				.replaceAll("&lt", "")
    				.replaceAll("\r\n", "");
    	
    	// replace emoticon images tagged with data-face-id
        Pattern patternFull = Pattern.compile("<img[^<]*data-face-id.*?>",  Pattern.CASE_INSENSITIVE);
        Matcher matcherFull = patternFull.matcher(html);
        HashMap<String, String> resourceMap = SmileyParser.getInstance().getFaceIdMap();
        // The matcher keeps scanning the string it was created on, so swapping tags in html does
        // not upset the search; replace swaps every copy of that exact tag at once.
        while(matcherFull.find()) {
            String full = matcherFull.group();
            String id = extractFaceId(full);
            String newIcon = resourceMap.get(id);
            if (null == newIcon) continue;
            html = html.replace(full, newIcon);
        }
        
        // replace emoticon images loaded from resource/img/face/
        Pattern p = Pattern.compile("<IMG[^<]*resource/img/face/.*?>",  Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        // Both passes look up the same face-id map: the first by data-face-id value, the second by
        // file name without its extension.
        HashMap<String, String> newResourceMap = SmileyParser.getInstance().getFaceIdMap();
        while(m.find()) {
            String full = m.group();
            String id = extractFaceName(full);
            String newIcon = newResourceMap.get(id);
            if (null == newIcon) continue;
            html = html.replace(full, newIcon);
        }
        
        // Matches id= followed by word characters, parentheses or hyphens and one whitespace
        // character; for example "<span id=a-1 >" becomes "<span >". A quoted value such as id="x"
        // is not matched.
        p = Pattern.compile("id=[(\\w)-]+\\s",  Pattern.CASE_INSENSITIVE);
        m = p.matcher(html);
        while(m.find()) {
        	html = html.replace(m.group(), "");
        }
        
        return html;
    }

    private void postEvent(int type, Object object) {
        EventMessage msg = new EventMessage(type, object);
        EventNotifier.getInstance().post(msg);
    }

    /**
     * Returns at once unless the serialized message contains "pdInfo" somewhere. It then needs
     * adata (an object or a JSON string) whose type is exactly "pdInfo", and uses only the first
     * element of its data array.
     */
    private void fillPublicInfo(JSONObject objMsg, ChatInformation message) {
        String strCotent = objMsg.toString();
        if (!TextUtils.isEmpty(strCotent) && !strCotent.contains("pdInfo")) return;

        try {
            JSONObject adata = objMsg.optJSONObject("adata");
            if (null == adata) {
                String strAdata = objMsg.optString("adata");
                // optString gives an empty string, not null, for a missing adata, so that case
                // reaches the constructor, which throws JSONException; the catch below handles it.
                if (null == strAdata) return;
                adata = new JSONObject(strAdata);
            }

            if (null == adata) return;

            String strType = adata.optString("type");
            if (TextUtils.isEmpty(strType)) return;
            if (!"pdInfo".equals(strType)) return;

            JSONArray array = adata.optJSONArray("data");
            if (null == array) return;

            JSONObject objPd = array.optJSONObject(0);
            if (null == objPd) return;

            int type = objPd.optInt("type");

            // The raw pdInfo JSON becomes the display text for every pdInfo type, including types
            // other than 1 and 2.
            message.setDisplayMsg(objPd.toString());

            if (1 == type) {
                message.setDisplayMsgType(14);
                CardItem card = new CardItem();
                // Keys are copied into CardItem with the same mapping sendCardMessage in
                // SendMessageLogic uses, so cards from history and from sending are filled alike.
                card.cardType = objPd.optInt("bookCount");

                card.title = objPd.optString("image");
                card.content = objPd.optString("link");
                card.imageUrl = objPd.optString("price");
                card.linkUrl = objPd.optString("title");
                card.cardStatus = type;

                message.setCardItem(card);

            } else if(type == 2) {
                message.setDisplayMsgType(13);

                // Unlike the send path, scorePercent is copied here too.
                ScoreContent content = new ScoreContent();
                content.score = objPd.optString("score");
                content.scorePercent = objPd.optString("scorePercent");
                content.image = objPd.optString("image");
                content.link = objPd.optString("link");
                content.perPrice = objPd.optString("perPrice");
                content.title = objPd.optString("title");
                content.type = type;

                message.setFileItem(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between the first data-bcsname=" (or data-bcsName=") and the next quote; 14
     * is the length of that attribute prefix including the quote. Example: <img
     * data-bcsname="a%2Fb.jpg"> gives "a%2Fb.jpg". Any exception returns null.
     */
    private String extractBcsName(String html) {
    	String name = null;
    	try {
	        int begin = 0;
	        if(html.contains("data-bcsname"))
	            begin = html.indexOf("data-bcsname=\"");
	        else if(html.contains("data-bcsName"))
	            begin = html.indexOf("data-bcsName=\"");
	        begin += 14;
	        html = html.substring(begin);
	        int end = html.indexOf("\"");
	        name = html.substring(0, end);
	    	
    	} catch (Exception ex) {
            ex.printStackTrace();
    	}

    	return name;
    }

    /**
     * 14 is the length of data-face-id=" including its quote; <img data-face-id="12" …> gives
     * "12".
     */
    private String extractFaceId(String html) {
        int begin = html.indexOf("data-face-id=\"") + 14;
        html = html.substring(begin);
        int end = html.indexOf("\"");
        return html.substring(0, end);
    }

    /**
     * 18 is the length of "resource/img/face/". The name ends at the first .gif" or, failing that,
     * .png" and then .jpg", so …face/smile.png" gives "smile". If none of these is found, end
     * stays -1 and substring throws.
     */
    private String extractFaceName(String html) {
        int begin = html.indexOf("resource/img/face/")+18;
        html = html.substring(begin);
        int end = html.indexOf(".gif\"");
        if(end == -1)
        {
            end = html.indexOf(".png\"");
            if(end == -1)
                end = html.indexOf(".jpg\"");
        }
        return html.substring(0, end);
    }
    
    public void requestMessages(ChatSession session, final String key) {
    	// Passes no callback, and the session argument only goes to ExpushRequest; this loader's
    	// Site is not consulted.
    	new ExpushRequest(session, firstLoad).send(null, key);
    }

    /**
     * Returns null for empty data; otherwise a list of the new messages. An exception inside the
     * loop returns the entries parsed so far without storing them or updating the Site's times.
     */
    public List parseHistoryMessages(final ChatSession session, String data) {
        List result = null;
        if (!TextUtils.isEmpty(data)) {
            result = new ArrayList();
            firstLoad = false;
            try {
                JSONObject object = new JSONObject(data);
                final int more = object.optInt("more");
                // A missing detail array gives null here and a NullPointerException at length(),
                // which the generic catch handles.
                JSONArray msgArray = object.optJSONArray("detail");
                ChatInformation lastMessageObject = null;
                ChatInformation lastObject = null;

                int msgArraySize = msgArray.length();

                for(int i = 0; i < msgArraySize; ++i) {
                    JSONObject objMessage = msgArray.optJSONObject(i);
                    ChatInformation msgObj = new ChatInformation();
                    msgObj.siteId = this.session.getSiteId();

                    String from = objMessage.optString("from");
                    int msgType = objMessage.optInt("mtype");

                    long systime = objMessage.optLong("systimestr");
                    objMessage.optString("to");
                    msgObj.setServertime(systime);

                    // The first and last entries are captured before the duplicate check, so they
                    // set the time window even when they are dropped as already stored.
                    if (0 == i) lastMessageObject = msgObj;
                    if (msgArraySize - 1 == i) lastObject = msgObj;

                    // Server time serves as the duplicate key: an entry whose systimestr is
                    // already in the database is skipped.
                    if (DbManager.getInstance().existsByServerTime(systime)) {
                        Logger.info("TAG", "handleHistoryMessage isExistChatByServertime " + systime);
                        // just drop it
                        continue;
                    }
                    
                    Logger.info("TAG", "handleHistoryMessage systime-> " + systime + " " + System.currentTimeMillis());

                    // Replaces the siteId set above with the one from the argument's Site.
                    msgObj.siteId = session.site.getSiteId();
                    // An entry counts as outgoing when its sender equals the Site's bid.
                    msgObj.msgInOut = from.equals(session.site.getBid());
                    // Server times count microseconds (the send path stores currentTimeMillis ×
                    // 1000), so dividing by 1000 gives milliseconds.
                    msgObj.setMsgCtime(systime / 1000);
                    msgObj = fillMessageByType(objMessage, msgType, msgObj);
                    fillNickname(objMessage, msgObj);

                    Logger.info("TAG", "handleHistoryMessage " + msgObj);
                    if (null != msgObj) result.add(msgObj);
                }

                if (null != result && result.size() > 0) {
                    // lastMessageObject is non-null here because a non-empty result means the loop
                    // ran with i = 0.
                    this.session.setSystime(lastMessageObject.getServertime());
                    this.session.setEndtime(lastObject.getServertime());
                    loadedCount += result.size();

                    Logger.info("TAG", "handleHistoryMessage requestHistoryMessages setSystime" + this.session.getSystime());
                    DbManager.getInstance().insertBatchMessages(result, this.session.getUcid());

                    // The event carries the site id and the first entry's server time.
                    postEvent(3000,
                            new Object[]{this.session.getSiteId(), Long.valueOf(lastMessageObject.servertime)});
                }
                // 表示后面没有聊天记录了
                if(more == 0) {
                    // With no older history, start and end collapse onto systime.
                    this.session.setStarttime(this.session.getSystime());
                    this.session.setEndtime(this.session.getSystime());
                    Logger.info("TAG", "handleHistoryMessage requestHistoryMessages systime" + this.session.getSystime());
                } else if(more == 1 && loadedCount < 500
                    && System.currentTimeMillis() - this.session.getEndtime() / 1000 < 7776000000L)
                {
                    // keep paging while fewer than 500 messages are loaded and the range is within 90 days
                    this.session.setEndtime(lastObject.getServertime());
                    // Paging continues from the last entry's time. 7776000000 ms is 90 × 86400000
                    // (90 days), compared against endtime converted from µs to ms. Each response
                    // is parsed here again, so loadedCount reaching 500 stops the chain.
                    requestMessages(session, historyKey);
                    Logger.info("TAG", "handleHistoryMessage requestHistoryMessages");
                } else {
                    // Reached when more is 1 but a cap is hit, or when more has any value other
                    // than 0 or 1; the window collapses just as it does for more == 0.
                    this.session.setStarttime(this.session.getSystime());
                    this.session.setEndtime(this.session.getSystime());
                    Logger.info("TAG", "handleHistoryMessage requestHistoryMessages else Systime" + this.session.getSystime());
                }
                Logger.info("TAG", "handleHistoryMessage update time ->" + this.session.getStarttime() + " " + this.session.getEndtime());
                // Persists the start and end times whichever branch ran, including for a page that
                // added nothing.
                DbManager.getInstance().updateSiteTimes(this.session);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }            
}
