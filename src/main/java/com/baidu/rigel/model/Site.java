/*
 * Models one site's chat entry: names, icon, ids, last message and several timestamps, with
 * sorting newest first. updateTime, systime and the cached displayTime are linked: the time
 * setters only act when the new value is larger, and each such change clears displayTime so
 * getDisplayTime rebuilds it on its next call. mergeFrom copies another Site's summary when that
 * one is newer or this one still lacks a name or last content. Several string setters ignore empty
 * input so that known values are not erased.
 */
package com.baidu.rigel.model;

import android.text.TextUtils;

import com.baidu.rigel.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

public class Site implements Comparable {

	// 站点名称
	private String siteName = "";
	// 站点图标
	private String siteIcon = "";
    private String siteId = "";
	private String ucid = "";
	private String bid = "";
	private String bridgeName = "";
	private String bridgeId = "";
	// 站点最后消息内容
	private String lastContent = "";
    // 站点最后消息内容类型
    private int lastContentType;
	// 站点最后消息更新时间
	private long updateTime;
    // 创建时间
    private long cTime;
	// 显示时间
	private String displayTime;
	// 用户聊天状态
	private int chatStatus;
	private int waiterStatus;
	// 站点未读消息数目
	private int unReadCount;
    private String poiName;
    private String poiId;
	// 对话开始时间
	private long starttime;
	// 对话结束时间
	private long endtime;
	// 系统时间
	private long systime;
	// 删除标记
	private int deleted = 0;
	// 卡片内容
	private String cardInfo;
	// db_id
	private long dbId;

	// 按更新时间倒序排列
	public int compareUpdateTime(Site to) {
		// Reverses natural order so sorting puts recent sites first; this.updateTime 5 against 9
		// returns 1, placing the 9 entry ahead.
		if (this.updateTime < to.updateTime) {
			return 1;
		} else if (this.updateTime == to.updateTime) {
			return 0;
		} else {
			return -1;
		}
	}

	public long getDbId() {
		return dbId;
	}

	public void setLastContentType(int type) {
		this.lastContentType = type;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteId() {
		return this.siteId;
	}

	public void setChatStatus(int chatStatus) {
		this.chatStatus = chatStatus;
	}

	public void setUpdateTime(long updateTime) {
		// Equal or older times are ignored; only a strictly larger time replaces updateTime and
		// clears the cached display string.
		if ( updateTime > this.updateTime) {
			this.displayTime = null;
			this.updateTime = updateTime;
		}
	}

	public void mergeFrom(Site site) {
		// Fields are copied by direct assignment, not through the setters, so an empty name or
		// icon on the other site does overwrite this one; systime is still only raised, never
		// lowered.
		if(site.updateTime > updateTime || TextUtils.isEmpty(this.siteName) || TextUtils.isEmpty(lastContent)) {
			unReadCount = site.unReadCount;
			this.lastContent = site.lastContent;
			this.siteName = site.getSiteName();
			this.siteIcon = site.getSiteIcon();
			this.updateTime = site.updateTime;
			this.displayTime = null;
			if(site.systime > systime) {
				this.systime = site.systime;
			}
		}
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public String getUcid() {
		return this.ucid;
	}

	public void setWaiterStatus(int waiterStatus) {
		this.waiterStatus = waiterStatus;
	}

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

	public void setBid(String bid) {
		this.bid = bid;
	}

	@Override
	public int compareTo(Object object) {
		// The argument is cast to Site, so comparing with any other type throws
		// ClassCastException.
		return this.compareUpdateTime((Site) object);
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

	public void setBridgeName(String bridgeName) {
		// Empty or null names are ignored, keeping the previous value.
		if(!TextUtils.isEmpty(bridgeName)) {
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

	public void setSystime(long systime) {
		// Acts only when systime grows; it then replaces updateTime with systime / 1000 whatever
		// its current value, so systime 1,500,000 yields updateTime 1500.
		if(systime > this.systime) {
			this.displayTime = null;
			this.updateTime = systime / 1000L;
			this.systime = systime;
		}
	}

	public void setSiteName(String siteName) {
		if(!TextUtils.isEmpty(siteName)) {
			this.siteName = siteName;
		}
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteIcon(String siteIcon) {
		if(!TextUtils.isEmpty(siteIcon)) {
			this.siteIcon = siteIcon;
		}
	}

	public String getSiteIcon() {
		return siteIcon;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setCardInfo(String cardInfo) {
		// Empty input is ignored; otherwise the text is URL-decoded as UTF-8, and a malformed
		// escape makes URLDecoder throw IllegalArgumentException to the caller.
		if(!TextUtils.isEmpty(cardInfo)) {
			try {
				this.cardInfo = URLDecoder.decode(cardInfo, "UTF-8");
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
        return cTime;
    }

	public int getUnReadCount() {
		return unReadCount;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public long getSystime() {
		return systime;
	}

	public int getDeleted() {
		return deleted;
	}

	public String getCardInfo() {
		return cardInfo;
	}
	
	public String getDisplayTime() {
	    // Returns the cached string until a time setter or mergeFrom clears it.
	    if(!TextUtils.isEmpty(this.displayTime)) {
	        return this.displayTime;
	    }
	    // Builds today's local midnight; MILLISECOND is not reset, so todaySeconds is midnight
	    // plus the current millisecond count, in milliseconds.
	    Calendar now = Calendar.getInstance(); 
	    Calendar today = Calendar.getInstance();;
	    today.set(Calendar.YEAR, now.get(Calendar.YEAR)); 
	    today.set(Calendar.MONTH,now.get(Calendar.MONTH)); 
	    today.set(Calendar.DAY_OF_MONTH,now.get(Calendar.DAY_OF_MONTH)); 
	    today.set( Calendar.HOUR_OF_DAY, 0); 
	    today.set( Calendar.MINUTE, 0); 
	    today.set( Calendar.SECOND, 0); 
	    long todaySeconds =  today.getTimeInMillis();
	    // Compares midnight with updateTime as milliseconds: a negative interval means after
	    // midnight, giving the today label with hours and minutes; under 86,400,000 gives
	    // yesterday, under 172,800,000 the day before, and anything older only month and day. For
	    // example, midnight 1,000,000,000 and updateTime 1,000,500,000 give -500,000, so today.
	    long timeInterval = todaySeconds - this.updateTime;
	    if(timeInterval < 0) {
	        // 今天
	        this.displayTime = "今天 " + TimeFormatter.format(this.updateTime, "HH:mm");
	    } else if(timeInterval < 24*60*60*1000) {
	        // 昨天
	        this.displayTime = "昨天 " + TimeFormatter.format(this.updateTime, "HH:mm");
	    } else if(timeInterval < 2*24*60*60*1000) {
	        // 前天
	        this.displayTime = "前天 " +  TimeFormatter.format(this.updateTime, "HH:mm");
        } else {
            this.displayTime = TimeFormatter.format(this.updateTime, "MM-dd");
        }
        return this.displayTime;
	}

	@Override
	public String toString() {
		// Lists every field, including the cached displayTime, which may be null.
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
}
