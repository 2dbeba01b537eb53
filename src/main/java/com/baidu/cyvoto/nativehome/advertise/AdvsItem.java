/*
 * Serializable record for one advertisement: title and image fill the tile, schema is the URI
 * opened on a tap, and type and external steer the click handling.
 */
package com.baidu.cyvoto.nativehome.advertise;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class AdvsItem implements KeepAttr, Serializable {
	public long id;
	public String title;
	public String image;
	public String schema;
	public long startTime;
	public long endTime;
	public int type;
	public int external;
	public String externalText;
}
