/*
 * Supplies recommended-app rows inflated from app_item. Each row's name, description and icon come
 * from the App at its position, read from the list passed in.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.ImageLoader2;
import com.alvatix.entity.App;

import java.util.List;

/**
 * The recommended apps: icon, name and what it does.
 */
final class AppListAdapter extends BaseAdapter {
	private final Context context;
	private final List<App> apps;
	/**
	 * One loader per adapter, shared by every row it draws.
	 */
	private final ImageLoader2 images = new ImageLoader2();

	AppListAdapter(ApplistActivity activity, Context context, List<App> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public App getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all three of its views are overwritten below.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
		App app = apps.get(position);
		((TextView) view.findViewById(R.id.app_name)).setText(app.name);
		((TextView) view.findViewById(R.id.app_description)).setText(app.description);
		// The icon url fills both of display's url arguments, no_pic is passed as the drawable,
		// and ImageLoader2.shouldLoadImage(context) supplies the last argument.
		images.display((ImageView) view.findViewById(R.id.app_icon), app.iconUrl, app.iconUrl, R.drawable.no_pic,
				ImageLoader2.shouldLoadImage(context));
		return view;
	}
}
