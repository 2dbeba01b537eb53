/*
 * One notice message; the row view also writes its edit and swipe state back into it.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CategoryNoticeItemMsg implements KeepAttr, Serializable {
    public String title;
    public String content;
    /**
     * Seconds; the row multiplies by 1000 before formatting.
     */
    public long pushTime;
    public String redirect;
    public long pid;
    public String msgId;
    public int isEdit;
    public int delState;// 删除状态 0:no 1:delete
    public boolean readed;

}
