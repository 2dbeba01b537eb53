/*
 * Holds the signed-in agent's account, profile, session and server settings as one mutable object
 * whose public fields are mirrored by getters and setters. Both constructors fill imversion from
 * the app's version name, so BlinkApplication.context must already be set when a User is created.
 * getConfig recreates the Server config if it has been nulled, while getConfigString serialises it
 * with Gson. Quick replies live in a private map keyed by type, and getAutoReplyWord falls back to
 * DEFAULT_AUTO_REPLY for any type never added. getRandomFielToken is static and reads no instance
 * state.
 */
package com.baidu.blink.model;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.blink.utils.MobileUtil;
import com.baidu.blink.utils.Tools;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class User {

    // 账号状态
    public static final int QUIT = 0;
    /**
     * Codes stored in userStatus; a new User starts as LOGIN, not QUIT, and setUserStatus accepts
     * any int without checking it against these codes.
     */
    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public static final int KICK_OUT = 3;

    // 自动回复词
    public static final String DEFAULT_AUTO_REPLY = "\u6b22\u8fce\u60a8\u6765\u54a8\u8be2";

    /**
     * Fixed per-client values; being final they have getters only and every instance reports the
     * same numbers.
     */
    public final int priority = 20;
    public final int clientType = 4;
    public final String platform = "android";
    public final String redirectTimes = "0";

    /**
     * Starts empty rather than null, so getDisplayName has a non-null fallback until a null
     * account is set.
     */
    public String account = "";
    public String password;
    public int userStatus = LOGIN;
    public String pushId;
    public String pushChannelId;
    public boolean isRememberPassword;
    public boolean isHide;

    // ====== 互动登录相关信息
    public String vCode;
    public int eid;
    public String uid;
    public String name;
    public String nickname;
    public String personalComment;
    public int sex;
    public String birthday;
    public String phone;
    public String reserve;
    public String email;
    public String head;

    /**
     * Zero until setLastLoginTime is called; sessionId, versionType and siteids likewise start
     * empty rather than null.
     */
    public long lastLoginTime = 0;
    public int isLogin;
    public String sessionId = "";
    public int siteId = 0;
    public String versionType = "";
    public String siteids = "";

    public Server urlConfig = new Server();

    public String token;
    /**
     * Default authentication and service types, which stay at 4 and 3 unless their setters are
     * called.
     */
    private int authType = 4;
    private int serveType = 3;

    // 快捷回复词
    private HashMap<String, String> autoReplyMap = new HashMap<String, String>();

    // 客服端版本，以逗号分隔
    public String imversion = "1,0,0,0";

    // 文件令牌
    public String fileToken;

    public User() {
        // Turns the version name into the comma form used by imversion, so 2.3.1 becomes 2,3,1 and
        // replaces the 1,0,0,0 default.
        imversion = MobileUtil.getVersionName(BlinkApplication.context).replace(".", ",");

    }

    public User(String account, String password) {
        this.account = account;
        this.password = password;
        // Same version conversion as the no-argument constructor, done after account and password
        // are stored.
        imversion = MobileUtil.getVersionName(BlinkApplication.context).replace(".", ",");
    }

    public String getAge() {
        String age = null;
        // Returns null for a null or blank birthday, for a year part of 0, and for a birthday made
        // only of dashes; otherwise the current year minus the leading year part.
        if (birthday != null && birthday.trim().length() != 0) {
            // Date.getYear counts from 1900, which is why 1900 is added below; a getYear value of
            // 124 becomes 2024, and with a birthday year of 1990 the result is the string 34.
            int nowYear = new Date().getYear();
            String[] result = birthday.split("-");
            // A birthday made only of dashes splits into an empty array, and this check then
            // leaves the result null.
            if (result.length != 0) {
                // The text before the first dash must parse as an integer; otherwise a
                // NumberFormatException reaches the caller.
                int year = new Integer(result[0]);
                // A year of 0 is treated as unknown and gives null instead of the full current
                // year as an age.
                if (year == 0) {
                    return age;
                }
                nowYear += 1900;
                age = "" + (nowYear - year);
            }
        }
        return age;
    }

    public String getDisplayName() {
        // Falls back to the account whenever JudgementUtil.isNotNull rejects the nickname.
        if (JudgementUtil.isNotNull(nickname)) {

            return nickname;
        } else {

            return account;
        }
    }

    public String getImversion() {
        return imversion;
    }

    public void setImversion(String imversion) {
        this.imversion = imversion;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAuthType() {
        return authType;
    }

    public int getServeType() {
        return serveType;
    }

    public void setServeType(int serveType) {
        this.serveType = serveType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isRememberPassword() {
        return isRememberPassword;
    }

    public void setRememberPassword(boolean isRememberPassword) {
        this.isRememberPassword = isRememberPassword;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonalComment() {
        return personalComment;
    }

    public void setPersonalComment(String personalComment) {
        this.personalComment = personalComment;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getSiteids() {
        return siteids;
    }

    public void setSiteids(String siteids) {
        this.siteids = siteids;
    }

    public int getPriority() {
        return priority;
    }

    public int getClientType() {
        return clientType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRedirectTimes() {
        return redirectTimes;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Creates an empty Server when setConfig was given null, so this getter does not return null.
     */
    public Server getConfig() {
        if (null == urlConfig) {
            urlConfig = new Server();
        }
        return urlConfig;
    }

    public void setConfig(Server server) {
        this.urlConfig = server;
    }

    public String getConfigString() {
        // Unlike getConfig, this does not create a missing config; a null urlConfig yields an
        // empty string instead of JSON.
        return null != urlConfig ? new Gson().toJson(urlConfig) : "";
    }

    public String getAutoReplyWord(String type) {
        // Returns the stored reply for the type, or DEFAULT_AUTO_REPLY when no entry exists; a
        // reply added as null comes back as null, because containsKey is then true.
        return null != autoReplyMap && autoReplyMap.containsKey(type) ? autoReplyMap.get(type) : DEFAULT_AUTO_REPLY;
    }

    public void addAutoReply(String type, String reply) {
        // A null type is ignored; adding an existing type replaces its earlier reply.
        if (null != autoReplyMap && null != type) {
            autoReplyMap.put(type, reply);
        }
    }

    /**
     * 生成随机文件令牌：当前时间与32位随机字符的MD5
     */
    public static String getRandomFielToken() {
        // Picks 32 characters uniformly from these 36, then puts the current time in milliseconds
        // in front of them before hashing.
        String base = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        int range = base.length();
        for (int i = 0; i < 32; i++) {
            sb.append(base.charAt(random.nextInt(range)));
        }
        // Two calls in the same millisecond still differ through the random suffix; the result has
        // whatever format Tools.getMD5 produces.
        return Tools.getMD5(String.valueOf(System.currentTimeMillis()) + sb.toString());
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out password, pushId and pushChannelId.
        return "User [imversion=" + imversion + ", priority=" + priority + ", clientType=" + clientType + ", platform=" + platform + ", redirectTimes=" + redirectTimes + ", account=" + account + ", userStatus=" + userStatus
                + ", isRememberPassword=" + isRememberPassword + ", isHide=" + isHide + ", vCode=" + vCode + ", eid=" + eid + ", uid=" + uid + ", name=" + name + ", nickname=" + nickname + ", personalComment=" + personalComment + ", sex=" + sex
                + ", birthday=" + birthday + ", phone=" + phone + ", reserve=" + reserve + ", email=" + email + ", head=" + head + ", lastLoginTime=" + lastLoginTime + ", isLogin=" + isLogin + ", sessionId=" + sessionId + ", siteId=" + siteId
                + ", versionType=" + versionType + ", siteids=" + siteids + ", urlConfig=" + urlConfig + ", token=" + token + ", authType=" + authType + ", serveType=" + serveType + ", autoReplyMap=" + autoReplyMap + ", fileToken=" + fileToken
                + "]";
    }

}
