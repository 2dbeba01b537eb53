package com.baidu.cyvoto.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListPageView extends PTRListPageView<CommentListModel> implements CommentHeaderHolder.ExpandListener {

    /**
     * Passed on to the header holder so impression-tag selections in the header reach the
     * controller that created this view.
     */
    private ImpressGroupView.ImpressSelectListener listener;
    private BDPullToRefreshListView listView;
    private CommentHeaderHolder headerView;
    private CommentListAdapter adapter;

    public CommentListPageView(PageCtrl<CommentListModel, ?> ctrl, ImpressGroupView.ImpressSelectListener impressSelectListener) {
        super(ctrl);
        this.listener = impressSelectListener;
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.comment_list_fragment, null);
        listView = (BDPullToRefreshListView) view.findViewById(R.id.comment_listview);
        View vHeader = layoutInflater.inflate(R.layout.comment_list_header, null);
        // The header holder receives this view as its expand listener, which is how onCollapsed
        // gets called.
        headerView = new CommentHeaderHolder(vHeader, listener, this);
        adapter = new CommentListAdapter(getActivity());
        listView.getRefreshableView().addHeaderView(vHeader);
        // The header must be added before the adapter is set, since some Android versions reject
        // addHeaderView after an adapter is attached.
        listView.getRefreshableView().setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {

    }

    /**
     * Only UpdateHeaderEvent changes are handled, by rebinding the header; every other event type
     * is ignored here.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent change) {
        if (CommentListModel.UpdateHeaderEvent.class.isInstance(change)) {
            CommentListModel.UpdateHeaderEvent event = (CommentListModel.UpdateHeaderEvent) change;
            if (event != null) {
                headerView.bind(event.headerBean);
            }
        }
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    /**
     * When the header collapses, the list scrolls back to position 0 so the shortened header is
     * not left scrolled out of view.
     */
    @Override
    public void onCollapsed() {
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
            listView.getRefreshableView().setSelected(true);
        }
    }

    /**
     * Binds comment beans to recycled row views and also handles thumbnail clicks and expand/trim
     * changes for those rows. The holder field is reassigned on every bind and is only valid
     * during that call.
     */
    public class CommentListAdapter extends BasicRefreshListViewAdapter implements View.OnClickListener, CommentContentHolder.TrimStatusListener {
        private Context mContext;
        private LayoutInflater mInflater;
        private CommentItemHolder holder;
        /**
         * Expand state of the comment text and of the reply text, keyed by row position and handed
         * to the content and reply holders on each bind.
         */
        private SparseBooleanArray trimStates;
        private SparseBooleanArray replyStates;

        public CommentListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            trimStates = new SparseBooleanArray();
            replyStates = new SparseBooleanArray();
        }

        @Override
        public View buildItemView(Object o, int i, View view, ViewGroup viewGroup) {
            return bindItemView((CommentListItemBean) o, i, view, viewGroup);
        }

        public View bindItemView(CommentListItemBean bean, int i, View v, ViewGroup viewGroup) {
            // A new row inflates the layout and caches every child view in a holder on the view's
            // tag; a recycled row reuses that holder. Every property below is therefore set in
            // both branches, so no state from the previous row remains.
            if (v == null) {
                holder = new CommentItemHolder();
                v = mInflater.inflate(R.layout.comment_list_item, null);
                holder.nicknameView = (TextView) v.findViewById(R.id.comment_nickname);
                holder.timeView = (TextView) v.findViewById(R.id.comment_time);
                holder.scoreBar = (RatingBar) v.findViewById(R.id.comment_score);
                holder.superiorIcon = (ImageView) v.findViewById(R.id.comment_superior);
                holder.contentView = new CommentContentHolder(v.findViewById(R.id.comment_content));
                holder.contentMarginView = (TextView) v.findViewById(R.id.comment_content_margin);
                holder.imageRowZero = (LinearLayout) v.findViewById(R.id.comment_image_row_0);
                holder.imageRowOne = (LinearLayout) v.findViewById(R.id.comment_image_row_1);
                holder.imageRowMargin = (TextView) v.findViewById(R.id.comment_image_row_margin);
                holder.imageViews = new ArrayList<NetworkThumbView>();
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_0));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_1));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_2));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_3));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_4));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_5));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_6));
                holder.imageViews.add((NetworkThumbView) v.findViewById(R.id.comment_image_7));
                holder.headerLine = v.findViewById(R.id.comment_header_line);
                holder.replyContentView = new CommentReplyView(v.findViewById(R.id.comment_reply_content));
                holder.replyNoUseView = v.findViewById(R.id.comment_reply_nouse);
                holder.replyLayout = (LinearLayout) v.findViewById(R.id.comment_replay_layout);
                v.setTag(holder);
            } else {
                holder = (CommentItemHolder) v.getTag();
            }

            // Row layout by picture count: 0 hides both image rows and shows the spacer, 1 to 4
            // shows only the first row, and 5 or more shows both rows.
            int urlCount = bean.pic_url != null ? bean.pic_url.length : 0;
            if (urlCount == 0) {
                holder.imageRowZero.setVisibility(View.GONE);
                holder.imageRowOne.setVisibility(View.GONE);
                holder.imageRowMargin.setVisibility(View.VISIBLE);
            } else if (urlCount < 5) {
                holder.imageRowZero.setVisibility(View.VISIBLE);
                holder.imageRowOne.setVisibility(View.GONE);
                holder.imageRowMargin.setVisibility(View.GONE);
            } else {
                holder.imageRowZero.setVisibility(View.VISIBLE);
                holder.imageRowOne.setVisibility(View.VISIBLE);
                holder.imageRowMargin.setVisibility(View.GONE);
            }
            // Walks all eight thumbnail slots; only the first urlCount slots get an image, so a
            // comment with more than eight pictures shows just eight thumbnails.
            for (int index = 0; index < holder.imageViews.size(); index++) {
                if (index < urlCount) {
                    holder.imageViews.get(index).setVisibility(View.VISIBLE);
                    holder.imageViews.get(index).setOnClickListener(this);
                    holder.imageViews.get(index).setImage(bean.pic_url[index].tinyPicUrl);
                    // Each visible thumbnail carries the full list of large-image URLs plus its
                    // own index, so the viewer opens on the tapped picture with all of the
                    // comment's pictures available to page through.
                    CommentListOverBean overBean = new CommentListOverBean();
                    List<String> urls = new ArrayList<String>();
                    for (CommentPicUrlBean url : bean.pic_url) {
                        urls.add(url.bigPicUrl);
                    }
                    overBean.position = index;
                    overBean.overUrls = urls;
                    holder.imageViews.get(index).setTag(overBean);
                } else {
                    // Unused slots are INVISIBLE, not GONE, so they keep their space and the shown
                    // thumbnails keep the same width; their click listener is removed so taps on
                    // empty slots do nothing.
                    holder.imageViews.get(index).setVisibility(View.INVISIBLE);
                    holder.imageViews.get(index).setOnClickListener(null);
                }
            }

            // The top divider is shown only on the first row.
            if (i == 0) {
                holder.headerLine.setVisibility(View.VISIBLE);
            } else {
                holder.headerLine.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(bean.nickname)) {
                holder.nicknameView.setVisibility(View.GONE);
            } else {
                holder.nicknameView.setVisibility(View.VISIBLE);
                holder.nicknameView.setText(bean.nickname);
            }

            if (bean.superior > 0) {
                holder.superiorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.superiorIcon.setVisibility(View.GONE);
            }
            holder.timeView.setText(ValueUtil.createDateStringDay(bean.update_time));
            holder.scoreBar.setRating(bean.score);
            // content.
            if (TextUtils.isEmpty(bean.content)) {
                holder.contentMarginView.setVisibility(View.VISIBLE);
                holder.contentView.getView().setVisibility(View.GONE);
            } else {
                holder.contentMarginView.setVisibility(View.GONE);
                holder.contentView.getView().setVisibility(View.VISIBLE);
                // Stores the row position on the content view so onTrimStatusChanged can find the
                // bean for that row.
                holder.contentView.getView().setTag(Integer.valueOf(i));
                holder.contentView.setExpandListener(this);
                holder.contentView.bindContent(bean, trimStates, i);
            }
            // reply info.
            if (bean == null || bean.reply == null || bean.reply.length <= 0) {
                holder.replyLayout.setVisibility(View.GONE);
                holder.replyNoUseView.setVisibility(View.VISIBLE);
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
                CommentReplayBean replayBean = bean.reply[0];
                holder.replyNoUseView.setVisibility(View.GONE);
                holder.replyContentView.bind(replayBean, replyStates, i);
                // A visible reply also hides the content spacer, even when the comment text was
                // empty and the content branch above had shown it.
                holder.contentMarginView.setVisibility(View.GONE);
            }
            // Rows where isuser is 1 use a distinct color for the name and time; every other value
            // resets both colors, so recycled rows do not keep the highlight.
            if (bean.isuser == 1) {
                holder.nicknameView.setTextColor(0xFFFF4978);
                holder.timeView.setTextColor(0xFFFF4978);
            } else {
                holder.nicknameView.setTextColor(0xFF55555D);
                holder.timeView.setTextColor(0xFFAAAAAD);
            }
            return v;
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof CommentListOverBean) {
                BNApplication.getInstance().statisticsService().onEvent("MoreComment_Image_Click",
                        BNApplication.getInstance().getString(R.string.MoreComment_Image_Click),
                        null, null);

                CommentListOverBean overBean = (CommentListOverBean) view.getTag();
                Bundle bn = new Bundle();
                bn.putSerializable("TAG_LIST_OVER", overBean);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://commentlistover"));
                intent.putExtras(bn);
                mContext.startActivity(intent);
            }
        }

        @Override
        public void onTrimStatusChanged(View view, CommentListItemBean.BeanTrimStatus status) {
            if (view.getTag() instanceof Integer) {
                int index = (Integer) view.getTag();
                ((CommentListItemBean) getItem(index)).status = status;
            }
        }

        /**
         * Cached child views of one row, stored as the row view's tag so recycled rows skip the
         * findViewById calls.
         */
        private class CommentItemHolder {
            TextView nicknameView;
            TextView timeView;
            RatingBar scoreBar;
            ImageView superiorIcon;
            CommentContentHolder contentView;
            TextView contentMarginView;
            LinearLayout imageRowZero;
            LinearLayout imageRowOne;
            TextView imageRowMargin;
            List<NetworkThumbView> imageViews;
            View headerLine;
            CommentReplyView replyContentView;
            View replyNoUseView;
            LinearLayout replyLayout;
        }
    }
}
