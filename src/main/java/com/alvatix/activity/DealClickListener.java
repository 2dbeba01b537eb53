package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.entity.Deal2;

/**
 * A saved deal: in the normal mode opens its detail (answered with RESULT_OK when it is no longer
 * saved); in the select mode checks or unchecks it.
 */
final class DealClickListener implements View.OnClickListener {
	private final CollectionsActivity activity;

	DealClickListener(CollectionsActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Deal2 deal = activity.selectedDeals.get(position);
		activity.adapter.setClickedPosition(position);
		if (activity.adapter.getMode() == com.alvatix.adapter.CollectionAdapter.MODE_SELECT) {
			if (!activity.adapter.getSelectedIds().remove(deal.dealId)) {
				activity.adapter.getSelectedIds().add(deal.dealId);
			}
			activity.selectedCountText.setText("已选定" + activity.adapter.getSelectedIds().size() + "个");
			activity.adapter.notifyDataSetChanged();
			return;
		}
		Intent intent = new Intent(activity, DealGallery.class);
		intent.putExtra("deal_id", deal.dealId);
		activity.startActivityForResult(intent, 0);
	}
}
