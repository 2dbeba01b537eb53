/*
 * Plain serializable record of an id, integer start and end times, a title and content.
 */
package com.baidu.cyvoto.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class TopInfoBean implements KeepAttr,Serializable {

    public int id;
    public int startTime;
    public int endTime;
    public String title;
    public String content;

}
