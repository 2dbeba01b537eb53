/*
 * Holds one city area, either a district or a subway area as marked by type, with its id, name,
 * coordinates and item count. Values are set through assign, which interns the name, and ALL is
 * one shared instance with id -1, no name and district type. Equality compares every field, while
 * the hash uses only id and name, so equal areas always hash alike.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 城市区域
 * 
 */
public class Area implements KeepAttr, Serializable {
	public static final int TYPE_SUBWAY = 1;
	public static final int TYPE_DISTRICT = 0;
	public static final Area ALL;
	static {
		ALL = new Area(-1, null, 0, 0, 0, TYPE_DISTRICT);
	}
	/**
	 * 区域id
	 */
	public long id = -1;
	/**
	 * 区域名称
	 */
	public String name = null;

	/**
	 * item 数量
	 */
	public int count = 0;

	/**
	 * 经度
	 */
	public double longitude = 0;

	/**
	 * 纬度
	 */
	public double latitude = 0;

	/**
	 * 商圈或者地铁
	 */
	public int type = TYPE_DISTRICT;

	public Area() {
	}

	public Area(long id, String name, double longitude, double latitude, int count, int type) {
		assign(id, name, longitude, latitude, count, type);
	}

	protected void assign(long id, String name, double longitude, double latitude, int count, int type) {
		this.id = id;
		// Interning makes equal names share one String instance; a null name is kept as null.
		this.name = name == null ? null : name.intern();
		this.longitude = longitude;
		this.latitude = latitude;
		this.count = count;
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[id=").append(id).append(", name=").append(name).append(", lon=").append(longitude).append(", latitude=")
				.append(latitude).append(", count=").append(count).append(",type =").append(type).append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high and low halves; for ALL's id of -1
		// the halves cancel and this term adds 0.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Area other = (Area) obj;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		// Unlike hashCode, count, coordinates and type are also compared, so two areas with the
		// same id and name but different counts are unequal yet share a hash.
		if (count != other.count)
			return false;
		if (longitude != other.longitude)
			return false;
		if (latitude != other.latitude)
			return false;
		if (type != other.type)
			return false;
		return true;
	}
}
