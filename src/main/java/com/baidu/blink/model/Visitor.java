/*
 * Holds one chat visitor's routing, source, session and last-message state as a plain mutable
 * bean. Integer status codes and display-time buckets are defined as constants: getStatusName maps
 * a status code to its constant's name, and time2String maps a timestamp to a bucket by how long
 * ago it was. readFrom copies another Visitor into this one, overwriting most fields but keeping
 * fromUrl and keyWords when they are already set here.
 */
package com.baidu.blink.model;

import android.text.TextUtils;

import com.baidu.protol.cg.CgTypes;

/**
 * 访客model
 */
public class Visitor {

    /**
     * Values for the status field; 7 has no constant, so getStatusName names it, like any other
     * unlisted value, STATUS_UNKOWN.
     */
    public static final int STATUS_ENTER = 0;
    public static final int STATUS_ROUTING = 1;
    public static final int STATUS_QUEUEING = 2;
    public static final int STATUS_ALERTING = 3;
    public static final int STATUS_TALKING = 4;
    public static final int STATUS_LEAVE = 5;
    public static final int STATUS_UNKOWN = 6;
    public static final int STATUS_DELETE = 8;

    /**
     * Buckets returned by time2String, ordered from the most recent timestamp to the oldest.
     */
    public static final int TYPE_TODAY = 0;
    public static final int TYPE_YESTODAY = 1;
    public static final int TYPE_DAY_BEFORE_YESTODAY = 2;
    public static final int TYPE_DAY_BEFORE_ONE_WEEK = 3;
    public static final int TYPE_DAY_BEFORE_ONE_MONTH = 4;
    public static final int TYPE_DAY_BEFORE_ONE_YEAR = 5;

    private String id;
    /**
     * Routing ids and types start empty and auth types start at 4, so a fresh visitor holds no
     * null on these fields until a setter stores one.
     */
    private String fromId = "";
    private int fromAuthType = 4;
    private String fromType = "";
    private String toId = "";
    private int toAuthType = 4;
    private String toType = "";
    private long siteId;
    private String region = "";
    private int eid;
    private int device;
    private String inviterefer;
    private long cTime;

    private long lastVisitorTime;
    private String lastContent;
    private int lastContentType;
    private String sessionId;
    private int unreadMsgCount;

    private String info;
    private String name;
    private int status;

    /**
     * Protocol-buffer status kept beside the int status; readFrom copies both, and nothing here
     * converts one into the other.
     */
    private CgTypes.Visitor.Status pbStatus;

    private boolean isFirstVisit;

    /**
     * Holds one of the TYPE_ buckets; nothing here derives it from the stored times, so it changes
     * only through its setter or readFrom.
     */
    private int displayTimeType;

    private String keyWords;
    private String fromUrl;
    /**
     * Read and written through isSubAccountBlocked and setSubAccountBlocked.
     */
    private boolean isSubAccountVisitor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getFromAuthType() {
        return fromAuthType;
    }

    public void setFromAuthType(int fromAuthType) {
        this.fromAuthType = fromAuthType;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getToAuthType() {
        return toAuthType;
    }

    public void setToAuthType(int toAuthType) {
        this.toAuthType = toAuthType;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getInviterefer() {
        return inviterefer;
    }

    public void setInviterefer(String inviterefer) {
        this.inviterefer = inviterefer;
    }

    public long getcTime() {
        return cTime;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public long getLastVisitorTime() {
        return lastVisitorTime;
    }

    public void setLastVisitorTime(long lastVisitorTime) {
        this.lastVisitorTime = lastVisitorTime;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public int getLastContentType() {
        return lastContentType;
    }

    public void setLastContentType(int lastContentType) {
        this.lastContentType = lastContentType;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDisplayTimeType() {
        return displayTimeType;
    }

    public void setDisplayTimeType(int displayTimeType) {
        this.displayTimeType = displayTimeType;
    }

    /**
     * Measures the time elapsed since the given timestamp in steps of one day (86400000 ms); a
     * timestamp two and a half days old gives an interval of 216000000, which is below three days
     * and returns TYPE_DAY_BEFORE_YESTODAY.
     */
    public static int time2String(long time) {
        int type = TYPE_TODAY;
        long nowTime = System.currentTimeMillis();
        long intervalTime = nowTime - time;
        // A timestamp in the future gives a negative interval and is also bucketed as TYPE_TODAY.
        if (intervalTime < 86400000L) {
            type = TYPE_TODAY;
        } else if (intervalTime < 2 * 86400000L) {
            type = TYPE_YESTODAY;
        } else if (intervalTime < 3 * 86400000L) {
            type = TYPE_DAY_BEFORE_YESTODAY;
        } else if (intervalTime < 7 * 86400000L) {
            type = TYPE_DAY_BEFORE_ONE_WEEK;
        } else if (intervalTime < 30 * 86400000L) {
            // Anything 30 days old or older, however far back, falls into
            // TYPE_DAY_BEFORE_ONE_YEAR.
            type = TYPE_DAY_BEFORE_ONE_MONTH;
        } else {
            type = TYPE_DAY_BEFORE_ONE_YEAR;
        }

        return type;
    }

    public boolean isFirstVisit() {
        return isFirstVisit;
    }

    public void setFirstVisit(boolean isFirstVisit) {
        this.isFirstVisit = isFirstVisit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CgTypes.Visitor.Status getPbStatus() {
        return pbStatus;
    }

    public void setPbStatus(CgTypes.Visitor.Status pbStatus) {
        this.pbStatus = pbStatus;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public boolean isSubAccountBlocked() {
        return isSubAccountVisitor;
    }

    public void setSubAccountBlocked(boolean isSubAccountVisitor) {
        this.isSubAccountVisitor = isSubAccountVisitor;
    }

    /**
     * Returns the constant's own name for a known code; unknown codes such as 7 match no case and
     * keep the STATUS_UNKOWN default.
     */
    public static String getStatusName(int status) {
        String argName = "STATUS_UNKOWN";
        switch (status) {
            case STATUS_ENTER:
                argName = "STATUS_ENTER";
                break;
            case STATUS_ROUTING:
                argName = "STATUS_ROUTING";
                break;
            case STATUS_QUEUEING:
                argName = "STATUS_QUEUEING";
                break;
            case STATUS_ALERTING:
                argName = "STATUS_ALERTING";
                break;
            case STATUS_TALKING:
                argName = "STATUS_TALKING";
                break;
            case STATUS_LEAVE:
                argName = "STATUS_LEAVE";
                break;
            case STATUS_UNKOWN:
                argName = "STATUS_UNKOWN";
                break;
            case STATUS_DELETE:
                argName = "STATUS_DELETE";
                break;
        }
        return argName;
    }

    /**
     * Overwrites this visitor's fields with those of vs, which must not be null since its getters
     * are called right away.
     */
    public void readFrom(Visitor vs) {
        setcTime(vs.getcTime());
        setDisplayTimeType(vs.getDisplayTimeType());
        setEid(vs.getEid());
        setFirstVisit(vs.isFirstVisit());
        setFromAuthType(vs.getFromAuthType());
        setFromId(vs.getFromId());
        setFromType(vs.getFromType());
        setId(vs.getId());
        setInviterefer(vs.getInviterefer());
        setLastContent(vs.getLastContent());
        setLastContentType(vs.getLastContentType());
        setLastVisitorTime(vs.getLastVisitorTime());
        setName(vs.getName());
        setPbStatus(vs.getPbStatus());
        setRegion(vs.getRegion());
        setSessionId(vs.getSessionId());
        setSiteId(vs.getSiteId());
        setStatus(vs.getStatus());
        setToAuthType(vs.getToAuthType());
        setToId(vs.getToId());
        setUnreadMsgCount(vs.getUnreadMsgCount());
        // fromUrl and keyWords are taken from vs only when empty here, so values already held
        // locally survive a refresh from vs.
        if (TextUtils.isEmpty(getFromUrl())) {
            setFromUrl(vs.getFromUrl());
        }
        if (TextUtils.isEmpty(getKeyWords())) {
            setKeyWords(vs.getKeyWords());
        }
        // Reads the private field of vs directly, which is allowed because vs is of the same
        // class.
        setSubAccountBlocked(vs.isSubAccountVisitor);
    }
}
