/*
 * Mutable holder of per-POI values computed elsewhere and read through public fields; status
 * starts as INVISIBLE and the numeric fields start at zero until set.
 */
package com.baidu.augmentreality.data;

import java.io.Serializable;

public class PoiExtraInfo implements Serializable {

	public enum PoiStatus {
		INVISIBLE, VISIBLE, HOTSPOT
	}

	private static final long serialVersionUID = -6249630012434950657L;
	public double fAngleToEast;
	public double fAngleToEquator;
	public double fDistLatitude;
	public double fDistLongtitude;
	public double fDistToCenter;
	public double fRotateY;
	public double fRotateZ;
	public double fWordDist;
	public double fWorldX;
	public double fWorldY;
	public int nLongitudeIndex;
	public int nTextureIndex;
	public PoiStatus status = PoiStatus.INVISIBLE;

}
