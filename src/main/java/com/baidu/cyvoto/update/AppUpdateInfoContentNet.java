/*
 * Update payload with version, oem, desc, md5sum and file strings plus integer timestamp, force,
 * showrate, interval, frag_num and filesize fields.
 */
package com.baidu.cyvoto.update;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class AppUpdateInfoContentNet implements KeepAttr, Serializable {

    public int timestamp;
    public String version;
    public String oem;

    public String desc;
    public String md5sum;
    public String file;
    public int force;
    public int showrate;
    public int interval;
    public int frag_num;
    public int filesize;

}
