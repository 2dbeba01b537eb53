/*
 * Fills a tuan-detail section from a CommentDetailBean: a star bar with score text, a
 * comment-count or rater-count line, and a wrapping row of impression tags. initView must run
 * first, because it looks up every view field and attaches the click listener that updateView's
 * branches toggle. updateView hides the whole root and reports empty to stateListener when there
 * is no owner, no model, or neither raters nor a positive score. Otherwise it shows the root and
 * fills each part, rebuilding the impression tags from the model's expression_label array. A click
 * reports action 18 to statisticsListener and opens a commentlist URI built from the model's
 * deal_id.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.comment.ImpressItem;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.GrouponDetailAutoWrapLayout;
import com.alvatix.R;

public class CommentSectionController extends ViewControllerBase<CommentDetailBean> {

	@Override
	protected void initView() {
		rootView = getRootView();
		impressWrapLayout = (GrouponDetailAutoWrapLayout)findViewById(R.id.comment_tuan_impress_wrap);
		impressWrapLayout.setViewSpacingHorizontalResId(R.dimen.groupon_detail_impress_spacing_horizontal);
		impressWrapLayout.setViewSpacingVerticalResId(R.dimen.groupon_detail_impress_spacing_vertical);

		impressLayout = (LinearLayout)findViewById(R.id.comment_tuan_impress_layout);

		commentLayout = findViewById(R.id.comment_layout);
		commentCountView = (TextView)findViewById(R.id.groupon_detail_comment_count);

		scoreCountView = (TextView)findViewById(R.id.commentScoreCountNew);
		scoreRatingBar = (RatingBar)findViewById(R.id.commentScoreNew);

		// The listener reads getModel() when it is clicked, not when it is created, so it always
		// uses the model of the latest update.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (statisticsListener != null) {
					statisticsListener.onAction(18, null);
				}

				// With an empty deal_id the list is still opened, just with an empty tuanid
				// parameter.
				if(!ValueUtil.isEmpty(getModel().deal_id)) {
					Uri uri = Uri.parse("cyvoto://commentlist?tuanid=" + getModel().deal_id);//团的数字ID号
					getOwner().startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}else{
					Uri uri = Uri.parse("cyvoto://commentlist?tuanid=");//团的数字ID号
					getOwner().startActivity(new Intent(Intent.ACTION_VIEW, uri));

				}

			}
		};

		commentLayout.setOnClickListener(mOnClickListener);
	}

	private View commentLayout;

	private TextView commentCountView;

	private TextView scoreCountView;

	private RatingBar scoreRatingBar;

	private LinearLayout impressLayout;

	private GrouponDetailAutoWrapLayout impressWrapLayout;

	private View.OnClickListener mOnClickListener;

	private View rootView;

	public CommentSectionController(Activity owner, View container) {
		super(owner, container);
	}

	@Override
	protected void updateView() {

		Activity activity = getOwner();
		if (activity == null) {
			rootView.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}
		CommentDetailBean bean = getModel();
		if (bean == null) {
			rootView.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}

		// The section is hidden only when both values are non-positive: user_num 0 with
		// average_score 0 hides it, but user_num 0 with average_score 4.5 shows it.
		if (bean.user_num <= 0 && bean.average_score <= 0) {
			rootView.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}

		rootView.setVisibility(View.VISIBLE);
		if (stateListener != null) {
			stateListener.setEmpty(false);
		}

		// 全局平均得分图标
		if (bean.average_score >= 0) {
			// A score of 0 reaches this branch when user_num is positive, and shows an empty star
			// bar.
			scoreRatingBar.setVisibility(View.VISIBLE);
			scoreCountView.setVisibility(View.VISIBLE);

			scoreRatingBar.setRating(bean.average_score);
			if (!ValueUtil.isEmpty(bean.average_score_display)) {
				scoreCountView.setText(bean.average_score_display);
			} else {
				// The text is cleared so that a display string from an earlier model does not stay
				// on screen.
				scoreCountView.setText("");
			}
		} else {
			// INVISIBLE keeps the row's space in the layout. This is reached only when
			// average_score is negative and user_num is positive.
			scoreRatingBar.setVisibility(View.INVISIBLE);
			scoreCountView.setVisibility(View.INVISIBLE);
		}

		// 全局评论数
		if (bean.comment > 0) {
			commentCountView.setTextColor(0xff55555d);
			commentCountView.setText(activity.getString(R.string.tuan_detial_comment_count, bean.comment));
			commentCountView.setVisibility(View.VISIBLE);
			// 有评论内容时，有一个向右的箭头
			commentCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.groupon_detail_icon_arrow_gray_right,
					0);
			// Only this branch makes the comment area clickable, so the click listener fires only
			// when there are written comments.
			commentLayout.setClickable(true);
		} else if (bean.user_num >= 0) {
			// With no comments but zero or more raters, a lighter line shows the rater count with
			// no arrow, and clicks are turned off.
			commentCountView.setTextColor(0xff88888d);
			commentCountView.setText(activity.getString(R.string.tuan_detial_rate_count, bean.user_num));
			commentCountView.setVisibility(View.VISIBLE);
			commentCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			commentLayout.setClickable(false);
		} else {
			// When user_num is negative and there are no comments, clickability is left as an
			// earlier update set it.
			commentCountView.setVisibility(View.INVISIBLE);
		}

		// 印象数
		showImpressItems(activity, bean.expression_label);
	}

	/**
	 * 显示印象
	 */
	private void showImpressItems(final Context context, final ImpressItem[] impressItems) {
		// When the array is null or empty, the tags are only hidden; any views from an earlier
		// update stay in the layout.
		if (impressItems == null || impressItems.length == 0) {
			impressWrapLayout.setVisibility(View.GONE);
			return;
		}

		// Old tags are removed first so that repeated updates do not pile up duplicates.
		impressWrapLayout.removeAllViews();
		impressWrapLayout.setVisibility(View.VISIBLE);

		final LayoutInflater inflateor = LayoutInflater.from(context);
		for (ImpressItem item : impressItems) {
			View itemView = createImpressItemView(inflateor, impressWrapLayout, item);
			impressWrapLayout.addView(itemView);
		}
	}

	/**
	 * Type 1 uses the "good" layout and every other type value uses the "bad" one. Each layout is
	 * inflated with attachToRoot false, so the caller adds the returned view itself.
	 */
	private static View createImpressItemView(final LayoutInflater inflater, final ViewGroup container, ImpressItem item) {
		View itemView = null;
		TextView itemTextView = null;
		if (item.type == 1) {
			itemView = inflater.inflate(R.layout.groupon_detail_comment_impress_good_view, container, false);
			itemTextView = (TextView)itemView.findViewById(R.id.groupon_detail_comment_impress_good);
		} else {
			itemView = inflater.inflate(R.layout.groupon_detail_comment_impress_bad_view, container, false);
			itemTextView = (TextView)itemView
					.findViewById(R.id.groupon_detail_comment_impress_bad);
		}
		// The string resource is formatted with the description and then the count, in that order.
		itemTextView.setText(inflater.getContext().getString(R.string.comment_impress_item_txt, item.desc, item.num));
		// The tag holds the ImpressItem itself, so code that gets the TextView can reach the data
		// behind it.
		itemTextView.setTag(item);
		return itemView;
	}

}
