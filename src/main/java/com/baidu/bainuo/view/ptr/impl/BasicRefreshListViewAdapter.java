/*
 * Base adapter backed by an ArrayList that is created on first add, where subclasses supply only
 * row views through buildItemView. The mutators change the list without notifying observers, so
 * the list view sees changes only after notifyDataSetChanged.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.bainuo.view.ptr.AutoRefreshListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicRefreshListViewAdapter<Item> extends BaseAdapter implements AutoRefreshListAdapter<Item> {
	
	/**
	 * Null until the first add or setItems; the count is 0 meanwhile.
	 */
	private ArrayList<Item> items;

	@Override
	public void addItems(List<Item> list) {
		if (null != list) {
			if(items == null){
				items = new ArrayList<Item>();
			}
			items.addAll(list);
		}

	}

	@Override
	public void addItem(int position, Item model) {
		if (null != model) {
			if(items == null){
				items = new ArrayList<Item>();
			}
			// A position outside 0..size throws IndexOutOfBoundsException from ArrayList.
			items.add(position,model);
		}
	}

	@Override
	public void resetItems() {
			if(items != null){
				items.clear();
			}
	}

	@Override
	public void delItem(Item model) {
		if (null != model && items != null) {
			// Removes only the first equal element; delItems below removes every element equal to
			// any in the given list.
			items.remove(model);
		}
	}

	@Override
	public void delItems(List<Item> list) {
		if (null != list && items != null) {
			items.removeAll(list);
		}
	}

	@Override
	public ArrayList<Item> getItems() {
		// Returns the backing list itself, so changing it changes the adapter's data; it may be
		// null.
		return items;
	}

	@Override
	public void setItems(ArrayList<Item> items) {
			this.items = items;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Item getItem(int position) {
		// A position past the end gives null; a negative position still throws from ArrayList.get.
		return  items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return buildItemView(getItem(position), position, convertView, parent);
	}

	public abstract View buildItemView(Item item, int position,
			View convertView, ViewGroup parent);

}
