package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Shipped orders (a login first, when needed).
 */
final class PostorderClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	PostorderClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.postorder)) {
			MyAlvatixActivity.openPostorderList(activity);
		}
	}
}
