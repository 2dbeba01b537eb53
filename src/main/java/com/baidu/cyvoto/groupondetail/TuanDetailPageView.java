/*
 * Builds a deal-detail page as one RecyclerView whose rows are GrouponDetailItemBean entries; each
 * row's ItemType ordinal picks a layout and a holder, which pushes the row's data into a section
 * controller or into plain views. The page controller fills the list through addItem,
 * removeItemsOfType, setDetailBean, updateCommentBeans and the notify methods. Many holders bind a
 * bean once and then skip it while its isModelSetted flag stays true, so those setters clear the
 * flag to force a refresh. Scrolling the header fades the action bar's background, icons and title
 * through ActionBarHolder. Clicks reach onAction as numbered codes that become statistics events,
 * and onDestroyView hands scroll, collapse and hot-sell state to the controller for restoreState
 * to reapply.
 */
package com.baidu.cyvoto.groupondetail;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.comment.CommentImpressListBean;
import com.baidu.cyvoto.comment.CommentImpressListNetBean;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.comment.CommentItemHolder;
import com.baidu.cyvoto.groupondetail.seller.SellerInfoController;
import com.baidu.cyvoto.groupondetail.view.BusinessRecommendItemView;
import com.baidu.cyvoto.groupondetail.widget.CrossFadeIcon;
import com.baidu.cyvoto.tuandetail.MerchantInfo;
import com.baidu.cyvoto.tuandetail.RecommendItemView;
import com.baidu.cyvoto.tuandetail.TuanDetailBean;
import com.baidu.cyvoto.tuandetail.TuanDetailModel;
import com.baidu.cyvoto.tuandetail.TuanDetailModelChangeEvent;
import com.baidu.cyvoto.tuandetail.TuanDetailPageCtrl;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.BuyContentController;
import com.baidu.cyvoto.tuandetail.controller.CommentSectionController;
import com.baidu.cyvoto.tuandetail.controller.ConsumerTipsController;
import com.baidu.cyvoto.tuandetail.controller.MoreInfoController;
import com.baidu.cyvoto.tuandetail.controller.NoticeController;
import com.baidu.cyvoto.tuandetail.controller.SellerPhoneController;
import com.baidu.cyvoto.tuandetail.controller.ShoppingCartViewController;
import com.baidu.cyvoto.tuandetail.controller.TuanDetailHeaderController;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Page view over TuanDetailModel that also acts as the ActionListener given to every section
 * controller and recommend item view, so their events all land in onAction.
 */
public class TuanDetailPageView extends PageView<TuanDetailModel> implements ActionListener {
    private LinearLayoutManager layoutManager;
    private ItemAdapter adapter;

    /**
     * Both fields are set when the header row is inflated and stay null until then. The scroll
     * listener returns early while buyView is null, so the action bar keeps its initial
     * transparent look until the header exists.
     */
    private View buyView;  //used in calculate shadow-alpha
    private View headerView; //used in calculate shadow-alpha

    /**
     * used for shoppingcart
     */
    private ShoppingCartViewController shoppingCartController;

    /**
     * Created in onCreateView and nulled in onDestroyView. restoreState dereferences it without a
     * check, so it must be called while the view exists.
     */
    private RecyclerView mRecyclerView;
    private ViewGroup mRootView;
    /**
     * The same controller passed to the constructor, cast to the deal-detail type. Holders call
     * back into it to fill rush-buy fields and load more hot-sell rows, and onDestroyView saves
     * scroll state into it.
     */
    private TuanDetailPageCtrl tuanController;

    /**
     * acitonbar related
     */
    private ActionBarHolder actionBarHolder;

    /**
     * action bar 处理类
     */
    private class ActionBarHolder {
        /**
         * Starts at alpha 0, so the bar is transparent over the header image; setScrollProgress
         * raises the alpha as the header scrolls away.
         */
        private Drawable actionBarBackground;
        private ActionBar mActionBar;
        /**
         * Read from the theme's actionBarSize attribute. It is subtracted from the buy button's
         * top in onScrolled, so the bar is fully opaque once the buy button reaches its bottom
         * edge.
         */
        private int mActionBarHeight;
        /**
         * Filled in the constructor in the order right icon, back icon, left icon. It stays empty
         * when the action bar has no custom view, and setScrollProgress then only changes the
         * background.
         */
        private List<CrossFadeIcon> crossFadeIcons = new ArrayList<CrossFadeIcon>(3);
        /**
         * Last progress passed to setScrollProgress, on a 0 to 100 scale. onDestroyView saves it,
         * and restoreState feeds it back through setScrollProgress.
         */
        public int scrollProgress = 0;

        /**
         * action bar下标题
         */
        private TextView titleView;

        /**
         * initActionBar must run first because it sets mActionBar. The title starts hidden and
         * only appears once progress reaches 100. If the custom view lacks any of the looked-up
         * ids, the casts yield null entries that setScrollProgress will later dereference.
         */
        public ActionBarHolder(Context context) {
            this.initActionBar(context);

            if(mActionBar != null){
                View customView = mActionBar.getCustomView();
                if(customView != null){

                    titleView = (TextView) customView.findViewById(R.id.groupon_detail_ab_title);
                    titleView.setVisibility(View.GONE);

                    crossFadeIcons.add((CrossFadeIcon) customView.findViewById(R.id.groupon_detail_ab_right_icon));
                    crossFadeIcons.add((CrossFadeIcon) customView.findViewById(R.id.groupon_detail_ab_back));
                    crossFadeIcons.add((CrossFadeIcon) customView.findViewById(R.id.groupon_detail_ab_left_icon));
                }
            }
        }

        /**
         * A null context leaves the height at 0 and the bar null, which makes every later step a
         * no-op. The bar itself comes from the outer page's activity, not from the context
         * argument, and only when that activity is an AppCompatActivity.
         */
        private void initActionBar(Context context) {
            if(context == null){
                return;
            }

            //get the actionbar height
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[]{ com.baidu.cyvoto.R.attr.actionBarSize });
            // getDimension falls back to 0 when the attribute is absent, so maxY in onScrolled is
            // then just the buy button's top.
            mActionBarHeight = (int) styledAttributes.getDimension(0, 0);
            // TypedArray instances are pooled by the framework and must be recycled once read.
            styledAttributes.recycle();

            //get the actionbar through context
            Activity activity = TuanDetailPageView.this.getActivity();
            //如果是appcompactActivity，则获取actionbar
            if(activity != null && activity instanceof AppCompatActivity){
                mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                actionBarBackground = activity.getResources().getDrawable(com.baidu.cyvoto.R.drawable.component_title_bg);
                actionBarBackground.setAlpha(0);

                if(mActionBar != null){
                    mActionBar.setBackgroundDrawable(actionBarBackground);
                }
            }
        }

        /**
         * progress is a percentage. The background alpha is progress * 255 / 100 in integer
         * arithmetic; for example, 50 gives 12750 / 100 = 127, and 100 gives 255. The drawable is
         * set on the bar again after the alpha change so the bar picks it up. Every cross-fade
         * icon receives the same percentage.
         */
        public void setScrollProgress(int progress){
            if (actionBarBackground != null) {
                actionBarBackground.setAlpha(progress * 255 / 100);
            }

            if (mActionBar != null) {
                mActionBar.setBackgroundDrawable(actionBarBackground);
            }

            if(crossFadeIcons != null){
                for (CrossFadeIcon crossfadeIcon : crossFadeIcons) {
                    crossfadeIcon.setCrossFadePercentage(progress);
                }
            }

            //更改标题文字显示状况
            if(titleView != null) {
                // The title shows only at full progress, once the header is scrolled past, so it
                // never overlaps the header's own title area while the bar is translucent.
                if(progress >= 100) {
                    titleView.setVisibility(View.VISIBLE);
                }else {
                    titleView.setVisibility(View.GONE);
                }
            }

            scrollProgress = progress;
        }


        /**
         * 清理被处理过的类
         */
        public void release() {
            // Detaches the background drawable and drops all view references so the holder keeps
            // nothing from a destroyed page. An exception from the bar is printed and swallowed so
            // the rest of the cleanup still runs.
            if (mActionBar != null) {
                try {
                    mActionBar.setBackgroundDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mActionBar = null;
            actionBarBackground = null;
            crossFadeIcons.clear();
            titleView = null;
        }
    }


    /**
     * Always points to this page; it is assigned in the constructor and handed to controllers and
     * item views so their statistics callbacks reach onAction.
     */
    private TuanDetailPageView statisticsListener;

    /**
     * 团单详情单页面adapter
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        /**
         * Rows in display order; the adapter's view type is each row's ItemType ordinal. addItem
         * only appends, so callers run sortItems to restore order and one of the notify methods to
         * refresh the list.
         */
        private ArrayList<GrouponDetailItemBean> items = new ArrayList<GrouponDetailItemBean>(25);
        /**
         * Records every type ever added. removeItems leaves this set unchanged, so
         * containsItemType keeps answering true for a type after its rows are removed.
         */
        private HashSet<ItemType> itemTypes = new HashSet<ItemType>(25);
        private LayoutInflater inflater;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup αParent,
                                                          int αViewType) {
            return inflateViewHolder(αParent, αViewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder αHolder,
                                     int αPosition) {
            // The adapter position is passed down so holders such as DividerViewHolder and
            // HotSellViewHolder can look at neighbouring rows in items.
            bindHolder((BaseViewHolder) αHolder, αPosition);
        }

        public ItemAdapter() {
            inflater = LayoutInflater.from(
                    TuanDetailPageView.this.getActivity());
        }

        @Override
        public int getItemCount() {
            // Reports 0 when items is null; bindHolder and getItemViewType index items directly
            // and rely on RecyclerView staying within this count.
            return items != null ? items.size() : 0;
        }

        public void bindHolder(
                BaseViewHolder<GrouponDetailItemBean> αHolder,
                int αPosition) {
            αHolder.bind(items.get(αPosition), αPosition);
        }

        /**
         * 根据类型来判断生成对应类型的ITEM
         */
        public BaseViewHolder<GrouponDetailItemBean> inflateViewHolder(
                ViewGroup αParent, int αViewType) {
            BaseViewHolder<GrouponDetailItemBean> holder = null;

            //如果activity体为空的话，则直接return空view
            if (TuanDetailPageView.this.getActivity() == null) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_empty_view, null);
                holder = new EmptyViewHolder(view);
            } else if (αViewType == ItemType.HEADER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.tuan_detail_basic_info_layout, null);
                // Captures the header's buy button and root for the scroll-driven fade. If a
                // header is inflated again, these point at the newest one.
                buyView = view.findViewById(R.id.tuan_detail_buy);
                headerView = view;
                holder = new HeaderViewHolder(view);
            } else if (αViewType == ItemType.NOTICE.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_notice, null);
                holder = new NoticeViewHolder(view);
            } else if (αViewType == ItemType.SELLER_INFO.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_sellerinfo, null);
                holder = new SellerInfoViewHolder(view);
            } else if (αViewType == ItemType.MENU_INFO.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_menu_info, null);
                holder = new MenuInfoViewHolder(view);
            } else if (αViewType == ItemType.CONSUME_TIPS.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_consume_tips, null);
                holder = new ConsumeTipsViewHolder(view);
            } else if (αViewType == ItemType.BIG_DATA.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_food_bigdata, null);
                holder = new BigDataViewHolder(view);
            } else if (αViewType == ItemType.COMMENT.ordinal()) {
                // Inflated against the parent with attachToRoot false, so the root gets
                // RecyclerView.LayoutParams before its first bind. CommentViewHolder's
                // animateViewIn runs during bind and casts and edits those params; the layouts
                // inflated with a null parent have no params until RecyclerView adds defaults
                // after binding.
                View view = inflater.inflate(
                        com.alvatix.R.layout.comment_layout, αParent, false);
                holder = new CommentViewHolder(view);
            } else if (αViewType == ItemType.COMMENT_DETAIL_HEADER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_comment_detail_header, null);
                holder = new CommentDetailHeaderViewHolder(view);
            } else if (αViewType == ItemType.COMMENT_DETAIL.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_comment_detail_item, null);
                holder = new CommentDetailViewHolder(view);
            } else if (αViewType == ItemType.COMMENT_DETAIL_FOOTER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_comment_detail_footer, null);
                holder = new CommentDetailFooterViewHolder(view);
            } else if (αViewType == ItemType.COMMENT_DETAIL_MARGIN_BOTTOM.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_divide, null);
                holder = new DividerViewHolder(view);
            } else if (αViewType == ItemType.HOT_SELL_HEADER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_hotsell_header, null);
                holder = new HotSellHeaderViewHolder(view);
            } else if (αViewType == ItemType.HOT_SELL.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_hotsell_item, αParent, false);
                holder = new HotSellViewHolder(view);
            } else if (αViewType == ItemType.HOT_SELL_FOOTER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_hotsell_footer, αParent, false);
                holder = new HotSellFooterViewHolder(view);
            } else if (αViewType == ItemType.HOT_SELL_MARGIN_BOTTOM.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_divide, null);
                holder = new DividerViewHolder(view);
            } else if (αViewType == ItemType.RECOMMEND_HEADER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_recommend_header, null);
                holder = new RecommendHeaderViewHolder(view);
            } else if (αViewType == ItemType.RECOMMEND.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_recomment_item, null);
                holder = new RecommendViewHolder(view);
            } else if (αViewType == ItemType.RECOMMEND_MARGIN_BOTTOM.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_divide, null);
                holder = new DividerViewHolder(view);
            } else if (αViewType == ItemType.BUSINESS_RECOMMEND_HEADER.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_business_recommend_header, αParent, false);
                holder = new BusinessRecommendHeaderViewHolder(view);
            } else if (αViewType == ItemType.BUSINESS_RECOMMEND_ITEM.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_business_recommend_item, αParent, false);
                holder = new BusinessRecommendViewHolder(view);
            } else if (αViewType == ItemType.BUSINESS_RECOMMEND_MARGIN_BOTTOM.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_divide, αParent, false);
                holder = new DividerViewHolder(view);
            } else if (αViewType == ItemType.SELLER_TEL.ordinal()) {
                View view = inflater.inflate(
                        R.layout.groupon_detail_seller_tel, null);
                holder = new SellerTelViewHolder(view);
            } else if (αViewType == ItemType.MORE_INFO.ordinal()) {
                // more info
                View view = inflater.inflate(
                        R.layout.groupon_detail_more_info, null);
                holder = new MoreInfoViewHolder(view);
            } else if (αViewType == ItemType.NO_NETWORK.ordinal()) {
                holder = new EmptyViewHolder(inflater.inflate(R.layout.no_network, null));
            } else if (αViewType == ItemType.TOP_10_ENTRANCE.ordinal()) {
                View view = inflater.inflate(R.layout.groupon_detail_top_10_entrance_layout, null);
                holder = new Top10EntranceViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Must stay consistent with inflateViewHolder's ordinal checks; a type with no branch
            // there produces no holder.
            return items.get(position).mType.ordinal();
        }


        /**
         * Does not notify RecyclerView; the caller must follow with notifyDataSetChanged or one of
         * the page's notify methods.
         */
        public void addItem(GrouponDetailItemBean item) {
            if (items != null) {
                items.add(item);
                itemTypes.add(item.mType);
            }
        }

        /**
         * Uses the iterator's own remove so that deleting during the walk does not throw
         * ConcurrentModificationException. Removes every row of the type, does not notify, and
         * leaves itemTypes unchanged.
         */
        public void removeItems(ItemType type) {
            if (items != null) {
                Iterator<GrouponDetailItemBean> itr = items.iterator();
                while (itr.hasNext()) {
                    if (itr.next().mType == type) {
                        itr.remove();
                    }
                }
            }
        }

        public boolean containsItemType(ItemType type) {
            return itemTypes.contains(type);
        }

        /**
         * Common base so onBindViewHolder can bind any holder with one cast; each subclass
         * forwards bind to its own bindItem.
         */
        private abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(T model, int position);
        }

        private class Top10EntranceViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private View containerView;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public Top10EntranceViewHolder(View itemView) {
                super(itemView);
                containerView = itemView;
            }

            void bindItem(final GrouponDetailItemBean bean, int index) {
                // Guard shared by many holders: the first bind of a bean does the work and sets
                // the flag. Later binds with the same bean return at once, leaving the holder's
                // views and listeners as they were, until setDetailBean, setNoticeBean or
                // updateCommentBeans clears the flag.
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing when the URL is empty or the activity is gone; otherwise it
                        // records the click and then redirects to the URL.
                        if (!TextUtils.isEmpty(bean.getTopListUrl()) && TuanDetailPageView.this.getActivity() != null) {
                            BNApplication.getInstance().statisticsService().onCtagCookie(TuanDetailPageView.this.getActivity(), "tuan", "t_detail", null, null);
                            UiUtil.redirect(TuanDetailPageView.this.getActivity(), bean.getTopListUrl());
                        }
                    }
                });
            }
        }

        private class BusinessRecommendViewHolder extends BaseViewHolder<GrouponDetailItemBean> {

            BusinessRecommendItemView leftItemView;
            BusinessRecommendItemView rightItemView;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public BusinessRecommendViewHolder(View itemView) {
                super(itemView);
                leftItemView = (BusinessRecommendItemView) itemView.findViewById(R.id.business_recommend_left);
                rightItemView = (BusinessRecommendItemView) itemView.findViewById(R.id.business_recommend_right);
                // The page itself receives the statistics callbacks from both halves of the pair.
                leftItemView.setOnStatisticsListener(statisticsListener);
                rightItemView.setOnStatisticsListener(statisticsListener);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                // Each row shows two recommendations, so display positions are numbered from the
                // row index: row 0 gives positions 1 and 2, and row 3 gives 7 and 8.
                // businessRecommends must hold at least two entries.
                leftItemView.bind(bean.businessRecommends[0], bean.index * 2 + 1);
                rightItemView.bind(bean.businessRecommends[1], bean.index * 2 + 2);
            }

        }

        private class BusinessRecommendHeaderViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public BusinessRecommendHeaderViewHolder(View itemView) {
                super(itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
            }
        }


        private class HeaderViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private ViewControllerBase<TuanDetailBean> headerController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public HeaderViewHolder(View itemView) {
                super(itemView);
                // One controller per holder, built once over this holder's views; bindItem then
                // only swaps its model.
                headerController = new TuanDetailHeaderController(getActivity(),
                        itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                headerController.setOnStatisticsListener(statisticsListener);
                headerController.setModel(bean.bean);
                // The header must have its model before the controller fills rush-buy fields, so
                // this call comes after setModel.
                tuanController.fillRushBuyFields();
            }
        }

        private class EmptyViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public EmptyViewHolder(View itemView) {
                super(itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
            }
        }

        private class NoticeViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private NoticeController noticeController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public NoticeViewHolder(View itemView) {
                super(itemView);
                noticeController = new NoticeController(getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                noticeController.setOnStatisticsListener(statisticsListener);
                // The holder's bean is the whole deal response; notice, merchant info, buy
                // content, consumer tips, phone, more info and comment info are all read from its
                // data field by the matching holders.
                noticeController.setModel(bean.bean.data.notice);
            }
        }

        private class SellerInfoViewHolder extends
                BaseViewHolder<GrouponDetailItemBean> {
            private ViewControllerBase<MerchantInfo> sellerInfoController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public SellerInfoViewHolder(View itemView) {
                super(itemView);
                sellerInfoController = new SellerInfoController(getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                sellerInfoController.setOnStatisticsListener(statisticsListener);
                sellerInfoController.setModel(bean.bean.data.merchant_baseinfo);
            }
        }

        private class MenuInfoViewHolder extends
                BaseViewHolder<GrouponDetailItemBean> {
            private BuyContentController buyContentController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public MenuInfoViewHolder(View itemView) {
                super(itemView);
                buyContentController = new BuyContentController(
                        getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                buyContentController.setOnStatisticsListener(statisticsListener);
                buyContentController.setModel(bean.bean.data.buy_content);
                // Receives the section model and also the whole deal data, in that order.
                buyContentController.setTuanBean(bean.bean.data);
            }
        }

        private class ConsumeTipsViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private ConsumerTipsController consumerTipsController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public ConsumeTipsViewHolder(View itemView) {
                super(itemView);
                consumerTipsController = new ConsumerTipsController(getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                consumerTipsController.setOnStatisticsListener(statisticsListener);
                consumerTipsController.setModel(bean.bean.data.consumer_tips);
            }
        }

        private class BigDataViewHolder extends BaseViewHolder<GrouponDetailItemBean> {

            private TextView title;
            private View containerView;
            private NetworkThumbView userIcon;
            private TextView userDescText;
            private View heatContainer;
            private TextView heatText;
            private ImageView heatIcon;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public BigDataViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.big_data_title);
                containerView = itemView.findViewById(R.id.big_data_container);
                userIcon = (NetworkThumbView) itemView.findViewById(R.id.user_icon);
                userDescText = (TextView) itemView.findViewById(R.id.user_desc);
                heatContainer = itemView.findViewById(R.id.heat_container);
                heatText = (TextView) itemView.findViewById(R.id.heat);
                heatIcon = (ImageView) itemView.findViewById(R.id.heat_icon);
            }

            /**
             * Both the title and the container open tab1Url and the heat area opens tab2Url, each
             * logging its own event name first. The listeners read the bean at click time, so
             * after setDetailBean replaces the bean and the row is rebound, clicks use the new
             * URLs.
             */
            void bindItem(final GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;

                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BNApplication.getInstance().statisticsService().onEvent(
                                "DealDetail_foodData_title",
                                BNApplication.getInstance().getString(R.string.DealDetail_foodData_title),
                                null, null
                        );
                        UiUtil.redirect(BNApplication.getInstance(), bean.bean.data.figureData.tab1Url);
                    }
                });

                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BNApplication.getInstance().statisticsService().onEvent(
                                "DealDetail_foodData_left",
                                BNApplication.getInstance().getString(R.string.DealDetail_foodData_left),
                                null, null
                        );
                        UiUtil.redirect(BNApplication.getInstance(), bean.bean.data.figureData.tab1Url);
                    }
                });

                userIcon.setImage(bean.bean.data.figureData.imageUrl);
                userDescText.setText(bean.bean.data.figureData.constellation);

                heatContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BNApplication.getInstance().statisticsService().onEvent(
                                "DealDetail_foodData_right",
                                BNApplication.getInstance().getString(R.string.DealDetail_foodData_right),
                                null, null
                        );
                        UiUtil.redirect(BNApplication.getInstance(), bean.bean.data.figureData.tab2Url);
                    }
                });

                heatText.setText(bean.bean.data.figureData.merchantHeat);
                setHeatIcon(heatIcon, bean.bean.data.figureData.heatTrend);
            }

            /**
             * heatTrend "1" shows the up arrow, "-1" shows the down arrow, and any other value,
             * including null, hides the icon. -1 serves as a "no icon" marker because resource ids
             * are positive.
             */
            private void setHeatIcon(ImageView heatIcon, String heatTrend) {

                int resId = -1;

                if("1".equals(heatTrend)) {
                    resId = R.drawable.groupon_detail_heat_up;
                } else if ("-1".equals(heatTrend)) {
                    resId = R.drawable.groupon_detail_heat_down;
                }

                if(resId > 0) {
                    heatIcon.setVisibility(View.VISIBLE);
                    heatIcon.setImageResource(resId);
                }else {
                    heatIcon.setVisibility(View.GONE);
                }
            }
        }


        private class CommentViewHolder extends
                BaseViewHolder<GrouponDetailItemBean> {
            /**
             * Per holder, so the expand animation runs at most once per holder even when
             * updateCommentBeans forces a rebind.
             */
            private boolean timeAnimated = false;
            private CommentSectionController commentController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public CommentViewHolder(View itemView) {
                super(itemView);
                commentController = new CommentSectionController(getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                commentController.setOnStatisticsListener(
                        statisticsListener);
                commentController.setModel(bean.bean.data.comment_info);

                // A negative delayTime on the bean turns the entry animation off; otherwise the
                // row grows from zero height after delayTime milliseconds.
                if (timeAnimated || bean.delayTime < 0) {
                    return;
                }
                timeAnimated = true;
                animateViewIn(itemView, bean.delayTime);
            }
        }

        private class SellerTelViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private SellerPhoneController sellerPhoneController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public SellerTelViewHolder(View itemView) {
                super(itemView);
                sellerPhoneController = new SellerPhoneController(getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                sellerPhoneController.setOnStatisticsListener(statisticsListener);
                sellerPhoneController.setModel(bean.bean.data.merchant_phone);
            }
        }

        /**
         * more info
         */
        private class MoreInfoViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private MoreInfoController moreInfoController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public MoreInfoViewHolder(View itemView) {
                super(itemView);
                moreInfoController = new MoreInfoController(getActivity(), itemView);
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                moreInfoController.setOnStatisticsListener(statisticsListener);
                moreInfoController.setModel(bean.bean.data.more_info);
            }
        }

        //-------------------------------------------- 评论 ---------------------------------------------------------------------------------

        private class CommentDetailHeaderViewHolder extends
                BaseViewHolder<GrouponDetailItemBean> implements RequestHandler<MApiRequest, MApiResponse> {
            /**
             * Shows the comment count and average score, and opens the full comment list on tap.
             * As a request handler it shows a loading dialog while a request runs and replaces the
             * comment-detail rows when the response arrives.
             */
            private TextView personText;
            private RatingBar ratingBar;
            private TextView scoreText;
            private MApiRequest commentRequest;
            private CommentImpressListBean commentImpressBean;
            private CommentDetailBean commentDetailBean;
            private String tuanId;
            private int picWidth;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public CommentDetailHeaderViewHolder(View itemView) {
                super(itemView);
                personText = (TextView) itemView.findViewById(R.id.comment_tuan_person);
                ratingBar = (RatingBar) itemView.findViewById(R.id.comment_tuan_ratingbar);
                scoreText = (TextView) itemView.findViewById(R.id.comment_tuan_score);
                picWidth = BNApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.comment_list_pic_width);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BNApplication.getInstance().statisticsService().onEvent(
                                "DealDeatil_MoreComment_click",
                                BNApplication.getInstance().getString(R.string.DealDeatil_MoreComment_click),
                                null, null
                        );
                        // tuanId is captured at bind time, so a tap before the first bind builds
                        // the URI with a null id.
                        Map params = new HashMap();
                        params.put("tuanid", tuanId);
                        String url = ValueUtil.createUri("commentlist", params);
                        Uri commentListUri = Uri.parse(url);
                        if (getActivity() != null) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, commentListUri));
                        }
                    }
                });
            }

            public void onRequestStart(MApiRequest request) {

                // Cancelling the loading dialog aborts the request through cancelRequest, so no
                // result arrives after the user backs out.
                DialogUtil.showLoadingDialog(getActivity(), false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelRequest();
                    }
                });

            }

            public void onRequestProgress(MApiRequest request, int current, int total) {
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                // The count is formatted into a string resource, the display score goes in as
                // text, and the numeric average_score drives the stars. The bean is kept for later
                // use.
                personText.setText(BNApplication.getInstance().getString(R.string.tuan_detial_comment_count, bean.commentDetailBean.comment));
                scoreText.setText(bean.commentDetailBean.average_score_display);
                ratingBar.setRating(bean.commentDetailBean.average_score);
                tuanId = bean.commentDetailBean.deal_id;
                commentDetailBean = bean.commentDetailBean;
            }

            private void cancelRequest() {
                // Aborts only when a request object is held, so cancelling with no request is
                // harmless.
                if (commentRequest != null) {
                    BNApplication.getInstance().mapiService()
                            .abort(commentRequest, this, true);
                }
            }

            /**
             * Replaces every COMMENT_DETAIL row with one row per new comment. Rows are appended
             * through the outer addItem, which skips nulls, and sortItems restores the list order
             * before the full refresh.
             */
            private void updateCommentList(CommentListItemBean[] beans) {

                Iterator<GrouponDetailItemBean> itr = items.iterator();
                while (itr.hasNext()) {
                    GrouponDetailItemBean item = itr.next();
                    if (item.mType == ItemType.COMMENT_DETAIL) {
                        itr.remove();
                    }
                }

                for (CommentListItemBean bean : beans) {
                    GrouponDetailItemBean item = new GrouponDetailItemBean(ItemType.COMMENT_DETAIL);
                    item.commentListItemBean = bean;
                    TuanDetailPageView.this.addItem(item);
                }
                sortItems();

                notifyDataSetChanged();
            }

            //comment
            public void onRequestFailed(MApiRequest request, MApiResponse response) {

                // The dialog is dismissed on failure too, so a failed request never leaves it
                // blocking the page.
                DialogUtil.dismissLoadingDialog();

                UiUtil.showToast(R.string.tip_error_toast);
            }

            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                DialogUtil.dismissLoadingDialog();

                CommentImpressListNetBean listBean = (CommentImpressListNetBean) response.result();

                // A response without data leaves the current comment rows unchanged.
                if (listBean == null || listBean.data == null) {
                    return;
                }

                commentImpressBean = listBean.data;

                updateCommentList(commentImpressBean.list);
            }

        }


        /**
         * Binds on every call, with no isModelSetted guard, so a recycled holder always shows the
         * row at its position.
         */
        private class CommentDetailViewHolder extends
                BaseViewHolder<GrouponDetailItemBean> {
            private CommentItemHolder commentItemController;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public CommentDetailViewHolder(View itemView) {
                super(itemView);

                commentItemController = new CommentItemHolder(itemView);

                // Both maps are shared by all comment rows and by the page's save and restore
                // logic. restoreState may already have filled them; otherwise the first comment
                // holder creates them empty.
                if (impressCheckedStates == null) {
                    impressCheckedStates = new SparseBooleanArray(0);
                }
                if (tagCheckedStates == null) {
                    tagCheckedStates = new SparseBooleanArray(0);
                }
            }

            void bindItem(GrouponDetailItemBean bean, int index) {
                // The shared maps and the row index go along with the comment, so fold and tag
                // selection survive recycling and page recreation.
                commentItemController.bindData(bean.commentListItemBean, impressCheckedStates, tagCheckedStates, index);
            }
        }

        private class CommentDetailFooterViewHolder extends
                BaseViewHolder<GrouponDetailItemBean> {

            private TextView viewAllText;
            private View viewAllLayout;
            private String tuanId;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public CommentDetailFooterViewHolder(View itemView) {
                super(itemView);
                viewAllText = (TextView) itemView.findViewById(R.id.comment_tuan_view_all);
                viewAllLayout = itemView.findViewById(R.id.comment_view_all_layout);
                viewAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BNApplication.getInstance().statisticsService().onEvent(
                                "DealDeatil_MoreComment_click",
                                BNApplication.getInstance().getString(R.string.DealDeatil_MoreComment_click),
                                null, null
                        );
                        Map params = new HashMap();
                        params.put("tuanid", tuanId);
                        String url = ValueUtil.createUri("commentlist", params);
                        Uri commentListUri = Uri.parse(url);
                        if (getActivity() != null) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, commentListUri));
                        }
                    }
                });
            }


            /**
             * tuanId is stored for the click listener built in the constructor; the label shows
             * the total comment count from the same bean.
             */
            void bindItem(final GrouponDetailItemBean bean, int index) {
                if (bean.isModelSetted) {
                    return;
                }
                bean.isModelSetted = true;
                tuanId = bean.commentDetailBean.deal_id;
                viewAllText.setText(
                        BNApplication.getInstance().getString(R.string.comment_tuan_view_all,
                                bean.commentDetailBean.comment));
            }
        }

        private class DividerViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            private View topLine;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public DividerViewHolder(View itemView) {
                super(itemView);
                topLine = itemView.findViewById(R.id.lineTop);
            }


            /**
             * Hides the top line when the previous row is a comment-detail footer, so the footer
             * and divider do not draw two lines. Example: footer at index 7 and divider at 8 gives
             * GONE. At index 0 or 1 the line keeps whatever visibility it had.
             */
            void bindItem(final GrouponDetailItemBean bean, int index) {
                if (index > 1) {
                    GrouponDetailItemBean preBean = items.get(index - 1);
                    if (preBean.mType.ordinal() == ItemType.COMMENT_DETAIL_FOOTER.ordinal()) {
                        topLine.setVisibility(View.GONE);
                    } else {
                        topLine.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        //-------------------------------------------------------------------------------------------------------------------------------------


        private class HotSellHeaderViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public HotSellHeaderViewHolder(View itemView) {
                super(itemView);
            }

            void bindItem(final GrouponDetailItemBean bean, int index) {
            }
        }

        private class HotSellViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            RelativeLayout clickLayout;
            TextView priceView;
            TextView titleView;
            TextView marketPriceView;
            TextView contentLabel;
            View bottomLine;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public HotSellViewHolder(View itemView) {
                super(itemView);
                clickLayout = (RelativeLayout) itemView.findViewById(R.id.hotsellParentClk);
                priceView = (TextView) itemView.findViewById(R.id.hotsellRMBCountNew);
                titleView = (TextView) itemView.findViewById(R.id.hotsellTitleNew);
                marketPriceView = (TextView) itemView.findViewById(R.id.hotsellRMBOriginCountNew);
                contentLabel = (TextView) itemView.findViewById(R.id.content_label);
                bottomLine = itemView.findViewById(R.id.bottomLine);
            }

            /**
             * Rebinds fully on every call. Prices show only when non-negative, formatted by
             * removeFloatZero, and the market price is struck through. The click data is stored as
             * tags on clickLayout so the listener reads it from the view at click time.
             */
            void bindItem(final GrouponDetailItemBean bean, int index) {
                titleView.setText(ValueUtil.isEmpty(
                        bean.hotRecommend.min_title) ? "" : bean.hotRecommend.min_title);
                priceView.setText((bean.hotRecommend.current_price) >= 0 ? ValueUtil.removeFloatZero(bean.hotRecommend.current_price) : "");
                marketPriceView.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                marketPriceView.setText(bean.hotRecommend.market_price >= 0 ? ValueUtil.removeFloatZero(bean.hotRecommend.market_price) : "");
                clickLayout.setTag(R.id.tag_s, ValueUtil.isEmpty(bean.hotRecommend.group_s) ? "" : bean.hotRecommend.group_s);
                clickLayout.setTag(R.id.tag_sellid, ValueUtil.isEmpty(bean.hotRecommend.sell_id) ? "" : bean.hotRecommend.sell_id);
                clickLayout.setTag(R.id.tag_tuanid, bean.hotRecommend.deal_id);
                clickLayout.setTag(R.id.tag_card_type, bean.hotRecommend.card_type);
                clickLayout.setTag(R.id.tag_schema_url, bean.hotRecommend.schema_url);

                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击统计
                        onAction(9, 9);
                        int cardType = (Integer) v.getTag(R.id.tag_card_type);

                        // card_type 1 follows the bean's schema URL. Any other value builds a
                        // deal-detail URI from the deal id and the s tag, records a cookie event
                        // and starts it as a VIEW intent, only while the activity exists.
                        if (cardType == 1) {
                            // use deeplink
                            String url = (String) v.getTag(R.id.tag_schema_url);
                            UiUtil.redirect(BNApplication.getInstance(), url);
                        } else {
                            String tuanid = "" + v.getTag(R.id.tag_tuanid);
                            String s = "" + v.getTag(R.id.tag_s);
                            String url = "cyvoto://tuandetail?tuanid=" + tuanid + "&s=" + (
                                    ValueUtil.isEmpty(
                                            s) ? "" : s);
                            if (TuanDetailPageView.this.getActivity() != null) {
                                BNApplication.getInstance().statisticsService().onCtagCookie(
                                        TuanDetailPageView.this.getActivity(),
                                        "detail", "other", tuanid, null);
                                TuanDetailPageView.this.getActivity().
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }

                        }
                    }
                });
                // The label starts hidden and is shown only by the helper, when the first activity
                // entry is present; without an activity the helper receives null resources.
                contentLabel.setVisibility(View.GONE);
                //组合
                if (bean.hotRecommend != null && bean.hotRecommend.favour_list != null && bean.hotRecommend.favour_list.activityList != null && bean.hotRecommend.favour_list.activityList.length > 0
                        && bean.hotRecommend.favour_list.activityList[0] != null) {
                    GrouponLableHelper.displayPriceWithLableCommon(getActivity() != null ? getActivity().getResources() : null, bean.hotRecommend.favour_list, priceView, marketPriceView,
                            contentLabel, false, false, null);

                }
                //底边线
                if (items.size() > index + 1) {
                    GrouponDetailItemBean preBean = items.get(index + 1);
                    int type = preBean.mType.ordinal();
                    if (type == ItemType.HOT_SELL.ordinal() || type == ItemType.HOT_SELL_FOOTER.ordinal()) {
                        bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                    }
                }
            }
        }

        private class HotSellFooterViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            TextView newLabel;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public HotSellFooterViewHolder(View itemView) {
                super(itemView);
                newLabel = (TextView) itemView.findViewById(R.id.hotsellfootNew);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the flag that onDestroyView saves, logs the event, asks the
                        // controller for the remaining rows and drops this footer, in that order.
                        showAllHotSell = true;
                        onAction(10, 10);
                        tuanController.loadMoreHotSell();
                        removeHotSellFooter();
                    }
                });
            }


            void bindItem(final GrouponDetailItemBean bean, int index) {
                // The footer text is the hot_recommend list's length formatted into a string
                // resource; the list must be non-null.
                int num = bean.bean.data.hot_recommend.list.length;
                final String buttonText = String.format(BNApplication.getInstance()
                        .getString(R.string.tuan_detial_hotsell_foot), num);
                newLabel.setText(buttonText);

            }
        }

        private class RecommendHeaderViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public RecommendHeaderViewHolder(View itemView) {
                super(itemView);
            }

            void bindItem(final GrouponDetailItemBean bean, int index) {
            }
        }

        private class RecommendViewHolder extends BaseViewHolder<GrouponDetailItemBean> {
            RecommendItemView leftItemView;
            RecommendItemView rightItemView;

            @Override
            void bind(GrouponDetailItemBean model, int position) {
                bindItem(model, position);
            }

            public RecommendViewHolder(View itemView) {
                super(itemView);
                leftItemView = (RecommendItemView) itemView.findViewById(R.id.recommendLeft);
                rightItemView = (RecommendItemView) itemView.findViewById(R.id.recommendRight);
                leftItemView.setOnStatisticsListener(statisticsListener);
                rightItemView.setOnStatisticsListener(statisticsListener);
            }

            void bindItem(final GrouponDetailItemBean bean, int index) {
                // Same pairing as the business recommendations: row index n gives display
                // positions 2n+1 and 2n+2, and seeBuyLists must hold two entries.
                leftItemView.bindItem(bean.seeBuyLists[0], bean.index * 2 + 1);
                rightItemView.bindItem(bean.seeBuyLists[1], bean.index * 2 + 2);
            }
        }

        /**
         * Removes only the first footer found; the break ensures the loop never reads past the
         * shortened list. The full refresh afterwards covers the shift of every later row.
         */
        private void removeHotSellFooter() {

            int len = items.size();

            for (int i = 0; i < len; ++i) {
                GrouponDetailItemBean bean = items.get(i);
                if (bean.mType == ItemType.HOT_SELL_FOOTER) {
                    items.remove(i);
                    break;
                }
            }

            notifyDataSetChanged();
        }


        /**
         * On API 11 and above, the view is measured at the list's usable width, its height is
         * collapsed to 0, and then it is animated up to the measured height over 500 ms after
         * delayTime. Older versions instead fade in over 500 ms with no delay.
         */
        private void animateViewIn(final View view, int delayTime) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int width;
                if (mRecyclerView == null) {
                    width = Environment.screenWidth();
                } else {
                    width = mRecyclerView.getWidth();
                    // A width of 0 means the list has not been laid out yet, so the screen width
                    // stands in before the padding is subtracted.
                    if (width == 0) {
                        width = Environment.screenWidth();
                    }
                    width -= mRecyclerView.getPaddingLeft() + mRecyclerView.getPaddingRight();
                }
                // The width is bounded by the list and the height is unbounded, so the measured
                // height is the full content height that the animation grows to.
                int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                int hSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
                view.measure(wSpec, hSpec);
                final int targetViewHeight = view.getMeasuredHeight();
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                params.height = 0;
                view.setLayoutParams(params);

                ValueAnimator valAnim = ValueAnimator.ofInt(0, targetViewHeight);
                valAnim.setDuration(500);
                valAnim.setTarget(view);
                valAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    @TargetApi(11)
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // The last frame sets WRAP_CONTENT instead of the fixed pixel height, so
                        // the row can still resize when its content changes later.
                        params.height = valueAnimator.getAnimatedFraction() >= 1f
                                ? ViewGroup.LayoutParams.WRAP_CONTENT
                                : (Integer) valueAnimator.getAnimatedValue();
                        view.setLayoutParams(params);
                    }
                });
                valAnim.setStartDelay(delayTime);
                valAnim.start();
            } else {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                animation.setFillAfter(false);
                view.startAnimation(animation);
            }
        }

    }

    /**
     * 各个item被添加时，整个列表的折叠情况
     */
    private SparseBooleanArray impressCheckedStates;
    /**
     * Keyed by the int ids saved alongside them. Both maps go to saveScrollState in onDestroyView
     * and are rebuilt from arrays in restoreState.
     */
    private SparseBooleanArray tagCheckedStates;

    /**
     * Set when the user expands the hot-sell list or restoreState finds it expanded, and saved
     * with the scroll state so a recreated page reloads all rows.
     */
    private boolean showAllHotSell = false;

    public TuanDetailPageView(PageCtrl<TuanDetailModel, ?> ctrl) {
        super(ctrl);
        // The controller must be a TuanDetailPageCtrl; any other type fails at this cast.
        tuanController = (TuanDetailPageCtrl) ctrl;
        statisticsListener = this;
    }


    /**
     * Order matters: the action bar holder comes first so the scroll listener has it, the cart
     * controller needs the inflated root, and the adapter is attached after the layout manager.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater) {
        //init action bar
        actionBarHolder = new ActionBarHolder(getActivity());

        mRootView = (ViewGroup) inflater.inflate(R.layout.groupon_detail, null);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);

        //初始化shoppingcart布局
        shoppingCartController = new ShoppingCartViewController(tuanController, mRootView.findViewById(R.id.groupon_detail_shoppingcart_view_layout));

        layoutManager = new LinearLayoutManager(BNApplication.getInstance());

        mRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new ItemAdapter();
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            private float lastScrolled;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (buyView == null || actionBarHolder == null) {
                    return;
                }

                // maxY is how far the header must scroll before the buy button meets the bar; cur
                // is how far it has scrolled. When cur stops changing while dy is still nonzero,
                // the header is treated as fully passed. Example: maxY 400, cur 200 gives alpha
                // 127 and progress 127 * 100 / 255 = 49.8, truncated to 49.
                float maxY = buyView.getTop() - actionBarHolder.mActionBarHeight;
                float cur = Math.abs(headerView.getTop());

                //当前VIEW不动了
                if (cur == lastScrolled && dy != 0) {
                    cur = maxY;
                } else if (lastScrolled != cur) {
                    lastScrolled = cur;
                }

                // A maxY of zero or less makes cur >= maxY true, giving full opacity without
                // dividing by zero.
                int alpha = cur >= maxY ? 255 : (int) (cur / maxY * 255);
                actionBarHolder.setScrollProgress((int) (alpha * 100f / 255f));

            }
        });
        return mRootView;
    }

    @Override
    protected void onDestroyView() {

        // State is saved before teardown because it needs the layout manager and the bar's
        // progress. The hot-sell count argument is 0, and restoreState takes a matching hot-sell
        // count argument but does not read it.
        tuanController
                .saveScrollState(mRecyclerView.getLayoutManager().onSaveInstanceState(),
                        actionBarHolder.scrollProgress,
                        0,
                        impressCheckedStates, tagCheckedStates, showAllHotSell);

        // The adapter and scroll listener are detached and references cleared so the destroyed
        // view hierarchy is not kept alive by the page view or the action bar.
        adapter = null;
        mRecyclerView.setAdapter(null);
        mRecyclerView.setOnScrollListener(null);
        mRecyclerView = null;
        mRootView.removeAllViews();
        mRootView = null;
        layoutManager = null;
        buyView = null;
        headerView = null;
        if (actionBarHolder != null) {
            actionBarHolder.release();
            actionBarHolder = null;
        }
        UiUtil.cancelToastWithImage();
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

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        TuanDetailModelChangeEvent e = (TuanDetailModelChangeEvent) event;
    }

    public void updateBusinessTitle(TuanDetailModel model) {
        // Any missing link in the model chain, or a missing title view, skips the update. An empty
        // business title keeps the text already shown.
        if (actionBarHolder == null || actionBarHolder.titleView == null || model.getTuanDetailBean() == null
                || model.getTuanDetailBean().data == null || model.getTuanDetailBean().data.title_about == null) {
            return;
        }
        String business_title = model.getTuanDetailBean().data.title_about.business_title;
        if (!TextUtils.isEmpty(business_title)) {
            actionBarHolder.titleView.setText(business_title);
        }
    }

    /**
     * shoppingcart container and buy_now button visibility related
     *
     * @param tuanDetailModel related data
     */
    public void updateShoppingCart(TuanDetailModel tuanDetailModel) {
        // When rush buy is available the cart container shows and the buy-now button hides;
        // otherwise it is the reverse. sname is copied before setModel so the controller has it
        // when the model arrives.
        boolean uiRushbuy = tuanDetailModel.getTuanDetailBean().isRushBuyAvailable();

        shoppingCartController.sname = tuanDetailModel.sname;
        shoppingCartController.setModel(tuanDetailModel.getTuanDetailBean().data);
        if (uiRushbuy) {

            shoppingCartController.setContainerVisibility(View.VISIBLE);
            shoppingCartController.setBuyNowVisibility(View.GONE);
        } else if (shoppingCartController != null) {
            shoppingCartController.setContainerVisibility(View.GONE);
            shoppingCartController.setBuyNowVisibility(View.VISIBLE);
        }
    }

    public void addItem(GrouponDetailItemBean item) {
        // Null items are ignored. The adapter must exist, so this works only between onCreateView
        // and onDestroyView, and the caller must notify afterwards.
        if (item != null) {
            adapter.addItem(item);
        }
    }

    public void removeItemsOfType(ItemType type) {
        adapter.removeItems(type);
    }

    public boolean hasItemType(ItemType type) {
        // With no adapter, before the view exists or after it is destroyed, this answers true, so
        // callers treat every type as already present and add nothing.
        if (adapter != null) {
            return adapter.containsItemType(type);
        }
        return true;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyItemsChanged() {
        if (adapter != null) {
            // Starts at position 1 so the header row at 0 is not rebound.
            adapter.notifyItemRangeChanged(1, adapter.getItemCount());
        }
    }

    public void notifyHeaderChanged() {
        if (adapter != null) {
            // Rebinds only position 0, where the sorted list is expected to hold the header.
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Points the deal-section rows at the new bean and clears their flag so the next bind pushes
     * the new data. It does not notify; a notify call must follow.
     */
    public void setDetailBean(TuanDetailBean bean) {

        if (adapter != null && adapter.items != null) {
            for (GrouponDetailItemBean item : adapter.items) {
                if (item.mType == ItemType.HEADER
                        || item.mType == ItemType.SELLER_INFO
                        || item.mType == ItemType.NOTICE
                        || item.mType == ItemType.MENU_INFO
                        || item.mType == ItemType.CONSUME_TIPS
                        || item.mType == ItemType.SELLER_TEL
                        || item.mType == ItemType.MORE_INFO
                        || item.mType == ItemType.BIG_DATA) {
                    item.bean = bean;
                    item.isModelSetted = false;
                }
            }
        }
    }

    /**
     * Only the first NOTICE row is updated, since the loop stops there.
     */
    public void setNoticeBean(TuanDetailBean bean) {
        if (adapter != null && adapter.items != null) {
            for (GrouponDetailItemBean item : adapter.items) {
                if (item.mType == ItemType.NOTICE) {
                    item.bean = bean;
                    item.isModelSetted = false;
                    break;
                }
            }
        }
    }

    /**
     * 更新评论项的input，各个item的数据加载后，在页面加载上去前加载数据，
     * 当数据重新重新加载后，在setModel时就要更新一下之前的数据
     * 不然刷新显示出来不一致，空数据
     * @param tuanDetailModel 团详情数据model,从该modle中获取最新的评论区域信息数据
     */
    public void updateCommentBeans(TuanDetailModel tuanDetailModel) {
        // Comment rows take the whole new bean, and comment-detail rows only get their flag
        // cleared. Header and footer rows take the new comment_info when present; when it is
        // missing they are skipped and keep their old data and flag.
        if (adapter != null && adapter.items != null) {
            for (GrouponDetailItemBean item : adapter.items) {
                //更新评论区
                if (item.mType == ItemType.COMMENT) {
                    item.bean = tuanDetailModel.getTuanDetailBean();
                    item.isModelSetted = false;
                } else if (item.mType == ItemType.COMMENT_DETAIL) {
                    item.isModelSetted = false;
                } else if(item.mType == ItemType.COMMENT_DETAIL_FOOTER ||
                        item.mType == ItemType.COMMENT_DETAIL_HEADER){
                    //更新对应header或footer里评论数量显示
                    if(tuanDetailModel.getTuanDetailBean() == null ||
                            tuanDetailModel.getTuanDetailBean().data == null ||
                            tuanDetailModel.getTuanDetailBean().data.comment_info == null){
                        continue;
                    }

                    item.commentDetailBean = tuanDetailModel.getTuanDetailBean().data.comment_info;
                    item.isModelSetted = false;
                }

            }
        }
    }

    public void sortItems() {
        // Uses GrouponDetailItemBean's natural ordering; the adapter must exist.
        Collections.sort(adapter.items);
    }

    /**
     * Copies the page's s value, the deal id and type, and merchant fields into the rush-buy
     * object. An empty deal id, city id or seller id becomes "". The area name is copied only when
     * non-empty, otherwise the old value stays. The model's bean and data must be non-null.
     */
    public void fillRushBuyInfo(final TuanDetailModel model) {
        if (model.getTuanDetailBean().data.rush_buy != null) {
            model.getTuanDetailBean().data.rush_buy.s = model.getS();
            if (!ValueUtil.isEmpty(
                    model.getTuanDetailBean().data.deal_id)) {
                model.getTuanDetailBean().data.rush_buy.deal_id = model.getTuanDetailBean().data.deal_id;
            } else {
                model.getTuanDetailBean().data.rush_buy.deal_id = "";
            }
            model.getTuanDetailBean().data.rush_buy.deal_type = model.getTuanDetailBean().data.deal_type;

            if (model.getTuanDetailBean().data.merchant_baseinfo != null && !ValueUtil.isEmpty(
                    model.getTuanDetailBean().data.merchant_baseinfo.city_id)) {
                model.getTuanDetailBean().data.rush_buy.my_city_id = model.getTuanDetailBean().data.merchant_baseinfo.city_id;
            } else {
                model.getTuanDetailBean().data.rush_buy.my_city_id = "";
            }

            if (model.getTuanDetailBean().data.merchant_baseinfo != null && !ValueUtil.isEmpty(
                    model.getTuanDetailBean().data.merchant_baseinfo.seller_id)) {
                model.getTuanDetailBean().data.rush_buy.my_seller_id = model.getTuanDetailBean().data.merchant_baseinfo.seller_id;
            } else {
                model.getTuanDetailBean().data.rush_buy.my_seller_id = "";
            }

            if (model.getTuanDetailBean().data.merchant_baseinfo != null) {
                //是否为代金券商家
                model.getTuanDetailBean().data.rush_buy.my_flag_shop = model.getTuanDetailBean().data.merchant_baseinfo.flag_shop;
            }

            if (model.getTuanDetailBean().data.merchant_baseinfo != null && !ValueUtil.isEmpty(
                    model.getTuanDetailBean().data.merchant_baseinfo.areaname)) {
                model.getTuanDetailBean().data.rush_buy.areaname
                        = model.getTuanDetailBean().data.merchant_baseinfo.areaname;
            }

            if (model.getTuanDetailBean().data.merchant_baseinfo != null) {
                model.getTuanDetailBean().data.rush_buy.my_shop_num
                        = model.getTuanDetailBean().data.merchant_baseinfo.shop_num;

            }

        }
    }

    @Override
    public void onAction(int action, Object param) {

        // Each known code sends one statistics event from a pair of string resources. Code 4 also
        // sends a separate log entry, codes 12 and 20 read the parameter, and unknown codes are
        // ignored.
        switch (action) {
            case 1:
                Context mContext = BNApplication.getInstance();
                String evenId = mContext.getString(R.string.stat_id_dealdetail_buy);
                String extString = mContext.getString(R.string.stat_ext_dealdetail_buy);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 3:
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_poilist);
                extString = mContext.getString(R.string.stat_ext_dealdetail_poilist);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 4: //电话拨打
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_call);
                extString = mContext.getString(R.string.stat_ext_dealdetail_call);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);

                //团单电话点击上报
                JSONObject categoryInfo = new JSONObject();
                try {
                    AccountService accountService = BNApplication.getInstance().accountService();
                    // "0" stands for the user id when there is no account service or no logged-in
                    // account.
                    String uid = "0";
                    if (accountService != null) {
                        if (accountService.account() != null) {
                            uid = accountService.account().getUid();
                        }
                    }
                    categoryInfo.put("mobile", "0");
                    categoryInfo.put("userid", uid);
                    // Any exception while filling the JSON is printed, and whatever fields were
                    // already added are still sent below.
                    categoryInfo.put("poi_id", ((TuanDetailModel) tuanController.getModel()).getTuanDetailBean().getSellerId());
                    categoryInfo.put("tp_deal_id", ((TuanDetailModel) tuanController.getModel()).getTuanDetailBean().getTpDealId());
                    categoryInfo.put("first_class_id", ((TuanDetailModel) tuanController.getModel()).getTuanDetailBean().getFirstCategoryId());
                    categoryInfo.put("second_class_id", ((TuanDetailModel) tuanController.getModel()).getTuanDetailBean().getSecondCategoryId());
                    categoryInfo.put("type", "3");
                    categoryInfo.put("cuid", Environment.cuid(BNApplication.getInstance()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HashMap<String, Object> naLogInfo = new HashMap<>();
                naLogInfo.put("event", "marry_click_log");
                naLogInfo.put("ComExtraParams", categoryInfo.toString());
                BNApplication.getInstance().statisticsService().onEventNALog("marry_offline_money", "0", null, naLogInfo);

                break;
            case 5:  //店家
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_poienv);
                extString = mContext.getString(R.string.stat_ext_dealdetail_poienv);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 6:  //电影分支
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_cinemasch);
                extString = mContext.getString(R.string.stat_ext_dealdetail_cinemasch);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 7:
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_picdetail);
                extString = mContext.getString(R.string.stat_ext_dealdetail_picdetail);
                BNApplication.getInstance().statisticsService().onEvent(evenId, extString, null, null);
                break;
            case 9:
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_samebrandrecomm);
                extString = mContext.getString(R.string.stat_ext_dealdetail_samebrandrecomm);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 10: //点击查看更多
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_samebrandrecomm_more);
                extString = mContext.getString(R.string.stat_ext_dealdetail_samebrandrecomm_more);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 12: //点查看第几组
                int i = 0;
                try {
                    // A null or non-Integer parameter leaves the group index at 0 instead of
                    // failing.
                    i = (Integer) param;
                } catch (Exception e) {
                }
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_recomm);
                extString = mContext.getString(R.string.stat_ext_dealdetail_recomm);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_recomm_x);
                // The group index is formatted into the second event id, so each group gets its
                // own event after the general one.
                evenId = String.format(evenId, i);
                extString = mContext.getString(R.string.stat_ext_dealdetail_recomm);
                BNApplication.getInstance().statisticsService().onEvent(evenId, extString, null, null);
                break;
            case 16://   联系商家
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_bottomcall);
                extString = mContext.getString(R.string.stat_ext_dealdetail_bottomcall);
                BNApplication.getInstance().statisticsService().onEvent(
                        evenId,
                        extString,
                        null,
                        null
                );
                break;

            case 17:
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_goodscatelist);
                extString = mContext.getString(R.string.stat_ext_dealdetail_goodscatelist);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 18:
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_dealdetail_topcomment);
                extString = mContext.getString(R.string.stat_ext_dealdetail_topcomment);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 19:
                mContext = BNApplication.getInstance();
                evenId = mContext.getString(R.string.stat_id_deal_detail_wifi);
                extString = mContext.getString(R.string.stat_ext_deal_detail_wifi);
                BNApplication.getInstance().statisticsService().onEvent(evenId,
                        extString, null, null);
                break;
            case 20:
                // Unlike case 12, this cast has no fallback: the parameter must be a non-null
                // Integer.
                i = (Integer) param;

                String mIdAndExt = BNApplication.getInstance().getString(R.string.DealDetail_moreShop_key_x, i);
                String exts = BNApplication.getInstance().getString(R.string.DealDetail_moreShop_value_x, i);
                BNApplication.getInstance().statisticsService().onEvent(mIdAndExt, exts, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * restore tuan detail page state.
     */
    public void restoreState(Parcelable listLayoutManagerState,
                             int actionBarBackgroundAlpha,
                             int hotSellAllRealCount,
                             boolean[] impressCheckedState,
                             int[] impressCheckedId,
                             boolean[] tagCheckedState,
                             int[] tagCheckedId,
                             boolean alloldall
    ) {

        // The layout position and the bar's progress are restored together, and only when a layout
        // state was saved. The alpha argument is on the same 0 to 100 scale that onDestroyView
        // saved.
        if (listLayoutManagerState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(listLayoutManagerState);
            actionBarHolder.setScrollProgress(actionBarBackgroundAlpha);
        }

        // The state and id arrays are paired by index, and the loop runs over the state array, so
        // the id array must be at least as long. A non-empty pair replaces any existing map.
        if(impressCheckedState != null && impressCheckedState.length > 0
                && impressCheckedId != null && impressCheckedId.length > 0){
            impressCheckedStates = new SparseBooleanArray(0);
            for (int i = 0; i < impressCheckedState.length; i++) {
                impressCheckedStates.put(impressCheckedId[i], impressCheckedState[i]);
            }
        }

        if(tagCheckedState != null && tagCheckedState.length > 0
                && tagCheckedId != null && tagCheckedId.length > 0){
            tagCheckedStates = new SparseBooleanArray(0);
            for (int i = 0; i < tagCheckedState.length; i++) {
                tagCheckedStates.put(tagCheckedId[i], tagCheckedState[i]);
            }
        }

        // Repeats the hot-sell footer tap without its statistics event. The footer rows are
        // removed without a notify, so the caller must refresh the list.
        if(alloldall){
            showAllHotSell = true;
            tuanController.loadMoreHotSell();
            removeItemsOfType(ItemType.HOT_SELL_FOOTER);
        }
    }


}
