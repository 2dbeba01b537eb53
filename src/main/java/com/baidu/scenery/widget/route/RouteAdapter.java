/*
 * Adapts a list of route legs into tab item views for RouteHorizontalScrollView. Each view shows a
 * 1-based index, the leg's start name and a thumbnail built from the image_url in the leg's
 * scene_ext JSON. The adapter also holds the selected position and view, which the scroll view
 * reads and writes as selection changes. The scroll view always asks for fresh views by passing a
 * null convertView.
 */
package com.baidu.scenery.widget.route;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.scenery.R;
import com.baidu.scenery.model.SceneryRouteInfo.Leg;
import com.baidu.scenery.util.ImageLoader;
import com.baidu.scenery.util.SceneryLog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class RouteAdapter extends BaseAdapter {

	private ArrayList<Leg> legs;
	private View selectedView;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no item is selected yet, so the first selectItem call with any index counts as a
	 * change.
	 */
	private int selectedPosition = -1;
	private Activity activity;

	public RouteAdapter(ArrayList<Leg> legs, Activity activity) {
		if (activity != null) {
			this.inflater = activity.getLayoutInflater();
			this.activity = activity;
			this.legs = legs;
		}
	}

	public int getNormalImageId() {
		return R.id.img_normal;
	}

	public View getSelectedView() {
		return selectedView;
	}

	public void setSelectedView(View selectedView) {
		this.selectedView = selectedView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return legs.size();
	}

	@Override
	public Object getItem(int position) {
		return legs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@TargetApi(11)
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		SceneryLog.debug("getview,postion=", "" + position);
		// A recycled view is expected to carry the ViewHolder set by an earlier inflation in its
		// plain tag.
		if (view == null && this.inflater != null) {
			viewHolder = new ViewHolder(this);

			view = this.inflater.inflate(R.layout.route_tab_item, parent, false);

			viewHolder.pressedIcon = (ImageView) view.findViewById(R.id.img_pressed);
			viewHolder.indexText = (TextView) view.findViewById(R.id.img_normal);
			viewHolder.nameText = (TextView) view.findViewById(R.id.text);
			viewHolder.normalLine = view.findViewById(R.id.right_line_normal);
			viewHolder.pressedLine = view.findViewById(R.id.right_line_pressed);
			view.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.normalLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The last leg hides both right-hand divider lines so the strip ends without a trailing
		// separator.
		if (position == getCount() - 1) {
			viewHolder.normalLine.setVisibility(View.GONE);
			viewHolder.pressedLine.setVisibility(View.GONE);
		}

		viewHolder.indexText.setText("" + (position + 1));
		viewHolder.nameText.setText(legs.get(position).start_name);
		String url = null;
		try {
			// Bad JSON, a missing image_url key or a non-string value throws, and the catch below
			// skips the thumbnail, leaving whatever image the layout defines.
			String imageUrl = (String) new JSONObject(legs.get(position).scene_ext).get("image_url");
			String nImageUrl = "";
			// Encoding lets the full image URL sit safely as the value of the src query parameter.
			nImageUrl = URLEncoder.encode(imageUrl, "utf-8");
			String postfix = "&src=";
			url = "http://map.baidu.com/maps/services/thumbnails?width=90&height=90&quality=100" + postfix + nImageUrl;
			// The route_path_bar_normal drawable is passed as the fallback image for the load.
			ImageLoader.load(activity, viewHolder.pressedIcon, url, R.drawable.route_path_bar_normal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

}
