/*
 * Groups image items under one album path and display name; the fields start empty rather than
 * null.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import java.util.ArrayList;

public class AlbumCategory {

	public String categoryPath = "";
	public String categoryName = "";
	public ArrayList<AlbumItem> albumItems = new ArrayList<AlbumItem>();

}
