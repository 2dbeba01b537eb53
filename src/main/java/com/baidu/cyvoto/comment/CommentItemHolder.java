/*
 * Binds one comment row: nickname, date, star score, a mark shown when superior is positive, the
 * text content, up to eight thumbnails in two rows, and the first reply. Each visible thumbnail is
 * tagged with a CommentListOverBean that holds its index and every large-image URL. onClick reads
 * that tag and opens a view intent with the bean as a serializable extra. Margin views take the
 * place of the content, the image rows or the reply when those are absent, which keeps the spacing
 * the same.
 */
package com.baidu.cyvoto.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的每一项view
 * 
 */
public class CommentItemHolder implements View.OnClickListener {

	/**
	 * Kept so that setVisibility can show or hide the whole row.
	 */
	private View rootView;

	private TextView nicknameView;
	private TextView timeView;
	private RatingBar ratingBar;
	private ImageView superiorIcon;

	private CommentContentHolder contentHolder;
	private TextView contentMarginView;

	private LinearLayout imageRow0;
	private LinearLayout imageRow1;
	private TextView imageRowMargin;

	/**
	 * Eight slots, indices 0 to 7, so a comment shows at most eight pictures. bind shows the
	 * second row only when there are five or more.
	 */
	private List<NetworkThumbView> thumbViews;

	private CommentReplyView replyHolder;
	private LinearLayout replyLayout;
	/**
	 * Swapped with replyLayout: this view is shown when there is no reply.
	 */
	private View replyNoUseView;

	/**
	 * A null view returns at once with every field null, so bind and setVisibility need a non-null
	 * view.
	 */
	public CommentItemHolder(View view) {
		if (view == null) {
			return;
		}
		
		rootView = view;

		nicknameView = (TextView) view.findViewById(R.id.comment_nickname);
		timeView = (TextView) view.findViewById(R.id.comment_time);
		ratingBar = (RatingBar) view.findViewById(R.id.comment_score);
		superiorIcon = (ImageView) view.findViewById(R.id.comment_superior);

		View contentView = view.findViewById(R.id.comment_content);
		contentHolder = new CommentContentHolder(contentView);
		contentMarginView = (TextView) view.findViewById(R.id.comment_content_margin);

		imageRow0 = (LinearLayout) view.findViewById(R.id.comment_image_row_0);
		imageRow1 = (LinearLayout) view.findViewById(R.id.comment_image_row_1);
		imageRowMargin = (TextView) view.findViewById(R.id.comment_image_row_margin);

		thumbViews = new ArrayList<NetworkThumbView>();
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_0));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_1));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_2));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_3));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_4));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_5));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_6));
		thumbViews.add((NetworkThumbView) view.findViewById(R.id.comment_image_7));

		replyHolder = new CommentReplyView(view.findViewById(R.id.comment_reply_content));
		replyLayout = (LinearLayout) view.findViewById(R.id.comment_replay_layout);

		replyNoUseView = view.findViewById(R.id.comment_reply_nouse);

		View lineView = view.findViewById(R.id.comment_bottom_line);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
		// Sets the bottom line's left inset to 12 dp, converted to pixels for the device's
		// density.
		params.leftMargin = DisplayUtils.dip2px(view.getContext(), 12.0f);
	}

	public void bind(CommentListItemBean bean) {
		if (bean == null) {
			return;
		}

		// A null pic_url counts as zero pictures.
		int number = 0;
		if(bean.pic_url != null){
			number = bean.pic_url.length;
		}
		
		// With zero pictures both rows are hidden and the margin shows. One to four pictures use
		// row 0 only, and five or more show both rows.
		if (number == 0) {
			imageRow0.setVisibility(View.GONE);
			imageRow1.setVisibility(View.GONE);
			imageRowMargin.setVisibility(View.VISIBLE);
		} else if (number < 5) {
			imageRow0.setVisibility(View.VISIBLE);
			imageRow1.setVisibility(View.GONE);
			imageRowMargin.setVisibility(View.GONE);
		} else {
			imageRow0.setVisibility(View.VISIBLE);
			imageRow1.setVisibility(View.VISIBLE);
			imageRowMargin.setVisibility(View.GONE);
		}

		// Slots without a picture become INVISIBLE, so they keep their space, and they lose their
		// click listener. A tap on an empty slot then does nothing, even if an earlier bind tagged
		// it.
		for (int i = 0; i < thumbViews.size(); i++) {
			if (i < number) {
				thumbViews.get(i).setVisibility(View.VISIBLE);
				thumbViews.get(i).setOnClickListener(this);
				thumbViews.get(i).setImage(bean.pic_url[i].tinyPicUrl);

				// Each tag gets the full list of large URLs plus its own position. For example,
				// the third of five thumbnails stores position 2 and five URLs, so the viewer can
				// open at that image.
				CommentListOverBean overBean = new CommentListOverBean();
				List<String> urls = new ArrayList<String>();
				for (CommentPicUrlBean picUrlBean : bean.pic_url) {
					urls.add(picUrlBean.bigPicUrl);
				}
				overBean.position = i;
				overBean.overUrls = urls;
				thumbViews.get(i).setTag(overBean);
			} else {
				thumbViews.get(i).setVisibility(View.INVISIBLE);
				thumbViews.get(i).setOnClickListener(null);
			}
		}
		if (TextUtils.isEmpty(bean.nickname)) {
			nicknameView.setVisibility(View.GONE);
		} else {
			nicknameView.setVisibility(View.VISIBLE);
			nicknameView.setText(bean.nickname);
		}
		// update_time is turned into a day string by ValueUtil.
		timeView.setText(ValueUtil.createDateStringDay(bean.update_time));
		ratingBar.setRating(bean.score);

		// When the content is empty, the margin view takes the place of the content holder.
		if (TextUtils.isEmpty(bean.content)) {
			contentMarginView.setVisibility(View.VISIBLE);
			contentHolder.getView().setVisibility(View.GONE);
		} else {
			contentMarginView.setVisibility(View.GONE);
			contentHolder.getView().setVisibility(View.VISIBLE);
			contentHolder.bindContent(bean, null, 0);
		}

		if (bean.superior > 0) {
			superiorIcon.setVisibility(View.VISIBLE);
		} else {
			superiorIcon.setVisibility(View.GONE);
		}

		// Only the first reply is shown. A reply also hides contentMarginView, which overrides the
		// content branch above, so these two steps must stay in this order.
		if (bean == null || bean.reply == null || bean.reply.length <= 0) {
			replyNoUseView.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.GONE);
		} else {
			replyLayout.setVisibility(View.VISIBLE);
			CommentReplayBean replyBean = bean.reply[0];
			replyNoUseView.setVisibility(View.GONE);
			contentMarginView.setVisibility(View.GONE);

			replyHolder.bind(replyBean, null, 0);
		}

		// When isuser is 1, the nickname and time get a highlight color. Every bind sets both
		// colors, so a row that is bound again does not keep the old highlight.
		if (bean.isuser == 1) {
			nicknameView.setTextColor(0xffff4978);
			timeView.setTextColor(0xffff4978);
		} else {
			nicknameView.setTextColor(0xff22222b);
			timeView.setTextColor(0xff88888d);
		}
	}

	/**
	 * 设置该评论布局的可见性
	 * 
	 * @param v
	 */
	public void setVisibility(int v) {
		rootView.setVisibility(v);
	}

	@Override
	public void onClick(View v) {
		// Only tagged thumbnails react. FLAG_ACTIVITY_NEW_TASK lets startActivity work from the
		// view's context even when that context is not an Activity.
		if (v.getTag() instanceof CommentListOverBean) {
			BNApplication.getInstance().statisticsService().onEvent("DealDeatil_CommentImage_click", BNApplication.getInstance().getString(R.string.DealDeatil_CommentImage_click), null, null);
			CommentListOverBean bean = (CommentListOverBean) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("TAG_LIST_OVER", bean);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://commentlistover"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			v.getContext().startActivity(intent);
		}
	}
}
