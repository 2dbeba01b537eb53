/*
 * Summary of one site's conversation for the session list: identity, last message text, unread
 * count and times. Sorting puts the most recently updated site first. Time setters and mergeFrom
 * only move the update time forward and clear the cached display label, which getDisplayTime
 * rebuilds relative to midnight today. ChatInformation and ChatSession fill it through the
 * setters, several of which ignore empty values.
 */
package com.baidu.rigel.chat2;

import android.text.TextUtils;

import com.baidu.rigel.util.DateUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

/**
 * 站点
 * 
 */
public class Site implements Comparable {

    private long dbId;
    private String siteId = "";
    private String ucid = "";
    private String bid = "";
    private String bridgeName = "";
    private String bridgeId = "";
    private String siteName = "";
    private String siteIcon = "";
    /**
     * Set by ChatInformation.parseMessages to a fixed label for media messages and to the message
     * text otherwise.
     */
    private String lastContent = ""; // 最后一条消息
    private int lastContentType; // 最后一条消息类型
    /**
     * Compared in getDisplayTime with a millisecond time; setSystime stores systime / 1000 here.
     */
    private long updateTime; // 最后一次更新时间
    private long cTime;
    /**
     * Cached label; null or empty means getDisplayTime computes it again.
     */
    private String displayTime;

    private int chatStatus; // 会话状态
    private int waiterStatus; // 排队状态
    private int unReadCount; // 未读消息数
    private String poiName;
    private String poiId;

    private long starttime; // 会话开始时间
    private long endtime; // 会话结束时间
    /**
     * Only grows: setSystime and mergeFrom ignore smaller values.
     */
    private long systime;
    private int deleted = 0;

    private String cardInfo;



    /**
     * Reversed order: a site with an older update time compares greater. With this at 5 and other
     * at 9 it returns 1, so sorting places the newer site first.
     */
    public int compareByUpdateTime(Site other) {
        return (this.updateTime < other.updateTime ? 1 : (this.updateTime == other.updateTime ? 0 : -1));
    }

    public long getDbId() {
        return dbId;
    }

    public void setLastContentType(int lastContentType) {
        this.lastContentType = lastContentType;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    /**
     * Only a strictly larger value is stored: with 100 stored, 90 and 100 change nothing, while
     * 120 is stored and the label is cleared.
     */
    public void setUpdateTime(long updateTime) {
        if (updateTime > this.updateTime) {
            this.updateTime = updateTime;
            this.displayTime = null;

        }
    }

    public void mergeFrom(Site tempSite) {
        // Copies only when the other site is newer, or when this one lacks a name or last message.
        // Fields are assigned directly, so an empty siteName or siteIcon from the other site is
        // taken as is; systime still only grows. The shown time is worked out again.
        if (!(tempSite.updateTime > this.updateTime || TextUtils.isEmpty(this.siteName) || TextUtils
                .isEmpty(this.lastContent))) {
            return;
        }

        // For example, this site has update time 200 and no name, and the other has 100: the copy
        // still happens, and update time drops to 100 since it is assigned, not compared.
        this.unReadCount = tempSite.unReadCount;
        this.lastContent = tempSite.lastContent;
        this.siteName = tempSite.getSiteName();
        this.siteIcon = tempSite.getSiteIcon();
        this.updateTime = tempSite.updateTime;
        this.displayTime = null;
        if (tempSite.systime > this.systime) {
            this.systime = tempSite.systime;
        }
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getUcid() {
        return this.ucid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setWaiterStatus(int waiterStatus) {
        this.waiterStatus = waiterStatus;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public String getBid() {
        return this.bid;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    /**
     * A null or empty name keeps the current one.
     */
    public void setBridgeName(String bridgeName) {
        if ((!TextUtils.isEmpty(bridgeName))) {
            this.bridgeName = bridgeName;
        }
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    public String getBridgeId() {
        return this.bridgeId;
    }

    /**
     * Empty input keeps the current name, so ChatSession.parseParams does not wipe a saved name
     * when no title is passed.
     */
    public void setSiteName(String siteName) {
        if (!TextUtils.isEmpty(siteName)) {
            this.siteName = siteName;
        }
    }

    /**
     * Only a larger value is stored; it also sets updateTime in seconds, for example 5000 gives 5,
     * and clears the label.
     */
    public void setSystime(long systime) {
        if (systime > this.systime) {
            this.systime = systime;
            this.updateTime = systime / 1000;
            this.displayTime = null;
        }
    }

    public String getSiteName() {
        return this.siteName;
    }

    /**
     * Empty input keeps the current icon.
     */
    public void setSiteIcon(String siteIcon) {
        if (!TextUtils.isEmpty(siteIcon)) {
            this.siteIcon = siteIcon;
        }
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    /**
     * Unlike the name and icon setters, any value is stored, null and empty included.
     */
    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getLastContent() {
        return this.lastContent;
    }

    /**
     * 传入的值为 URL 编码的 UTF-8 字符串，解码后保存
     */
    public void setCardInfo(String cardInfo) {
        // Empty input keeps the earlier value. For example a%20b is stored as a b, and a plus sign
        // also becomes a space.
        if (!TextUtils.isEmpty(cardInfo)) {
            try {
                this.cardInfo = URLDecoder.decode(cardInfo,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.cardInfo = "";
            }
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCTime() {
        return this.cTime;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public long getStarttime() {
        return this.starttime;
    }

    public long getEndtime() {
        return this.endtime;
    }

    public long getSystime() {
        return this.systime;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public String getCardInfo() {
        return this.cardInfo;
    }

    /**
     * Returns the cached label if set; otherwise builds it from updateTime and caches it until an
     * update time change clears it.
     */
    public String getDisplayTime() {
        if (!TextUtils.isEmpty(displayTime)) {
            return displayTime;
        }
        Calendar today = Calendar.getInstance();

        // Midnight at the start of today: date fields are copied from now, and hour, minute and
        // second are set to zero.
        Calendar beginDateCalendar = Calendar.getInstance();
        beginDateCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
        beginDateCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
        beginDateCalendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        beginDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginDateCalendar.set(Calendar.MINUTE, 0);
        beginDateCalendar.set(Calendar.SECOND, 0);

        long startTime = beginDateCalendar.getTimeInMillis();

        // An updateTime after midnight gives today's time, up to one day before gives yesterday,
        // up to two days before gives the day before, and anything older gives month and day. For
        // example, a gap of 3,600,000 ms falls in the yesterday branch. Two days is 172,800,000
        // ms, which fits in an int.
        if (startTime - this.updateTime < 0) {
            displayTime = "今天 " + DateUtils2.format(this.updateTime, "HH:mm");
        } else if (startTime - this.updateTime < (24 * 60 * 60 * 1000)) {
            displayTime = "昨天" + " " + DateUtils2.format(this.updateTime, "HH:mm");
        } else if (startTime - this.updateTime < (24 * 60 * 60 * 1000 * 2)) {
            displayTime = "前天" + " " + DateUtils2.format(this.updateTime, "HH:mm");
        } else {
            displayTime = DateUtils2.format(this.updateTime, "MM-dd");
        }

        return displayTime;
    }

    @Override
    public int compareTo(Object other) {
        // Casts to Site, so comparing with any other type throws ClassCastException.
        return compareByUpdateTime((Site) other);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Site{");
        sb.append("dbId=").append(dbId);
        sb.append(", siteId='").append(siteId).append('\'');
        sb.append(", ucid='").append(ucid).append('\'');
        sb.append(", bid='").append(bid).append('\'');
        sb.append(", bridgeName='").append(bridgeName).append('\'');
        sb.append(", bridgeId='").append(bridgeId).append('\'');
        sb.append(", siteName='").append(siteName).append('\'');
        sb.append(", siteIcon='").append(siteIcon).append('\'');
        sb.append(", lastContent='").append(lastContent).append('\'');
        sb.append(", lastContentType=").append(lastContentType);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", cTime=").append(cTime);
        sb.append(", displayTime='").append(displayTime).append('\'');
        sb.append(", chatStatus=").append(chatStatus);
        sb.append(", waiterStatus=").append(waiterStatus);
        sb.append(", unReadCount=").append(unReadCount);
        sb.append(", poiName='").append(poiName).append('\'');
        sb.append(", poiId='").append(poiId).append('\'');
        sb.append(", starttime=").append(starttime);
        sb.append(", endtime=").append(endtime);
        sb.append(", systime=").append(systime);
        sb.append(", deleted=").append(deleted);
        sb.append(", cardInfo='").append(cardInfo).append('\'');
        sb.append('}');
        return sb.toString();
    }


    private String userName = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
