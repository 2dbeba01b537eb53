/*
 * Serializable bean for one category node. Top-level entries carry their children in second_catg;
 * CategoryListCallback links each child back through parent_catg_id and parent_key.
 */
package com.baidu.cyvoto.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Category implements KeepAttr, Serializable {
	
	private static final long serialVersionUID = 7874909854785107685L;
	
	public Category[] second_catg;
	public int parent_catg_id;
	public String parent_key;

	public String catg_name;
	public String catg_log;
	public int catg_id;
	public String category_name;
	public String category_picurl;
	public long category_id;
	public KeyAndValue[] category;// 细分
	public String key;
	public String schema;// app协议
	/**
	 * New instances start folded.
	 */
	public boolean folded = true;// 是否折叠显示
	/**
	 * Set only on children whose catg_id is 0, copied from the parent's catg_name.
	 */
	public String fake_catg_name;
	public String icon_url;
	public int has_icon;
	public int show_num;
	public static class KeyAndValue implements KeepAttr, Serializable {

		private static final long serialVersionUID = 7975637717694287677L;

		public String key;
		public String value;
	}

	public int getShowNum() {
		return show_num;
	}

}
