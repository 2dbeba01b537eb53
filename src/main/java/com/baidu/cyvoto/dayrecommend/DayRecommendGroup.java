/*
 * Groupon subclass that adds a numeric date, an integer delState and a recommendDay string to the
 * inherited fields.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.home.model.Groupon;

public class DayRecommendGroup extends Groupon {

	private static final long serialVersionUID = 5376502823757773813L;
	
	public long date;
	public int delState;
	public String recommendDay;
	
}
