/*
 * Serializable bean for one background image entry. -1 marks an unset id or time, and image starts
 * as the preset image name.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Background implements KeepAttr, Serializable {
    public int id = -1;
    public int startTime = -1;
    public int endTime = -1;
    public String image = "native_travel_home_toutu_preset";
}
