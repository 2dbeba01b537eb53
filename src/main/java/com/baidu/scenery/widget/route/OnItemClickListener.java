/*
 * Callback that receives a tapped route item's view and the index stored in that view's tag.
 */
package com.baidu.scenery.widget.route;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(final View view, final int i);
}
