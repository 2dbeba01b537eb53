package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A package of the deal (or a deal of a branch): opens its detail. A row of the search results: opens the gallery of the
 * results at that deal.
 */
final class DealItemClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final Context context;
	private final long dealId;
	private final DealsActivity results;

	DealItemClickListener(BaseDetailFragment fragment, long dealId) {
		this(fragment.context, dealId);
	}

	DealItemClickListener(Context context, long dealId) {
		this.context = context;
		this.dealId = dealId;
		this.results = null;
	}

	DealItemClickListener(DealsActivity results) {
		this.context = null;
		this.dealId = 0;
		this.results = results;
	}

	@Override
	public void onClick(View v) {
		DealGallery.startByDealId(context, dealId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's header row comes first
		int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
		if (index < 0 || index >= results.dealList.size()) {
			return;
		}
		Intent intent = new Intent(results, DealGallery.class);
		intent.putExtra("deal_list_id", new ArrayList<Long>(results.deals.getDealIds()));
		intent.putExtra("cur_index", index);
		intent.putExtra("detail_type", 10);
		results.startActivity(intent);
	}
}
