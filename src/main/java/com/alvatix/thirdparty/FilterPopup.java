package com.alvatix.thirdparty;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvatix.R;

/**
 * The drop-down filters of the deal lists: one list (sort orders, distances), or two lists where
 * the right one shows what is below the row picked on the left (categories, areas). The area
 * popup switches between districts and business areas and tells its screen.
 */
public class FilterPopup extends PopupWindow {
	/** The layout with two lists (categories, areas). */
	public static final int AREA_LAYOUT = R.layout.filter_popup_area;
	/** The layout with one list (distances). */
	public static final int DISTANCE_LAYOUT = R.layout.filter_popup_distance;
	private final View content;
	private final ListView list;
	private final ListView subList;
	private ListActivityCallback areaCallback;
	private boolean districtMode = true;

	/** A one-list popup (the choices) in the given layout. */
	public FilterPopup(int layoutId, Activity activity) {
		this(activity, layoutId);
	}

	/** A two-list popup (the categories) in the given layout. */
	public FilterPopup(Activity activity, int layoutId, byte twoLists) {
		this(activity, layoutId);
		if (subList != null) {
			subList.setVisibility(View.VISIBLE);
		}
	}

	/** The area popup: districts or business areas, and the areas below a district. */
	public FilterPopup(Activity activity, ListActivityCallback callback) {
		this(activity, AREA_LAYOUT);
		areaCallback = callback;
		subList.setVisibility(View.VISIBLE);
		View bar = content.findViewById(R.id.popup_mode_bar);
		bar.setVisibility(View.VISIBLE);
		content.findViewById(R.id.popup_mode_district).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode(true);
			}
		});
		content.findViewById(R.id.popup_mode_business).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode(false);
			}
		});
	}

	/** The distance popup. */
	public FilterPopup(Activity activity) {
		this(activity, DISTANCE_LAYOUT);
	}

	private FilterPopup(Activity activity, int layoutId) {
		super(LayoutInflater.from(activity).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		content = getContentView();
		list = (ListView) content.findViewById(R.id.popup_list);
		subList = (ListView) content.findViewById(R.id.popup_sub_list);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
	}

	private void switchMode(boolean district) {
		if (districtMode != district) {
			districtMode = district;
			if (areaCallback != null) {
				areaCallback.onAreaChanged();
			}
		}
	}

	public boolean isDistrictMode() {
		return districtMode;
	}

	public void setDistrictMode(boolean districtMode) {
		this.districtMode = districtMode;
	}

	public void setChoiceAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setListAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setCategoryAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setAreaAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setSubCategoryAdapter(ListAdapter adapter) {
		subList.setAdapter(adapter);
	}

	public void setSubAreaAdapter(ListAdapter adapter) {
		subList.setAdapter(adapter);
	}

	/** Taps on the (left) list. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	/** Taps on the right list. */
	public void setSubListener(AdapterView.OnItemClickListener listener) {
		if (subList != null) {
			subList.setOnItemClickListener(listener);
		}
	}

	/** Drops below the anchor with the left row index picked; the right list shows when hasSub. */
	public void show(View anchor, int index, boolean hasSub) {
		if (list.getAdapter() instanceof SimpleTextAdapter) {
			((SimpleTextAdapter) list.getAdapter()).setSelectedIndex(index);
		}
		list.setSelection(index);
		subList.setVisibility(hasSub ? View.VISIBLE : View.INVISIBLE);
		showAsDropDown(anchor);
	}

	/** Back to districts, nothing picked. */
	public void reset() {
		districtMode = true;
		if (list.getAdapter() instanceof SimpleTextAdapter) {
			((SimpleTextAdapter) list.getAdapter()).setSelectedIndex(-1);
		}
	}
}
