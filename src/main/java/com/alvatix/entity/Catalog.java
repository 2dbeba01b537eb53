package com.alvatix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A deal category. Top categories are under ROOT (parent 0); a sub-category shows its parent's
 * icon (displayId). The category ids are the shop's.
 */
public class Catalog implements Serializable {
	public static final Catalog ROOT = new Catalog(0, "全部", -1);
	/** "All categories" of the deal list. */
	public static final Catalog ALL = new Catalog(-1, "全部分类", 0);
	/** The map's category: everything (compared by reference). */
	public static final Catalog DEFAULT = new Catalog(-1, "全部分类", 0);
	public static final Catalog NEARBY = new Catalog(-2, "附近", 0);
	/** A category that shows its own icon. */
	public static final Catalog OWN_ICON = new Catalog(-3, "分类", 0);
	public static final Catalog FOOD = new Catalog(326, "美食", 0);
	public static final Catalog FUN = new Catalog(320, "娱乐", 0);
	public static final Catalog TICKET = new Catalog(377, "电影", 0);
	public static final Catalog HOTEL = new Catalog(345, "酒店", 0);
	public static final Catalog BEAUTY = new Catalog(350, "丽人", 0);
	public static final Catalog SPORTS = new Catalog(360, "运动健身", 0);
	public static final Catalog HOUSE = new Catalog(370, "生活", 0);
	public static final Catalog GROUP_BUY = new Catalog(0, "团购", -1);

	public long id;
	public String name;
	public long parentId;
	public List<Catalog> subCatalogs;
	/** The shops of this category (the map's grid). */
	public List<ListItem> shopItems;

	public Catalog(long id, String name, long parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getParentId() {
		return parentId;
	}

	/** The category whose icon this one shows: its parent when it is a sub-category. */
	public long getDisplayId() {
		return parentId > 0 ? parentId : id;
	}

	public void addSubCatalog(Catalog c) {
		if (subCatalogs == null) {
			subCatalogs = new ArrayList<Catalog>();
		}
		subCatalogs.add(c);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Catalog && ((Catalog) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) id;
	}
}
