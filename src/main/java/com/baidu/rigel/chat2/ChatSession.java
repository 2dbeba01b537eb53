/*
 * Holds the state of one chat: visitor, site, customer service, welcome JSON and launch options,
 * read by ChatInformation and other code. parseParams fills it from the launching Intent, taking
 * values from the data URI when present and from extras otherwise. After checking the required ids
 * it settles the visitor id, opens that visitor's database, stores or loads the visitor record,
 * and loads the saved site before overwriting it with the launch values.
 */
package com.baidu.rigel.chat2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.invoker.ChatConstant;
import com.baidu.rigel.util.Logger;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;

/**
 * 和sdk交互的一些业务属性
 */
public class ChatSession {

    private static final String TAG = "BRSession";

    /**
     * 欢迎语数据（JSON）
     */
    public String sessionId;
    public String bid = "";
    public String authToken;
    public String appId = "";

    /**
     * 当前账户信息
     */
    public Visitor visitor = new Visitor();
    /**
     * 当前站点信息
     */
    public Site site = new Site();

    public String subId = "";

    /**
     * ChatInformation reads uid, subId, tid, nickname and avatar from here when it builds
     * messages.
     */
    public CustomerService customerService = new CustomerService();
    public String tid = "";

    public int intentSource = ChatConstant.INTENT_SOURCE_UNKNOW;
    public String bridgeName = "";
    public String token;

    public ArrayList dispatchers = null;

    public int source = 1;

    public String poiId;
    public String dealId;

    public int unreadCount;
    public long lastTime;
    public boolean autoReply;

    public String chatName = "";// 主题
    public boolean needLogin = false; // 是否需要登录
    public String siteName = ""; // 站点名称
    public String remark = "";
    public String lang = "";
    public String expand = "";

    public boolean isFirstLoad = false;
    public boolean isLoggedIn = false;

    /** Agent side's id for this visitor, from the Enter reply. */
    public String from = "";
    /** Preset phrases the visitor can pick, from the site's settings. */
    public ArrayList<String> phrases = new ArrayList<String>();
    /** The site answers with a robot first. */
    public boolean robotEnabled;
    public int chatType;
    public long createTime;
    public boolean isNew;
    public String clientType = "";

    @SuppressWarnings("deprecation")
    public void parseParams(Intent _inte, Activity _activity) {
        String userBduss;
        String visitorId;
        String appId;
        String ucid;
        String siteId;
        String chatTitle;
        String cardInfo;
        // The two sources use different key names: appid and siteid in the URI, app_id and site_id
        // in extras. Only the URI branch trims poiId.
        Uri uri = _inte.getData();
        // Defaults to THREE_PART. Only the extras branch can override it, through "intent_source".
        intentSource = ChatConstant.INTENT_SOURCE_THREE_PART;
        if (uri != null) {
            Logger.info(TAG, "parseParams ->" + _inte);
            userBduss = uri.getQueryParameter("bduss");
            visitorId = uri.getQueryParameter("vid");
            appId = uri.getQueryParameter("appid");
            ucid = uri.getQueryParameter("ucid");
            siteId = uri.getQueryParameter("siteid");
            chatTitle = uri.getQueryParameter("chatTitle");
            poiId = uri.getQueryParameter("poiId");
            Logger.info(TAG, "parseParams poiId-> " + poiId);

            poiId = parsePoiId(poiId);

            dealId = uri.getQueryParameter("dealId");
            cardInfo = uri.getQueryParameter("cardInfo");
            expand = uri.getQueryParameter("expand");

            Logger.info(TAG, "parseParams cardInfo->" + cardInfo);
            Logger.info(TAG, "parseParams poiId->" + poiId + " dealId->" + dealId);

        } else {
            Logger.info(TAG, "parseParams ->" + _inte);
            userBduss = _inte.getStringExtra("bduss");
            visitorId = _inte.getStringExtra("vid");
            appId = _inte.getStringExtra("app_id");
            ucid = _inte.getStringExtra("ucid");
            siteId = _inte.getStringExtra("site_id");
            chatTitle = _inte.getStringExtra("chatTitle");
            poiId = _inte.getStringExtra("poiId");
            dealId = _inte.getStringExtra("dealId");
            cardInfo = _inte.getStringExtra("cardInfo");
            expand = _inte.getStringExtra("expand");

            intentSource = _inte.getIntExtra("intent_source", intentSource);
        }

        // finish() does not return from this method, so parsing stops here explicitly when
        // values are empty.
        if (TextUtils.isEmpty(ucid) || TextUtils.isEmpty(siteId) || TextUtils.isEmpty(appId)) {
            // poiId, dealId, expand and intentSource were already set above and keep those values
            // after this exit.
            _activity.finish();
            return;
        }
        Logger.info(TAG, "parseParams bduss-> " + maskToken(userBduss) + " vid->" + visitorId);

        try {
            // The signed-in account is asked only when no vid was passed; any exception there is
            // logged and parsing goes on.
            if (TextUtils.isEmpty(visitorId)) {
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                visitorId = account.uid;
                userBduss = account.bduss;
                Logger.info(TAG, "parseParams bduss from Sapi-> " + maskToken(userBduss) + " vid->" + visitorId);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        if (TextUtils.isEmpty(visitorId)) {
            // The device id is the last fallback for the visitor id.
            visitorId = DeviceId.getDeviceID(_activity);
        }
        Logger.info(TAG, "parseParams bduss--> " + maskToken(userBduss) + " vid-->" + visitorId);

        // The database is opened for this visitor before the visitor and site queries below use
        // DbManager.
        DbManager.getInstance().openDatabase(visitorId);

        // 初始化访客
        visitor.setUid(visitorId);
        // The visitor is replaced by the object upsertVisitor returns, so the credential is set on
        // that object; setBduss also sets accountType.
        visitor = DbManager.getInstance().upsertVisitor(visitor);
        visitor.setBduss(userBduss);

        // A saved site replaces the default one; without it the new Site from the field stays.
        Site tmpSite = DbManager.getInstance().querySite(siteId);
        if (tmpSite != null) {
            this.site = tmpSite;
        }

        this.site.setSiteId(siteId);
        this.site.setUcid(ucid);
        // siteId and ucid are always overwritten, while setSiteName and setCardInfo skip empty
        // values, so a saved name or card survives when the launch data has none.
        this.site.setSiteName(chatTitle);
        this.site.setCardInfo(cardInfo);
        this.appId = appId;
    }

    /**
     * 截取poiId中第一个&或%之前的部分
     */
    private String parsePoiId(String poiId) {
        // For example 12&x gives 12 and 12%26x gives 12; & is checked first. An input of only &
        // splits into an empty array, the index error is caught and the value is returned
        // unchanged.
        try {
            if (!TextUtils.isEmpty(poiId)) {
                if (poiId.contains("&")) {
                    poiId = poiId.split("&")[0];

                    Logger.info(TAG, "parseParams poiId &-> " + poiId);

                } else if (poiId.contains("%")) {
                    poiId = poiId.split("%")[0];
                    Logger.info(TAG, "parseParams poiId %-> " + poiId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poiId;
    }

    /**
     * 日志中不输出登录凭证原文
     */
    private static String maskToken(String token) {
        // Empty or null is returned as is, so logs still show whether a credential was present.
        return TextUtils.isEmpty(token) ? token : "***";
    }

}
