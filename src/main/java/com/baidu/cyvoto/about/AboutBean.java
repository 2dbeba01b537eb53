/*
 * One dynamic About row: id picks one of four icons (1 to 4), title labels the row, and url opens
 * when it is tapped.
 */
package com.baidu.cyvoto.about;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class AboutBean implements KeepAttr, Serializable{
   
    private static final long serialVersionUID = 7773309460427940179L;
    public String id;
    public String title;
    public String url;

}
