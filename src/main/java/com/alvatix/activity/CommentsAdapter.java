/*
 * Binds each review in the given list to a review row, showing user name, star rating, text and
 * time. The list is held as passed in, and each row's id is the review's own id.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.entity.Comment;
import com.alvatix.util.PriceFormat;

import java.util.List;

/**
 * The reviews of a deal: who, how many stars, what and when.
 */
final class CommentsAdapter extends BaseAdapter {
	private final Context context;
	private final List<Comment> comments;

	CommentsAdapter(CommentsActivity activity, Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return comments.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only when none is given is a new row inflated. Each
		// field below is overwritten, so no old value survives.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_detail_detail_hero_review, parent, false);
		Comment c = comments.get(position);
		((TextView) view.findViewById(R.id.hero_sum_username)).setText(c.userName);
		((RatingBar) view.findViewById(R.id.hero_sum_rating)).setRating(c.rating);
		((TextView) view.findViewById(R.id.hero_sum_rating_text)).setText(c.content);
		((TextView) view.findViewById(R.id.hero_sum_time)).setText(c.time == null || c.time.isEmpty() ? "" : PriceFormat.formatDate(Long.parseLong(c.time)));
		return view;
	}
}
