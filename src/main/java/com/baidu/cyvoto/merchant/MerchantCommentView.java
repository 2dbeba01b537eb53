/*
 * Renders a merchant's comment summary from a CommentDetailBean: reviewer count, average score and
 * rating, a row of selectable impression labels, up to three comment rows and a view-all entry.
 * The root LinearLayout starts empty. The first bind that has reviewers or comments adds a spacer
 * and the inflated detail layout, then initView looks up the child views, so findViewById and the
 * fields it sets are usable only after that. Impression check boxes act as a single-choice group,
 * and both the selection and the view-all click go to the CommentActionListener set by the
 * controller.
 */
package com.baidu.cyvoto.merchant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.comment.AutoWrapLayout;
import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.comment.CommentItemHolder;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.comment.ImpressItem;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.app.BDApplication;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class MerchantCommentView extends PageView<MerchantDetailCommentModel> implements
        View.OnClickListener {
    private RelativeLayout viewClickLayout;
    private LinearLayout rootLayout;
    private LinearLayout listLayout;
    private LinearLayout impressLayout;
    private AutoWrapLayout impressWrapLayout;

    /**
     * Every impression box created, in creation order; used to keep single selection and by
     * clear().
     */
    private List<CheckBox> impressCheckBoxes;
    /**
     * Holders for the three fixed comment rows in the inflated layout; bindCommentItems fills at
     * most this many.
     */
    private List<CommentItemHolder> commentItemViews;

    private TextView personText;
    private RatingBar ratingBar;
    private TextView scoreText;
    /**
     * The box whose item has an empty description, labelled 全部 and checked when created.
     */
    private CheckBox allCheckBox;

    private LinearLayout viewAllLayout;
    private TextView viewAllText;
    private CommentActionListener actionListener;

    /**
     * Comment picture width in pixels, read from resources in initView.
     */
    private int picWidth;

    /**
     * Last bean bound; read again by the delayed comment-row binding.
     */
    private CommentDetailBean commentDetailBean;

    public MerchantCommentView(PageCtrl<MerchantDetailCommentModel, ?> ctrl) {
        super(ctrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Returns an empty vertical container; the content is added later in bindCommentDetail.
        rootLayout = new LinearLayout(inflater.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        return rootLayout;
    }

    /**
     * Searches only inside rootLayout, so it returns null before the detail layout has been added.
     */
    private View findViewById(int viewId) {
        return rootLayout.findViewById(viewId);
    }

    /**
     * True until bindCommentDetail has added content; the controller uses this to decide whether
     * to show a loading dialog.
     */
    public boolean isEmpty() {
        return rootLayout == null || rootLayout.getChildCount() <= 0;
    }

    /**
     * Must run after the detail layout is added to rootLayout, because every lookup goes through
     * it. The three list item ids map in order to holders 0, 1 and 2.
     */
    protected void initView() {

        setVisibility(View.GONE);

        impressCheckBoxes = new ArrayList<CheckBox>();
        commentItemViews = new ArrayList<CommentItemHolder>();

        personText = (TextView) findViewById(R.id.comment_tuan_person);
        ratingBar = (RatingBar) findViewById(R.id.comment_tuan_ratingbar);
        scoreText = (TextView) findViewById(R.id.comment_tuan_score);

        impressLayout = (LinearLayout) findViewById(R.id.comment_tuan_impress_layout);
        impressWrapLayout = (AutoWrapLayout) findViewById(R.id.comment_tuan_impress_wrap);
        listLayout = (LinearLayout) findViewById(R.id.comment_tuan_list_layout);

        commentItemViews.add(new CommentItemHolder(findViewById(R.id.comment_tuan_list_item0)));
        commentItemViews.add(new CommentItemHolder(findViewById(R.id.comment_tuan_list_item1)));
        commentItemViews.add(new CommentItemHolder(findViewById(R.id.comment_tuan_list_item2)));

        viewAllText = (TextView) findViewById(R.id.comment_tuan_view_all);
        viewAllLayout = (LinearLayout) findViewById(R.id.comment_view_all_layout);
        viewClickLayout = (RelativeLayout) findViewById(R.id.comment_view_click_layout);
        viewClickLayout.setOnClickListener(this);

        picWidth = BNApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.comment_list_pic_width);
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void updateView() {
    }

    /**
     * Unchecks every impression box, the 全部 box included. setChecked does not fire the click
     * listener, so nothing is reported to actionListener.
     */
    public void clear() {
        if (impressCheckBoxes != null) {
            for (CheckBox checkBox : impressCheckBoxes) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

        // Events that arrive after the view has lost its activity are dropped, and other event
        // types are ignored.
        if (event != null && getActivity() != null) {
            if (MerchantDetailCommentModel.CommentChangeEvent.class.isInstance(event)) {
                bindCommentDetail(((MerchantDetailCommentModel.CommentChangeEvent) event).mData);
            }
        }
    }

    public void bindCommentDetail(CommentDetailBean bean) {
        // A missing activity or bean hides the block.
        if (getActivity() == null || bean == null) {
            setVisibility(View.GONE);
        } else {
            commentDetailBean = bean;
            // With user_num 0 and comment 0 the block stays hidden and no content is inflated.
            if (commentDetailBean.user_num == 0
                    && commentDetailBean.comment == 0) {
                setVisibility(View.GONE);
            } else {
                // Inflates the spacer and the detail layout only on the first bind, so later binds
                // reuse the same views.
                if (rootLayout.getChildCount() <= 0) {
                    View spaiseView = new View(rootLayout.getContext());
                    spaiseView.setBackgroundColor(rootLayout.getContext().getResources().getColor(R.color.merchant_detail_backgroud));
                    rootLayout.addView(spaiseView, ViewGroup.LayoutParams.MATCH_PARENT, rootLayout.getContext().getResources().getDimensionPixelSize(R.dimen.merchant_detail_split_space_height));
                    View contentView = View.inflate(rootLayout.getContext(), R.layout.tuan_detail_comment_detail, null);
                    rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    initView();
                }
                personText.setText(formatCountText(R.string.comment_tuan_person_num,
                        commentDetailBean.user_num));
                scoreText.setText(commentDetailBean.average_score_display);
                ratingBar.setRating(commentDetailBean.average_score);

                // Three rows are shown inline, so view-all appears only for more than three
                // comments. With comment 5 it shows and formats the count 5; with 3 it is hidden.
                if (commentDetailBean.comment > 3) {
                    viewAllLayout.setVisibility(View.VISIBLE);
                    viewAllText.setText(formatCountText(R.string.comment_tuan_view_all,
                            commentDetailBean.comment));
                } else {
                    viewAllLayout.setVisibility(View.GONE);
                }
                bindImpressItems(commentDetailBean.expression_label);
                Log.d("MobileNet", "Time " + System.currentTimeMillis());

                // On a mobile connection, provided a first holder exists, row binding is posted to
                // the root's message queue with a 2 ms delay instead of running now. The runnable
                // re-checks the activity and the bean because the page may have gone away in
                // between.
                if (isMobileNetConnect() && commentItemViews != null && commentItemViews.size() > 0 && commentItemViews.get(0) != null) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("MobileNet", "Time "+ System.currentTimeMillis());
                            if (UiUtil.checkActivity(getActivity()) && commentDetailBean != null) {
                                bindCommentItems(commentDetailBean.label_detail_comment);
                            }
                        }
                    }, 2);
                } else {
                    bindCommentItems(commentDetailBean.label_detail_comment);
                }
            }
        }

    }

    /**
     * True only when the active network is available and of the mobile type. It is false with no
     * activity, no connectivity service or no active network.
     */
    public boolean isMobileNetConnect() {
        Context context = getActivity();
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) BDApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connect = false;
        if (manager != null) {
            final NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    connect = true;
                }
            }
        }
        return connect;
    }

    private void setVisibility(int newVisibility) {
        // Does nothing before onCreateView has built the root.
        if (rootLayout != null) {
            rootLayout.setVisibility(newVisibility);
        }
    }

    private CharSequence formatCountText(int resId, int num) {
        // Fills the count into a format string from the activity's resources. Returns an empty
        // string when the activity is missing or fails UiUtil.checkActivity.
        return getActivity() != null && UiUtil.checkActivity(getActivity()) ? getActivity()
                .getString(resId, num) : "";
    }

    private void bindImpressItems(ImpressItem[] expressionLabel) {
        // A null or empty label array hides the impression area.
        if (expressionLabel == null || expressionLabel.length == 0) {
            impressLayout.setVisibility(View.GONE);
        } else {
            // if it already has items, no need to add view more
            if (impressWrapLayout.getChildCount() <= 0) {
                // Labels are built only while the wrap layout is empty. Later binds keep the
                // existing boxes and their check state, even if the label array differs.
                impressWrapLayout.removeAllViews();
                impressLayout.setVisibility(View.VISIBLE);
                for (ImpressItem item : expressionLabel) {
                    impressWrapLayout.addView(createImpressView(item));
                }
            }
        }
    }

    private void bindCommentItems(CommentListItemBean[] items) {
        if (items == null || items.length == 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            // Holder i shows items[i], and holders past the array end are hidden. For example, two
            // items fill holders 0 and 1 and hide holder 2, and items beyond the third are never
            // shown.
            for (int i = 0; i < commentItemViews.size(); i++) {
                if (i < items.length) {
                    commentItemViews.get(i).setVisibility(View.VISIBLE);
                    commentItemViews.get(i).bind(items[i]);
                } else {
                    commentItemViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private View createImpressView(ImpressItem item) {
        if (getActivity() != null && !UiUtil.checkActivity(getActivity())) {
            return null;
        }
        View layout = null;
        CheckBox checkBox = null;
        // Type 1 uses the good-impression layout; any other type uses the bad one.
        if (item.type == 1) {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.comment_impress_good_view,
                    null);
            checkBox = (CheckBox) layout.findViewById(R.id.comment_impress_good_box);
        } else {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.comment_impress_bad_view,
                    null);
            checkBox = (CheckBox) layout.findViewById(R.id.comment_impress_bad_box);
        }
        Context context = BNApplication.getInstance();

        // An item without a description becomes the 全部 box, checked by default. Other items show
        // their description and count through the comment_impress_item_txt format.
        if (ValueUtil.isEmpty(item.desc)) {
            checkBox.setText("全部");
            this.allCheckBox = checkBox;
            this.allCheckBox.setChecked(true);
        } else {
            checkBox.setText(context.getString(R.string.comment_impress_item_txt, item.desc,
                    item.num));
        }
        checkBox.setOnClickListener(this);
        // The item is kept as the box's tag so a click can report it to the listener.
        checkBox.setTag(item);
        impressCheckBoxes.add(checkBox);
        return layout;
    }

    /**
     * Checking a box reports its tagged item, and unchecking it reports null, which the controller
     * passes on as an unfiltered load. Every other box is then unchecked, so at most one stays
     * selected.
     */
    private void onCheckBoxClicked(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            if (actionListener != null) {
                actionListener.onImpressSelected((ImpressItem) checkBox.getTag());
            }
        } else {
            if (actionListener != null) {
                actionListener.onImpressSelected(null);
            }
        }

        for (CheckBox box : impressCheckBoxes) {
            if (box != checkBox) {
                box.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The view-all row goes to onViewAllClicked and any check box goes to the selection
        // handler; other views are ignored.
        if (v.getId() == R.id.comment_view_click_layout) {
            if (actionListener != null) {
                actionListener.onViewAllClicked();
            }
        } else if (v instanceof CheckBox) {
            onCheckBoxClicked((CheckBox) v);
        }
    }

    /**
     * Implemented by the controller. onImpressSelected receives null when the selection is
     * cleared.
     */
    public interface CommentActionListener {
        public void onImpressSelected(ImpressItem item);

        public void onViewAllClicked();
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
