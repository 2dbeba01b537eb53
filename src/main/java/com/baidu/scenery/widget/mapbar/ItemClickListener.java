/*
 * Callbacks telling when a list item view is selected or deselected.
 */
package com.baidu.scenery.widget.mapbar;

import android.view.View;

public interface ItemClickListener {
	
	/**
	 * Item选择
	 */
	public void onItemSelected(View view);
	
	/**
	 * Item未选择
	 */
	public void onItemDeselected(View view);
}
