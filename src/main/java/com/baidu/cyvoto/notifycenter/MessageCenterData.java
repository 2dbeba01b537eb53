/*
 * Holds an int unread count and a long time value as plain public fields.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class MessageCenterData implements KeepAttr , Serializable{
    public int unReadnum;
    public long latelyTime;
}
