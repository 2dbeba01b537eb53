/*
 * Binds one comment entry to its row view. The constructor caches child views once, and bindData
 * is then called for each entry to fill the nickname, date, rating, text, up to eight thumbnails
 * and the first reply. The image rows and the reply block come from ViewStubs. Each stub is
 * inflated the first time an entry needs it; after that it is only switched between VISIBLE and
 * GONE, so the holder can be reused across entries. Tapping a thumbnail goes through onClick,
 * which opens a full-size viewer using the tag that bindData attached to that thumbnail.
 */
package com.baidu.cyvoto.groupondetail.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.comment.CommentContentHolder;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.comment.CommentListOverBean;
import com.baidu.cyvoto.comment.CommentPicUrlBean;
import com.baidu.cyvoto.comment.CommentReplayBean;
import com.baidu.cyvoto.comment.CommentReplyView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购详情页点评item的holder
 */
public class CommentItemHolder implements View.OnClickListener {

	// 昵称
	private TextView nicknameView;
	// 时间
	private TextView timeView;
	// 评分
	private RatingBar scoreBar;
	// 高分展示
	private ImageView superiorIcon;
	// 点评内容
	private CommentContentHolder contentHolder;
	// 点评内容为空时底边距控制
	private TextView contentMarginView;
	// 第1排照片
	private LinearLayout imageRow0;
	// 第2排照片
	private LinearLayout imageRow1;
	// 照片为空时底边距控制
	private TextView imageRowMarginView;
	/**
	 * Thumbnails in display order. The list is empty until a row stub is inflated and grows by
	 * four per row, so index i shows picture i of the entry.
	 */
	private List<NetworkThumbView> imageViews;
	// 有无手机端点评回复容器
	private LinearLayout replyLayout;
	// 手机端回复
	private CommentReplyView replyHolder;
	// 手机端无回复时底边距控制
	private View replyNoUseView;
	// 分隔线
	private View bottomLineView;

	// 父布局
	private View rootView;

	/**
	 * A null view returns early and leaves every field unset. Only views present in the row layout
	 * itself are looked up here; the first image row and the reply block are stubs resolved later
	 * in bindData.
	 */
	public CommentItemHolder(View view) {
		if (null == view) {
			return;
		}

		rootView = view;
		nicknameView = (TextView) view.findViewById(R.id.comment_nickname);
		timeView = (TextView) view.findViewById(R.id.comment_time);
		scoreBar = (RatingBar) view.findViewById(R.id.comment_score);
		superiorIcon = (ImageView) view.findViewById(R.id.comment_superior);
		contentHolder = new CommentContentHolder(
				view.findViewById(R.id.comment_content));
		contentMarginView = (TextView) view
				.findViewById(R.id.comment_content_margin);
		imageRow1 = (LinearLayout) view.findViewById(R.id.comment_image_row_1);
		imageRowMarginView = (TextView) view
				.findViewById(R.id.comment_image_row_margin);
		imageViews = new ArrayList<NetworkThumbView>();
		replyNoUseView = view.findViewById(R.id.comment_reply_nouse);
		bottomLineView = view.findViewById(R.id.comment_bottom_line);
	}

	/*
	 * 绑定数据。 五种情景 1.无回复，无照片 处理内容marginView和imageView为空时显示效果 2.无回复，1至4张照片
	 * 处理照片1排和marginView显示效果 3.无回复，5至8张照片 处理照片1、2排和marginView显示效果 4.有回复，无照片
	 * 5.有回复，有照片
	 */
	public void bindData(CommentListItemBean bean,
			SparseBooleanArray contentExpandStateMaps,
			SparseBooleanArray replyExpandStateMaps, int groupPosition) {
		if (bean == null) {
			return;
		}
		// A null pic_url counts as zero pictures. Example: six pictures take the last branch, so
		// both rows show and the first six of the eight thumbnails are filled.
		int imageNum;
		if (null != bean.pic_url) {
			imageNum = bean.pic_url.length;
		} else {
			imageNum = 0;
		}
		// 是否显示照片(无照片)
		if (imageNum == 0) {
			if (null != imageRow0) {
				imageRow0.setVisibility(View.GONE);
			}
			if (null != imageRow1) {
				imageRow1.setVisibility(View.GONE);
			}
			imageRowMarginView.setVisibility(View.VISIBLE);
			// 是否显示照片第1排(有照片，4张以内)
		} else if (imageNum < 5) {
			if (null == imageRow0) {
				// The null check on imageRow0 keeps the stub from being inflated a second time.
				imageRow0 = (LinearLayout) inflateStub(R.id.groupon_detail_comment_image_row_0);
				addRowZeroImages(imageRow0);
			}
			imageRow0.setVisibility(View.VISIBLE);

			if (null != imageRow1) {
				imageRow1.setVisibility(View.GONE);
			}

			imageRowMarginView.setVisibility(View.GONE);
			// 是否显示照片第2排(有照片，5张及以上)
		} else {
			if (null == imageRow0) {
				imageRow0 = (LinearLayout) inflateStub(R.id.groupon_detail_comment_image_row_0);
				addRowZeroImages(imageRow0);
			}
			imageRow0.setVisibility(View.VISIBLE);

			if (null == imageRow1) {
				imageRow1 = (LinearLayout) inflateStub(R.id.groupon_detail_comment_image_row_1);
			}
			// With the first row present, imageViews holds 4 entries. This check therefore adds
			// the second-row thumbnails once, bringing the list to 8.
			if (imageViews.size() < 8) {
				addRowOneImages(imageRow1);
			}
			imageRow1.setVisibility(View.VISIBLE);

			imageRowMarginView.setVisibility(View.GONE);
		}
		// 填充图片
		for (int i = 0; i < imageViews.size(); i++) {
			if (i < imageNum) {
				imageViews.get(i).setVisibility(View.VISIBLE);
				imageViews.get(i).setOnClickListener(this);
				imageViews.get(i).setImage(bean.pic_url[i].tinyPicUrl);
				CommentListOverBean commentListOverBean = new CommentListOverBean();
				List<String> list = new ArrayList<String>();
				for (CommentPicUrlBean str : bean.pic_url) {
					list.add(str.bigPicUrl);
				}
				commentListOverBean.position = i;
				commentListOverBean.overUrls = list;
				imageViews.get(i).setTag(commentListOverBean);
			} else {
				imageViews.get(i).setVisibility(View.GONE);
				imageViews.get(i).setOnClickListener(null);
			}
		}

		// 填充用户信息
		if (TextUtils.isEmpty(bean.nickname)) {
			nicknameView.setVisibility(View.GONE);
		} else {
			nicknameView.setVisibility(View.VISIBLE);
			nicknameView.setText(bean.nickname);
		}

		timeView.setText(ValueUtil.createDateStringDay(bean.update_time));
		scoreBar.setRating(bean.score);
		// 填充点评内容
		if (TextUtils.isEmpty(bean.content)) {
			contentMarginView.setVisibility(View.VISIBLE);
			contentHolder.getView().setVisibility(View.GONE);
		} else {
			contentMarginView.setVisibility(View.GONE);
			contentHolder.getView().setVisibility(View.VISIBLE);
			contentHolder.bindContent(bean, contentExpandStateMaps,
					groupPosition);
		}

		if (bean.superior > 0) {
			superiorIcon.setVisibility(View.VISIBLE);
		} else {
			superiorIcon.setVisibility(View.GONE);
		}

		// 填充手机端回复
		boolean hasReply = false;
		if (bean != null && bean.reply != null && bean.reply.length > 0) {
			hasReply = true;
		}
		// The reply block and its CommentReplyView are created on first use. Showing the reply
		// hides both spacers, which is why this step runs after the content step. Only reply[0] is
		// displayed, even when the array holds more.
		if (hasReply) {
			if (null == replyLayout) {
				replyLayout = (LinearLayout) inflateStub(R.id.groupon_detail_comment_reply);
				replyHolder = new CommentReplyView(
						replyLayout.findViewById(R.id.comment_reply_content));
			}

			replyLayout.setVisibility(View.VISIBLE);
			replyNoUseView.setVisibility(View.GONE);
			contentMarginView.setVisibility(View.GONE);

			CommentReplayBean replayBean = bean.reply[0];
			replyHolder.bind(replayBean, replyExpandStateMaps,
					groupPosition);
		} else {
			if (null != replyLayout) {
				replyLayout.setVisibility(View.GONE);

			}
			replyNoUseView.setVisibility(View.VISIBLE);
		}

		// 是否是当前用户的点评
		if (bean.isuser == 1) {
			nicknameView.setTextColor(0xffff4978);
			timeView.setTextColor(0xffff4978);
		} else {
			nicknameView.setTextColor(0xff22222b);
			timeView.setTextColor(0xff88888d);
		}
		bottomLineView.setVisibility(bean.hideBottomLine?View.GONE:View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only thumbnails carry a CommentListOverBean tag, so clicks on other views do nothing.
		// The bean travels in the extras under TAG_LIST_OVER. FLAG_ACTIVITY_NEW_TASK lets the
		// start work even when the view's context is not an Activity.
		if (v.getTag() instanceof CommentListOverBean) {
			BNApplication.getInstance().statisticsService()
					.onEvent("DealDeatil_CommentImage_click",
							BNApplication.getInstance().getString(R.string.DealDeatil_CommentImage_click), null, null);

			CommentListOverBean bean = (CommentListOverBean) v.getTag();
			Bundle args = new Bundle();
			args.putSerializable("TAG_LIST_OVER", bean);
			// 生成Intent
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("cyvoto://commentlistover"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(args);
			v.getContext().startActivity(intent);
		}
	}

	/**
	 * Finds the stub under rootView and returns the layout it inflates into. inflate() removes the
	 * stub from the hierarchy, so a second call for the same id would find nothing; callers check
	 * their field first for this reason.
	 */
	private View inflateStub(int stubResId) {
		ViewStub viewStub = (ViewStub) rootView.findViewById(stubResId);
		return viewStub.inflate();
	}

	/**
	 * Registers the first row's four thumbnails at indices 0 to 3. It must run before
	 * addRowOneImages so that list index matches picture position.
	 */
	private void addRowZeroImages(View imageContainer) {
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_0));
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_1));
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_2));
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_3));
	}

	/**
	 * Appends the second row's four thumbnails at indices 4 to 7.
	 */
	private void addRowOneImages(View imageContainer) {
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_4));
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_5));
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_6));
		imageViews.add((NetworkThumbView) imageContainer
				.findViewById(R.id.comment_image_7));
	}


}
