package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.GroupItem;
import com.alvatix.entity.ListItem;

/**
 * A district (or business area) picked in the area popup: one with areas below it shows them on
 * the right; another is chosen and the list loads again.
 */
final class FilterItemClickListener2 implements AdapterView.OnItemClickListener {
	private final DealListActivity activity;

	FilterItemClickListener2(DealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItem it = activity.listItems.get(position);
		activity.areaAdapter.setSelectedIndex(position);
		if (it instanceof GroupItem && !((GroupItem) it).children.isEmpty()) {
			activity.subItems.clear();
			ListItem whole = new GroupItem(it.id, "全部" + it.name);
			whole.latitude = it.latitude;
			whole.longitude = it.longitude;
			activity.subItems.add(whole);
			activity.subItems.addAll(((GroupItem) it).children);
			activity.subAreaAdapter.notifyDataSetChanged();
			activity.areaPopup.show(activity.sortButton, position, true);
			return;
		}
		activity.areaPopup.dismiss();
		activity.sortButton.setText(it.name);
		activity.queryController.setArea(it, activity.progressDialog);
	}
}
