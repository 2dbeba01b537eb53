package com.alvatix.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The day rows of the money history stay open.
 */
final class AccountsGroupClickListener implements ExpandableListView.OnGroupClickListener {
	AccountsGroupClickListener(AccountsActivity activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
