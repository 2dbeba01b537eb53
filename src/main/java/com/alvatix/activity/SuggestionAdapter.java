/*
 * Adapter and pass-through filter for the search suggestion dropdown. It shows the keyword of each
 * entry in a list that the caller owns and fills. The filter does no matching of its own: it
 * returns that same list and only triggers a redraw. Whatever the caller has put in the list is
 * what the dropdown shows.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alvatix.entity.SearchSuggestion;

import java.util.List;

/**
 * The suggestions under the search input. The list is filled by the input's watcher, so the
 * filter hands the list back as it is.
 */
final class SuggestionAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final List<SearchSuggestion> suggestions;

	SuggestionAdapter(DealSearchActivity activity, Context context, List<SearchSuggestion> suggestions) {
		this.context = context;
		// The list is held by reference, so entries the caller adds or clears appear on the next
		// redraw.
		this.suggestions = suggestions;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public SearchSuggestion getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be the one-line dropdown TextView inflated here.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
		view.setText(getItem(position).keyword);
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is ignored; the results point at the live list, not a copy.
				results.values = suggestions;
				results.count = suggestions.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// When a suggestion is picked, the input receives its keyword rather than the
				// object's toString.
				return ((SearchSuggestion) resultValue).keyword;
			}
		};
	}
}
