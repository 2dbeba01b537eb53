/*
 * Extends User with a database id, login and creation times, and a bduss string whose presence
 * decides accountType.
 */
package com.baidu.rigel.model;

import android.text.TextUtils;

/**
 * 访客信息
 * 
 *
 */
public class Visitor extends User{
	// db_id
	private long dbId;
	public long getDbId() {
		return dbId;
	}
	public void setDbId(long dbId) {
		this.dbId = dbId;
	}
	// 账号类型，0 匿名 1 登录
	private int accountType = 0;
	// 登录时间
	private long loginTime;
	// 创建时间
	private long cTime;
	// 百度账号
	private String bduss = "";
	/**
	 * Null or empty input resets accountType to 0 and clears the previous bduss. Any other value
	 * sets accountType to 1 and stores the value.
	 */
	public void setBduss(String bduss) {
		if(TextUtils.isEmpty(bduss)) {
			accountType = 0;
			this.bduss = "";
		} else {
			accountType = 1;
			this.bduss = bduss;
		}
	}
	/**
	 * accountType changes only through setBduss; it is 0 until a non-empty bduss is stored.
	 */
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
		return bduss;
	}
	@Override
	public String toString() {
		// Also appends super.toString(), so uid, nickname and avatar appear twice, followed by the
		// runtime class and identity hash code.
		StringBuilder builder = new StringBuilder();
		builder.append("Visitor [");
		builder.append("dbId=").append(dbId);
		builder.append(", accountType=").append(accountType);
		builder.append(", loginTime=").append(loginTime);
		builder.append(", cTime=").append(cTime);
		builder.append(", bduss=").append(bduss);
		builder.append(", getUid()=").append(getUid());
		builder.append(", getNickname()=").append(getNickname());
		builder.append(", getAvatar()=").append(getAvatar());
		builder.append(", toString()=").append(super.toString());
		builder.append(", getClass()=").append(getClass());
		builder.append(", hashCode()=").append(hashCode());
		builder.append("]");
		return builder.toString();
	}
}
