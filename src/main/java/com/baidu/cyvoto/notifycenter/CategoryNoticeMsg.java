/*
 * Message block of a tab: unread count, total and the messages themselves.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CategoryNoticeMsg  implements  KeepAttr,Serializable {
    public int unReadCount;
    public int total;
    public CategoryNoticeItemMsg[] messages;
}
