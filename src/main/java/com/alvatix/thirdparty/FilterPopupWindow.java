package com.alvatix.thirdparty;

import android.widget.PopupWindow;

/**
 * The drop-down shared by the search menu's three buttons; it remembers which one opened it.
 */
public class FilterPopupWindow extends PopupWindow {
	private int selectedItem;

	public void selectItem(int item) {
		selectedItem = item;
	}

	public int getSelectedItem() {
		return selectedItem;
	}
}
