/*
 * Binds the summary header of a comment list: star rating, score text, reviewer count and up to
 * three groups of impression tags. The constructor hides the head area, and only bind with a
 * nonzero total shows it. Each group reports tag choices to the page's select listener and reports
 * to this holder as its group listener. This lets the holder keep a checked tag in one group at a
 * time and show the expand button when a group's tags pass its row limit. The expand button
 * switches all groups between limited and unlimited rows and reports only the collapse to the
 * ExpandListener.
 */
package com.baidu.cyvoto.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表头部view
 * 
 */
public class CommentHeaderHolder implements View.OnClickListener, ImpressGroupView.ImpressGroupListener {

	// 头部区域，包括评分等
	private View headView;
	/**
	 * Shown together with headView; both stay GONE until bind receives a bean with a nonzero
	 * total.
	 */
	private View headMarginView;

	private RatingBar ratingBar;
	private TextView scoreView;
	private TextView personView;

	// 印象标签区域
	private List<ImpressGroupView> impressGroups;

	/**
	 * Holds the three groups and is hidden when the bean has no labels.
	 */
	private LinearLayout impressLayout;
	/**
	 * Hidden in onOverMaxRows so that the expand button appears in its place.
	 */
	private TextView impressMarginView;
	private ImageView expandButton;

	// 是否展开印象标签
	private boolean expanded = false;

	/**
	 * Called only when the tags collapse; it may be null, and onClick checks for that.
	 */
	private ExpandListener expandListener;

	/**
	 * A null view returns at once and leaves every field null, so bind and the listener callbacks
	 * need a non-null view here.
	 */
	public CommentHeaderHolder(View view, ImpressGroupView.ImpressSelectListener selectListener, ExpandListener expandListener) {
		if (view == null) {
			return;
		}

		headView = view.findViewById(R.id.comment_list_head_layout);
		// Starts hidden; nothing in this class hides it again after a successful bind.
		headView.setVisibility(View.GONE);
		headMarginView = view.findViewById(R.id.comment_list_head_margin);
		headMarginView.setVisibility(View.GONE);

		ratingBar = (RatingBar) view.findViewById(R.id.comment_list_ratingbar);
		scoreView = (TextView) view.findViewById(R.id.comment_list_score);
		personView = (TextView) view.findViewById(R.id.comment_list_person);

		// There are always three groups, one for each impress view in the layout, so bind shows no
		// more than three labels.
		impressGroups = new ArrayList<ImpressGroupView>();
		impressGroups.add(new ImpressGroupView(view.findViewById(R.id.comment_list_impress_view0)));
		impressGroups.add(new ImpressGroupView(view.findViewById(R.id.comment_list_impress_view1)));
		impressGroups.add(new ImpressGroupView(view.findViewById(R.id.comment_list_impress_view2)));

		for (ImpressGroupView impressView : impressGroups) {
			impressView.setSelectListener(selectListener);
			// Registering this holder lets it uncheck the other groups after a selection and react
			// when a group overflows its rows.
			impressView.setGroupListener(this);
		}

		impressLayout = (LinearLayout) view.findViewById(R.id.comment_list_impress_layout);
		impressMarginView = (TextView) view.findViewById(R.id.comment_list_impress_margin);

		expandButton = (ImageView) view.findViewById(R.id.comment_list_impress_expand);
		expandButton.setOnClickListener(this);

		this.expandListener = expandListener;
	}

	/**
	 * A null bean or a total of 0 leaves the views untouched, so a header that was never bound
	 * stays hidden.
	 */
	public void bind(CommentListHeaderBean bean) {
		if (bean == null || bean.total == 0) {
			return;
		}

		headView.setVisibility(View.VISIBLE);
		headMarginView.setVisibility(View.VISIBLE);

		// The count fills the placeholder in the string resource; for example, a total of 25 puts
		// 25 into the text.
		personView.setText(BNApplication.getInstance().getResources()
				.getString(R.string.comment_list_person_num, bean.total));
		scoreView.setText(bean.average_score_display);
		ratingBar.setRating(bean.average_score);

		if (bean.label == null || bean.label.length == 0) {
			impressLayout.setVisibility(View.GONE);
		} else {
			impressLayout.setVisibility(View.VISIBLE);
			// 绑定印象标签数据
			for (int i = 0; i < impressGroups.size(); i++) {
				if (i < bean.label.length) {
					impressGroups.get(i).setVisibility(View.VISIBLE);
					impressGroups.get(i).bind(bean.label[i]);
				} else {
					impressGroups.get(i).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Switches expanded. Expanding lifts each group's row limit, and collapsing restores it and
	 * notifies expandListener. The analytics event is sent in both directions.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_list_impress_expand) {
			BNApplication.getInstance().statisticsService().onEvent("MoreComment_Tag_Unfold", BNApplication.getInstance().getString(R.string.MoreComment_Tag_Unfold), null,null);
			if (expanded) {
				expanded = false;
				expandButton.setVisibility(View.VISIBLE);
				expandButton.setImageResource(R.drawable.comment_list_arrow_down);
				for (ImpressGroupView impressView : impressGroups) {
					impressView.collapseRows();
				}
				if (expandListener != null) {
					expandListener.onCollapsed();
				}
			} else {
				expanded = true;
				expandButton.setVisibility(View.VISIBLE);
				expandButton.setImageResource(R.drawable.comment_list_arrow_up);
				for (ImpressGroupView impressView : impressGroups) {
					impressView.expandRows();
				}
			}
		}
	}

	/**
	 * Keeps a single checked tag across all groups. The clicked group has already unchecked its
	 * own other boxes, so only the other groups are cleared here.
	 */
	@Override
	public void onGroupSelected(ImpressGroupView impressView) {
		for (ImpressGroupView groupView : impressGroups) {
			if (groupView != impressView) {
				groupView.uncheckAll();
			}
		}
	}

	@Override
	public void onOverMaxRows() {
		impressMarginView.setVisibility(View.GONE);
		expandButton.setVisibility(View.VISIBLE);
	}

	public interface ExpandListener {
		void onCollapsed();
	}
}
