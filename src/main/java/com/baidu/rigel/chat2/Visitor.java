/*
 * Visitor account: User plus database id, times and credential; the credential decides
 * accountType, and vid is another name for uid.
 */
package com.baidu.rigel.chat2;

import android.text.TextUtils;

/**
 * 访客
 * 
 */
public class Visitor extends User {

    private long dbId;
    /**
     * 0 without a credential, 1 with one; only setBduss changes it.
     */
    private int accountType = 0;
    private long loginTime; // 登录时间
    private long cTime;
    private String bduss = "";

    public long getDbId() {
        return dbId;
    }

    /**
     * For example setBduss("abc") gives accountType 1, and a later setBduss(null) gives 0.
     */
    public void setBduss(String bduss) {
        // An empty value resets accountType to 0 and clears the earlier bduss.
        if(TextUtils.isEmpty(bduss)) {
            accountType = 0;
            this.bduss = "";
        }
        else {
            accountType = 1;
            this.bduss = bduss;
        }
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public long getCTime() {
        return cTime;
    }

    public String getBduss() {
        return this.bduss;
    }

    @Override
    public String toString() {
        // The credential is printed as *** when set and empty otherwise, so logs do not show it;
        // the parent's text and the hash code are appended too.
        return "Visitor [dbId=" + dbId + ", accountType=" + accountType + ", loginTime=" + loginTime + ", cTime="
                + cTime + ", bduss=" + (TextUtils.isEmpty(bduss) ? "" : "***") + ", getUid()=" + getUid()
                + ", getNickname()=" + getNickname()
                + ", getAvatar()=" + getAvatar() + ", toString()=" + super.toString() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + "]";
    }


    public String getVid() {
        return getUid();
    }

    public void setVid(String vid) {
        setUid(vid);
    }
}
