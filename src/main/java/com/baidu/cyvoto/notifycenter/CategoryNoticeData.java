/*
 * Payload holding the notice tabs, each with its own message block.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CategoryNoticeData implements KeepAttr, Serializable {

    public CategoryNoticeItemTab[] tabs;

}
