/*
 * Handles taps in two places, chosen by the constructor. Built with the user tab, every tap opens
 * favourites once checkLogin passes. Built with the favourites screen, the tapped view's id
 * chooses between back, select all and the edit button. Select all and edit both change the
 * adapter's selected ids and mode, then refresh the list.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;

/**
 * On the user tab: the favourites row (after a login). On the favourites screen: back, select all
 * and the edit button.
 */
final class CollectionsClickListener implements View.OnClickListener {
	private final MyAlvatixActivity tab;
	private final CollectionsActivity screen;

	CollectionsClickListener(MyAlvatixActivity tab) {
		this.tab = tab;
		this.screen = null;
	}

	CollectionsClickListener(CollectionsActivity screen, byte unused) {
		this.tab = null;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (tab != null) {
			if (MyAlvatixActivity.checkLogin(tab, R.string.my_collect)) {
				tab.openCollections();
			}
			return;
		}
		switch (v.getId()) {
		case R.id.back_button:
			screen.finishWithTransition();
			break;
		case R.id.cb_selectall:
			// Every saved deal's id is added to the adapter's selection. The count label is then
			// set from the selection's size.
			for (com.alvatix.entity.Deal2 d : screen.selectedDeals) {
				screen.adapter.getSelectedIds().add(d.dealId);
			}
			screen.selectedCountText.setText("已选定" + screen.adapter.getSelectedIds().size() + "个");
			screen.adapter.notifyDataSetChanged();
			break;
		case R.id.btnEdit:
			// The button cycles through three steps. In edit mode it switches the adapter to
			// select mode. With ids selected it asks before deleting. With nothing selected it
			// returns to the normal mode and clears the selection.
			if (screen.editMode) {
				screen.editMode = false;
				screen.adapter.setMode(com.alvatix.adapter.CollectionAdapter.MODE_SELECT);
				screen.editButton.setText("删除");
			} else if (!screen.adapter.getSelectedIds().isEmpty()) {
				screen.showDeleteDialog();
			} else {
				screen.adapter.setMode(com.alvatix.adapter.CollectionAdapter.MODE_NORMAL);
				screen.clearSelection();
				screen.editButton.setText("编辑");
			}
			// The list is refreshed after each branch, so each row's mode and check state are
			// redrawn.
			screen.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
