/*
 * Backs the expandable city list with the activity's groups: each group's title is a header row
 * and each city a child row. Both kinds of row are plain TextViews built by one helper, which
 * restyles every view it returns. City rows use the city's id as their child id.
 */
package com.alvatix.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alvatix.entity.City;

/**
 * The city list: a title row a group, a row a city.
 */
final class CityListAdapter extends BaseExpandableListAdapter {
	private final SelectCityActivity activity;

	CityListAdapter(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return activity.groups.size();
	}

	@Override
	public int getChildrenCount(int group) {
		return activity.groups.get(group).getCities().size();
	}

	@Override
	public CityGroup getGroup(int group) {
		return activity.groups.get(group);
	}

	@Override
	public City getChild(int group, int child) {
		return activity.groups.get(group).getCities().get(child);
	}

	@Override
	public long getGroupId(int group) {
		// Group ids are positions, and hasStableIds returns false, so the list does not rely on
		// ids across data changes.
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return getChild(group, child).id;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every style property is set on each call, so a recycled view that last showed a title looks
	 * right as a city, and the other way round.
	 */
	private TextView row(View convertView, boolean title) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// At density 2.0, a title gets 12 px padding with 24 px on the left, and a city gets 24 px
		// on every side.
		int pad = Math.round((title ? 6 : 12) * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(pad * (title ? 2 : 1), pad, pad, pad);
		tv.setTextSize(title ? 13 : 16);
		tv.setBackgroundColor(title ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.WHITE);
		tv.setTextColor(title ? Color.rgb(0x88, 0x88, 0x88) : Color.rgb(0x33, 0x33, 0x33));
		return tv;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, true);
		tv.setText(getGroup(group).title);
		return tv;
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, false);
		tv.setText(getChild(group, child).name);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}
}
