/*
 * Models one chat message and holds the static steps that move messages through the app. History
 * items from a PickMessage get session data stamped on them, are inserted into the database,
 * update the site's summary row and are appended to the list adapter, with one refresh after the
 * batch. Image items whose original address is set trigger a file address request, and
 * BridgeCallback writes the reply back through updateImagePath. A welcome message is built from
 * the session's JSON but is only appended to the adapter.
 */
package com.baidu.rigel.chat2;

import android.text.TextUtils;

import com.baidu.rigel.bridgeclient.request.FileUrlRequest;
import com.baidu.rigel.bridgeclient.request.PickMessage;
import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 每条消息
public class ChatInformation {

    public int scale = 1;
    /**
     * Stays -1 until parseMessages stores the id returned by the database insert; copy() leaves it
     * at -1 too.
     */
    public long msgDbId = -1;
    public boolean msgInOut;
    public long msgCtime; // 客户端时间
    /**
     * Kept in step with msgCtime by setServertime: 5000 here gives msgCtime 5.
     */
    public long servertime; // 服务端时间
    public Visitor visitor; // 访客
    public String bridgeId = ""; // 客服uid
    public String subId = ""; // 客服id
    public String tid = ""; // 会话id
    public String siteId = ""; // 站点id
    public String bridgeName = ""; // 客服名称
    public String bridgeAvator = ""; // 客服头像
    public String bridgeNote;
    public String displayMsg; // 消息体
    public int displayMsgType; // 消息类型 - 用于显示
    public int status;

    /**
     * Typed payloads for the message kinds; they are filled only through the setters below, and
     * copy() carries none of them.
     */
    private ImageItem imageItem;

    private MapItem mapItem;

    private GtlinkItem gtlinkItem;

    private VoiceItem voiceItem;

    private ScoreContent fileItem;

    private CardItem cardItem;

    private LeadingItem leadingItem;

    /**
     * Set to true by create, parseMessages and addWelcomeMessage.
     */
    public boolean needsRefresh = false;

    /**
     * Builds a message from the session's customer service data. The time passed in is in seconds:
     * 120 gives servertime 120000, and setServertime sets msgCtime back to 120 before the explicit
     * setMsgCtime writes the same value.
     */
    public static ChatInformation create(String content, long msgCtime, int displayMsgType, ChatSession chatSession) {
        ChatInformation ci = new ChatInformation();
        ci.setDisplayMsg(content);
        ci.setBridgeId(chatSession.customerService.getUid());
        ci.setSubId(chatSession.customerService.getSubId());
        ci.setTid(chatSession.customerService.getTid());

        ci.setServertime(msgCtime * 1000);
        ci.setMsgCtime(msgCtime);
        ci.setDisplayMsgType(displayMsgType);
        ci.setBridgeName(chatSession.customerService.getNickname());
        ci.setBridgeAvator(chatSession.customerService.getAvatar());

        ci.setVisitor(chatSession.visitor);
        ci.needsRefresh = true;
        return ci;
    }

    /**
     * Each item's image is requested.
     */
    public static void loadHistory(PickMessage pm, ChatListViewAdapter adapter, ChatSession chatSession) {

        // Only asks for image addresses; nothing is saved or appended here, and a null or empty
        // list does nothing. Items without an image or original address are skipped inside
        // downloadImage.
        ArrayList<ChatInformation> list = pm.items;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                downloadImage(list.get(i), adapter, chatSession);
            }
        }
    }

    /**
     * Finishes a batch of received messages in list order: stamp session data on each item, save
     * it, update the site summary, append it to the adapter, then refresh the list once. subId and
     * tid come from the PickMessage, while site id, bridge id and avatar come from the session.
     */
    public static void parseMessages(PickMessage pm, ChatSession chatSession, ChatListViewAdapter adapter,
                                     String bridgeName) {
        ArrayList<ChatInformation> list = pm.items;
        String subId = pm.subId;
        String tid = pm.tid;
        String siteId = chatSession.site.getSiteId();
        String bridgeId = chatSession.customerService.getUid();

        ChatInformation ci = null;
        // 解析数据
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ci = list.get(i);
                ci.setVisitor(chatSession.visitor);

                // An empty name leaves the name parsed with the message in place; setBridgeName
                // would also ignore it.
                if (!TextUtils.isEmpty(bridgeName)) {
                    ci.setBridgeName(bridgeName);
                }
                ci.setBridgeAvator(chatSession.customerService.getAvatar());
                ci.setBridgeId(bridgeId);
                ci.setSiteId(siteId);
                ci.setSubId(subId);
                ci.setTid(tid);
                ci.needsRefresh = true;
                // 保存信息到数据库
                int localId = DbManager.getInstance().insertMessage(ci, chatSession);

                // 更新site信息

                chatSession.site.setSystime(ci.getServertime());
                // setSystime above only moves forward, so an older item in the batch does not roll
                // back the site's time. Name and icon are filled from an item only while they are
                // still empty.
                if (TextUtils.isEmpty(chatSession.site.getSiteName())) {
                    chatSession.site.setSiteName(ci.bridgeName);
                }
                if (TextUtils.isEmpty(chatSession.site.getSiteIcon())) {
                    chatSession.site.setSiteIcon(ci.getBridgeAvator());
                }

                // 1、3: 图片；9、16: 语音；11: 地理位置
                if (ci.displayMsgType == 1 || ci.displayMsgType == 3) {
                    // Media types get a fixed label as the list preview; any other type uses the
                    // raw displayMsg text.
                    chatSession.site.setLastContent("[图片]");
                } else if (ci.displayMsgType == 9
                        || ci.displayMsgType == 16) {
                    chatSession.site.setLastContent("[语音]");
                } else if (ci.displayMsgType == 11) {
                    chatSession.site.setLastContent("[地理位置]");
                } else {
                    chatSession.site.setLastContent(ci.displayMsg);
                }

                // 更新Site
                DbManager.getInstance().updateSiteLastContent(chatSession.site);
                // updateSiteLastContent runs once per item, so after the loop the stored summary
                // is that of the last item. The id returned by the insert is set here, before the
                // item is appended.
                ci.setMsgDbId(localId);
                if (ci != null) {
                    adapter.appendMessage(false, ci);
                    Logger.info("ChatInformation", "parseMessageData " + ci);
                }
            }
            // One refresh for the whole batch; an empty or null list skips it.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the site's welcome message when sessionId holds JSON with a non-empty welWords and at
     * least one leadingWds entry; otherwise nothing is added. The message is appended to the
     * adapter only and is not saved, so msgDbId stays -1. Invalid JSON is printed and ignored.
     */
    public static void addWelcomeMessage(ChatSession chatSession, ChatListViewAdapter adapter) {
        // 欢迎语
        String key = "ld_" + chatSession.site.getSiteId();

        if (!TextUtils.isEmpty(chatSession.sessionId)) {
            try {
                JSONObject json = new JSONObject(chatSession.sessionId);
                if (null != json) {
                    // optString gives an empty string when welWords is missing, which fails the
                    // check below.
                    String welcomeWords = json.optString("welWords");
                    JSONArray leadingWords = json.optJSONArray("leadingWds");
                    ArrayList<String> list = new ArrayList<String>();

                    if (leadingWords != null) {
                        final int len = leadingWords.length();
                        for (int i = 0; i < len; i++) {
                            list.add(leadingWords.optString(i));
                        }
                    }
                    if (!TextUtils.isEmpty(welcomeWords) && list != null && list.size() > 0) {
                        // 欢迎问语
                        ChatInformation ci = new ChatInformation();
                        ci.setDisplayMsgType(15); // 引导问语
                        // setServertime divides by 1000, so msgCtime here ends up equal to
                        // System.currentTimeMillis().
                        ci.setServertime(System.currentTimeMillis() * 1000);
                        // The full JSON string is kept as the message text, while the parsed parts
                        // go into the LeadingItem.
                        ci.setDisplayMsg(chatSession.sessionId);
                        ci.setStatus(1);
                        ci.setBridgeAvator(chatSession.customerService.getAvatar());
                        ci.setSiteId(chatSession.site.getSiteId());
                        ci.needsRefresh = true;
                        LeadingItem li = new LeadingItem();
                        li.welcomeWords = welcomeWords;
                        li.leadingWords = list;
                        ci.setLeadingItem(li);

                        adapter.appendMessage(false, ci);
                        adapter.notifyDataSetChanged();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the address of the original image; the reply reaches BridgeCallback, which is keyed
     * by the thumbnail address. A null message, a message without an ImageItem, or an empty
     * originUrl sends nothing.
     */
    public static void downloadImage(ChatInformation ci, ChatListViewAdapter bridgeAdapter, ChatSession chatSession) {
        String thumbUrl;
        String originUrl;
        if (ci == null) {
            return;
        }
        ImageItem imageContent = ci.getImageItem();
        if (imageContent == null) {
            return;
        }
        thumbUrl = imageContent.thumbUrl;
        originUrl = imageContent.originUrl;
        if (!TextUtils.isEmpty(originUrl)) {
            FileUrlRequest requestFileUrl = new FileUrlRequest(originUrl, thumbUrl, chatSession);
            requestFileUrl.send(new BridgeCallback(imageContent, bridgeAdapter, thumbUrl));
        }
    }

    /**
     * Sets the local path on the first adapter message whose image has this thumbnail address and
     * stops there; later messages with the same address keep their old path. thumbUrl must not be
     * null, since equals is called on it.
     */
    static void updateImagePath(ChatListViewAdapter bridgeAdapter, String thumbUrl, String path) {
        List<ChatInformation> items = bridgeAdapter.getMessages();
        for (int i = 0; i < items.size(); i++) {
            ChatInformation ci = items.get(i);
            ImageItem imageContent = ci.getImageItem();
            if (imageContent == null) {
                continue;
            }
            if (thumbUrl.equals(imageContent.thumbUrl)) {
                imageContent.localPath = path;
                break;
            }
        }
    }

    public long getMsgDbId() {
        return msgDbId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsgDbId(long msgDbId) {
        this.msgDbId = msgDbId;
    }

    public void setGtlinkItem(GtlinkItem gtlinkItem) {
        this.gtlinkItem = gtlinkItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public void setLeadingItem(LeadingItem leadingItem) {
        this.leadingItem = leadingItem;
    }

    public void setMapItem(MapItem mapItem) {
        this.mapItem = mapItem;
    }

    public void setFileItem(ScoreContent fileItem) {
        this.fileItem = fileItem;
    }

    public void setCardItem(CardItem cardItem) {
        this.cardItem = cardItem;
    }

    public void setVoiceItem(VoiceItem voiceItem) {
        this.voiceItem = voiceItem;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    public void setMsgInOut(boolean msgInOut) {
        this.msgInOut = msgInOut;
    }

    public long getMsgCtime() {
        return msgCtime;
    }

    public void setDisplayMsgType(int displayMsgType) {
        this.displayMsgType = displayMsgType;
    }

    public void setMsgCtime(long msgCtime) {
        this.msgCtime = msgCtime;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public long getServertime() {
        return servertime;
    }

    /**
     * Also overwrites msgCtime with servertime / 1000, so a later setMsgCtime call wins and an
     * earlier one is lost.
     */
    public void setServertime(long servertime) {
        this.servertime = servertime;
        this.msgCtime = servertime / 1000;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public String getBridgeId() {
        return bridgeId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSubId() {
        return subId;
    }

    /**
     * A null or empty name keeps the current one.
     */
    public void setBridgeName(String bridgeName) {
        if (!TextUtils.isEmpty(bridgeName)) {
            this.bridgeName = bridgeName;
        }
    }

    public String getSiteId() {
        return siteId;
    }

    public void setBridgeAvator(String bridgeAvator) {
        this.bridgeAvator = bridgeAvator;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    /**
     * An empty name is replaced by the default label and stored, so this getter can change the
     * field.
     */
    public String getBridgeName() {
        if (this.bridgeName == null || "".equals(this.bridgeName)) {
            this.bridgeName = "客服";
        }

        return bridgeName;
    }

    public String getBridgeAvator() {
        return bridgeAvator;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Replaces each escaped CR LF pair with a line break tag and writes the result back into
     * displayMsg; for example a&#x0D;&#x0A;b becomes a<br>b. Calling it again finds no more pairs
     * and returns the same text.
     */
    public String getDisplayMsgHtml() {
        if (TextUtils.isEmpty(displayMsg)) {
            return "";
        } else {
            String display = displayMsg.replaceAll("&#x0D;&#x0A;", "<br>");
            displayMsg = display;
            return display;
        }
    }

    public int getDisplayMsgType() {
        return displayMsgType;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public MapItem getMapItem() {
        return mapItem;
    }

    public GtlinkItem getGtlinkItem() {
        return gtlinkItem;
    }

    public VoiceItem getVoiceItem() {
        return voiceItem;
    }

    public ScoreContent getFileItem() {
        return fileItem;
    }

    public CardItem getCardItem() {
        return cardItem;
    }

    public LeadingItem getLeadingItem() {
        return leadingItem;
    }

    /**
     * Copies only visitor, bridge id, name and avatar, sub id, site id, times and direction;
     * message text, type, tid, status, database id and payloads stay at defaults. setServertime
     * runs after setMsgCtime, so msgCtime ends up as servertime / 1000. The visitor object is
     * shared with the original.
     */
    public ChatInformation copy() {
        ChatInformation bg = new ChatInformation();
        bg.setVisitor(visitor);
        bg.setBridgeId(bridgeId);
        bg.setBridgeName(bridgeName);
        bg.setBridgeAvator(bridgeAvator);
        bg.setSubId(subId);
        bg.setSiteId(siteId);
        bg.setMsgCtime(msgCtime);
        bg.setServertime(servertime);
        bg.setMsgInOut(msgInOut);
        return bg;
    }

    @Override
    public String toString() {
        return "ChatInformation [scale=" + scale + ", msgDbId=" + msgDbId
                + ", msgInOut=" + msgInOut + ", msgCtime=" + msgCtime + ", servertime=" + servertime + ", visitor="
                + visitor + ", bridgeId=" + bridgeId + ", subId=" + subId + ", tid=" + tid + ", siteId=" + siteId
                + ", bridgeName=" + bridgeName + ", bridgeAvator=" + bridgeAvator + ", displayMsg=" + displayMsg
                + ", displayMsgType=" + displayMsgType + ", status=" + status + ", imageItem=" + imageItem
                + ", mapItem=" + mapItem + ", gtlinkItem=" + gtlinkItem + ", voiceItem=" + voiceItem + "]";
    }
}
