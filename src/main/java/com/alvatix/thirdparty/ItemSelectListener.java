package com.alvatix.thirdparty;

import android.view.View;

/**
 * Told which item of a HorizontalGridView was picked.
 */
public interface ItemSelectListener {
	void onItemSelected(View item, int index);
}
