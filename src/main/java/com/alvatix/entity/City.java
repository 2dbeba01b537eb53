/*
 * A city record compared by id alone, so copies loaded separately match in lists, maps and sets.
 */
package com.alvatix.entity;

/**
 * A city the deals are listed for.
 */
public class City {
	public long id;
	public String name;
	public String shortName;
	public String pinyin;
	public int hot;
	public double latitude;
	public double longitude;

	@Override
	public boolean equals(Object o) {
		return o instanceof City && ((City) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
