package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * An ad of the home channel views: its link (cont), name and description with their colours, picture.
 */
public class Advert implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String cont;
    public String advName;
    public String advNameColor;
    public String advDesc;
    public String advDescColor;
    public String pictureUrl;
}
