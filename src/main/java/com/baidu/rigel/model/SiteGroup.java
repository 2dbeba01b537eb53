/*
 * Holds a title and an untyped list of items, with no behavior.
 */
package com.baidu.rigel.model;

import java.util.ArrayList;

public class SiteGroup {
	public String title;
	public ArrayList items;
}
