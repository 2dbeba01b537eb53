package com.alvatix.activity;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The names offered under a field (the user names logged in with, the invoice contents); every
 * row is offered whatever is typed.
 */
final class HistoryAdapter extends ArrayAdapter<String> {
	private final List<String> names;

	HistoryAdapter(android.content.Context activity, List<String> names) {
		super(activity, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(names));
		this.names = names;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults r = new FilterResults();
				r.values = names;
				r.count = names.size();
				return r;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
