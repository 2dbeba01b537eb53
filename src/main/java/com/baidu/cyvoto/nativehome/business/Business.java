/*
 * Serializable data record for one promoted business entry. The business view chooses its layout
 * from the first entry's type and imgType, shows title, subTitle and image, and passes the first
 * activeTime's endTime to a countdown.
 */
package com.baidu.cyvoto.nativehome.business;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Business implements KeepAttr,Serializable{

    private static final long serialVersionUID = 1L;

    public class ActiveTime implements KeepAttr,Serializable{
        public long endTime;// 结束时间
        public long startTime;// 开始时间
    };

    public long id;

    public String title;// 标题

    public String subTitle;// 子标题

    public String image;// 图片

    public int external;
    
    public String externalText;

    public String schema;// schema

    public long startTime;// 展示开始时间

    public long endTime;// 展示结束时间

    public ActiveTime[] activeTime;// 活动有效期

    public int type;

    public int imgType;

}
