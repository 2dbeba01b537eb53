/*
 * A tap clears the check image in every child row of the list, sets this row's check image, and
 * stores the type of the PayMode tagged on the row as the list's selected mode.
 */
package com.alvatix.thirdparty;

import android.view.View;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.entity.PayMode;

/**
 * A pay mode row: it becomes the chosen mode, and only its mark shows.
 */
final class ModeClickListener implements View.OnClickListener {
	private final PayModeListView list;
	private final View row;
	private final ImageView check;

	ModeClickListener(PayModeListView list, View row, ImageView check) {
		this.list = list;
		this.row = row;
		this.check = check;
	}

	@Override
	public void onClick(View v) {
		// Children without an ImageView under this id are passed over.
		for (int i = 0; i < list.getChildCount(); i++) {
			View other = list.getChildAt(i).findViewById(R.id.pay_mode_check);
			if (other instanceof ImageView) {
				((ImageView) other).setImageDrawable(null);
			}
		}
		check.setImageResource(0x7f02018d);
		// The row must carry a PayMode tag, or the cast fails.
		list.selectedMode = ((PayMode) row.getTag()).type;
	}
}
