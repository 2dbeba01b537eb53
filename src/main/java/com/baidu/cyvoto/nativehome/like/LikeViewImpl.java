/*
 * Turns the like feed's pages into typed cards shown through the home list's header wrapper. Pages
 * come from the presenter's model into onDataLoaded, which filters items through cardOf and
 * refreshes the wrapper. The scroll listener set up in bindRecyclerView calls loadMore near the
 * list's end, and a refresh event starts again from page one. The model's loading flag is the
 * shared state that tells onDataLoaded whether a reply is appended or replaces the cards, so it is
 * set before each next-page request. bindRecyclerView must run before a page arrives, since
 * onDataLoaded notifies through the wrapper.
 */
package com.baidu.cyvoto.nativehome.like;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.R;
import com.baidu.bainuo.nativehome.like.card.social.ArticleTrendHolder;
import com.baidu.bainuo.nativehome.like.card.social.PoiTrendHolder;
import com.baidu.bainuo.nativehome.like.card.social.VideoSeenHolder;
import com.baidu.bainuo.nativehome.like.card.social.VideoTrendHolder;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.like.card.ArticleHolder;
import com.baidu.cyvoto.nativehome.like.card.ArticleSizedHolder;
import com.baidu.cyvoto.nativehome.like.card.CompStorage;
import com.baidu.cyvoto.nativehome.like.card.ImageLikeHolder;
import com.baidu.cyvoto.nativehome.like.card.ImageSubtitleHolder;
import com.baidu.cyvoto.nativehome.like.card.PoiListHolder;
import com.baidu.cyvoto.nativehome.like.card.PriceImageHolder;
import com.baidu.cyvoto.nativehome.like.card.VideoHolder;
import com.baidu.cyvoto.nativehome.like.card.social.FavoriteGrouponHolder;
import com.baidu.cyvoto.nativehome.like.card.social.FriendConversationHolder;
import com.baidu.cyvoto.nativehome.like.card.social.FriendPoiHolder;
import com.baidu.cyvoto.nativehome.like.card.social.MultiImageHolder;
import com.baidu.cyvoto.nativehome.like.card.social.PurchasedGrouponHolder;
import com.baidu.cyvoto.nativehome.like.card.social.SingleImageHolder;
import com.baidu.cyvoto.nativehome.widget.HeaderWrapperAdapter;
import com.baidu.cyvoto.nativehome.widget.SpringRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's like feed: its cards stand below the home's header in the home's list. The first
 * page replaces the cards, each page loaded at the list's end is added to them; a card opens its
 * page through the presenter. The card shows what the item is (cardOf); an item that no card can
 * show (a movie list or a picture list, whose holders colour their views with hidden strings, a user,
 * several videos) is left out.
 */
public class LikeViewImpl extends LikeView implements MessageCallback {

    /**
     * Compared with item.tpl to choose the large-picture article card; it has nothing to do with
     * the VIDEO view type that has the same number.
     */
    static final int TPL_ARTICLE = 4;

    /**
     * View type ids returned by cardOf and friendCardOf. NONE marks an item that onDataLoaded
     * drops, so the adapter never receives it.
     */
    static final int NONE = 0, PRICE_IMAGE = 1, ARTICLE = 2, ARTICLE_SIZED = 3, VIDEO = 4, IMAGE = 5,
            IMAGE_SUBTITLE = 6, POI_LIST = 7, FRIEND_IMAGE = 8, FRIEND_IMAGES = 9, DEAL_IMAGE = 10,
            DEAL_IMAGES = 11, FRIEND_ANSWER = 12, FRIEND_POI = 13, POI_SEEN = 14, ARTICLE_SEEN = 15,
            VIDEO_LIKED = 16, VIDEO_SEEN = 17, PURCHASED = 18, FAVORITE = 19;

    /**
     * Holds only items whose card is not NONE; an index here is the position in CardAdapter.
     */
    private final List<LikeItem> items = new ArrayList<>();
    private final CardAdapter cards = new CardAdapter();
    /**
     * Set in bindRecyclerView; the scroll check reads its item count and onDataLoaded notifies
     * through it.
     */
    private HeaderWrapperAdapter wrapper;
    /**
     * Starts false, so no next page is asked for until a page reports isMore of 1.
     */
    private boolean hasMore;

    public LikeViewImpl(Context context) {
        super(context);
    }

    public LikeViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public MVPBasePresenter createPresenter() {
        return new DefaultLikePresenter();
    }

    @Override
    public void initViews() {
    }

    @Override
    public String getDataKey() {
        return "nativehome.like";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return false;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Links the presenter to this view and starts listening for the title row's refresh event,
        // which onDestroyView unregisters.
        getPresenter().attachView(this);
        Messenger.register(this, LikeListRefreshEvent.class);
    }

    @Override
    public void onDestroyView() {
        Messenger.unregister(this);
        super.onDestroyView();
    }

    /** 重试 in the feed's title row (LikeListHeader): the first page again, in place of the cards. */
    @Override
    public void handleMessage(Object message) {
        if (message instanceof LikeListRefreshEvent.RefreshData) {
            // Clearing loading first makes onDataLoaded treat the reply as a first page. It then
            // drops the cards and resets pageIndex, even if a next-page request was still pending.
            getPresenter().getModel().loading = false;
            getPresenter().changeFeed(1);
        }
    }

    @Override
    public void bindRecyclerView(SpringRecyclerView recyclerView, HeaderWrapperAdapter adapter) {
        this.wrapper = adapter;
        adapter.setAdapter(cards);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Acts only when scrolling down with the last visible position within two of the
                // wrapper's count. With 12 rows, position 10 or later asks for more.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= wrapper.getItemCount() - 2) {
                    loadMore();
                }
            }
        });
    }

    /** Asks for the next page once the last card shows, while more pages stand and none is loading. */
    void loadMore() {
        LikeListModel model = getPresenter().getModel();
        // The empty check stops paging before a first page has filled the list. The loading check
        // stops a second request while one is pending.
        if (hasMore && !model.loading && !items.isEmpty()) {
            // Set before the request so that onDataLoaded appends the reply.
            model.loading = true;
            getPresenter().loadMore();
        }
    }

    /** A page came, or failed (a bean with its errno and no data): the title row's 重试 shows again. */
    @Override
    public void onDataLoaded() {
        Messenger.post(new LikeListLoadFinishEvent(new LikeListLoadFinishEvent.LoadFinishData()));
        LikeListModel model = getPresenter().getModel();
        // The flag is read and then cleared. It says whether this reply answers loadMore, and
        // clearing it lets a later scroll ask again, even after a failure.
        boolean appending = model.loading;
        model.loading = false;
        HomeLikeInfo info = model.getBean();
        // A failed or empty reply returns here and leaves the cards, pageIndex and hasMore
        // unchanged.
        if (info == null || info.data == null) {
            return;
        }
        if (appending) {
            // An appended page moves the count on, for example from 1 to 2 when the second page
            // arrives. A first page resets it and drops the old cards.
            model.pageIndex++;
        } else {
            items.clear();
            model.pageIndex = 1;
        }
        if (info.data.list != null) {
            for (LikeItem item : info.data.list) {
                // Items with no card are skipped, so getItemViewType never meets NONE.
                if (item != null && cardOf(item) != NONE) {
                    items.add(item);
                }
            }
        }
        // Any isMore value other than 1, such as 0 or 2, stops further paging.
        hasMore = info.data.isMore == 1;
        // Notified through the wrapper, which holds cards as its inner adapter.
        wrapper.notifyDataSetChanged();
    }

    /**
     * The card of an item by what it is: a friend's activity (isSocialDynamic) as FriendTrendView
     * shows it, lists by the list they hold (shops, pictures, movies), else by type (LikeItem: 0 to 2
     * deals, 3 a link, 4 an article, 5 a video): a deal with picture and price, an ad's large picture
     * (with its subtitle when it has one), an article with a large (tpl 4) or small picture.
     */
    static int cardOf(LikeItem item) {
        // A friend's activity is judged by socialDynamic alone; when that is null the item is
        // dropped.
        if (item.isSocialDynamic == 1) {
            return item.socialDynamic == null ? NONE : friendCardOf(item.socialDynamic);
        }
        // Checked before poiList and type, so an item holding movies or pictures is dropped even
        // if it also has shops or a known type.
        if (item.movieList != null && item.movieList.length > 0 || item.imageList != null && item.imageList.length > 0) {
            return NONE;
        }
        // A non-empty shop list wins over type; for example, a type 0 item with shops becomes
        // POI_LIST.
        if (item.poiList != null && item.poiList.length > 0) {
            return POI_LIST;
        }
        switch (item.type) {
            case 0:
            case 1:
            case 2:
                return PRICE_IMAGE;
            case 3:
                return ValueUtil.isEmpty(item.subAdvName) ? IMAGE : IMAGE_SUBTITLE;
            case 4:
                // A tpl of 4 gives ARTICLE; any other tpl, such as 2, gives ARTICLE_SIZED.
                return item.tpl == TPL_ARTICLE ? ARTICLE : ARTICLE_SIZED;
            case 5:
                return VIDEO;
            default:
                // Unknown types, such as 6 or -1, are dropped.
                return NONE;
        }
    }

    /**
     * A friend's activity by its object (1 shop, 2 article, 3 video, 4 deal) and action (1 reviewed,
     * 3 answered, 4 liked, 5 bought, 7 kept, 8 seen); a review with three pictures or more shows them
     * in a row.
     */
    static int friendCardOf(LikeItem.SocialDynamic trend) {
        // A null actionDetail or contentPics counts as no pictures. A review with two pictures
        // still gets the single-picture card.
        boolean pictures = trend.actionDetail != null && trend.actionDetail.contentPics != null
                && trend.actionDetail.contentPics.length >= 3;
        switch (trend.objectType) {
            case 1:
                switch (trend.actionType) {
                    case 1:
                        return pictures ? FRIEND_IMAGES : FRIEND_IMAGE;
                    case 3:
                        return FRIEND_ANSWER;
                    case 7:
                        return FRIEND_POI;
                    case 8:
                        return POI_SEEN;
                }
                // Other shop actions, such as 4 or 5, have no card.
                return NONE;
            case 2:
                // Every action on an article gives the same card.
                return ARTICLE_SEEN;
            case 3:
                // Only liked (4) and seen (8) videos get cards; any other action is dropped.
                return trend.actionType == 4 ? VIDEO_LIKED : trend.actionType == 8 ? VIDEO_SEEN : NONE;
            case 4:
                switch (trend.actionType) {
                    case 1:
                        return pictures ? DEAL_IMAGES : DEAL_IMAGE;
                    case 5:
                        return PURCHASED;
                    case 7:
                        return FAVORITE;
                }
        }
        // Reached by unknown object types and by deal actions other than 1, 5 and 7.
        return NONE;
    }

    class CardAdapter extends RecyclerView.Adapter<CompStorage> {

        @Override
        public int getItemViewType(int position) {
            // Uses the same function as the filter in onDataLoaded, so every stored item maps to a
            // holder case.
            return cardOf(items.get(position));
        }

        @Override
        public CompStorage onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            Context context = getContext();
            int margin = UiUtil.dip2px(context, 12);
            int gap = getResources().getDimensionPixelSize(R.dimen.home_like_split_margin);
            int width = getResources().getDisplayMetrics().widthPixels - margin * 2;
            // Three cells share the inner width, with two gaps between them. For example, a margin
            // of 36 on a 1080-pixel screen gives a width of 1008, and a gap of 12 gives a cell of
            // (1008 - 24) / 3 = 328, since integer division drops the remainder.
            int cell = (width - gap * 2) / 3;
            switch (viewType) {
                case ARTICLE:
                    return new ArticleHolder(inflate(inflater, R.layout.home_like_item_article, parent),
                            margin, UiUtil.dip2px(context, 160));
                case ARTICLE_SIZED:
                    return new ArticleSizedHolder(inflate(inflater, R.layout.home_like_item_article_sized, parent),
                            margin, UiUtil.dip2px(context, 100), UiUtil.dip2px(context, 75));
                // Video and single-picture friend cards are 16:9 of the inner width; for example,
                // 1008 * 9 / 16 = 567.
                case VIDEO:
                    return new VideoHolder(inflate(inflater, R.layout.home_like_item_video, parent), context,
                            margin, width * 9 / 16);
                case IMAGE:
                    return new ImageLikeHolder(inflate(inflater, R.layout.home_like_item_image, parent), context,
                            margin, UiUtil.dip2px(context, 140));
                case IMAGE_SUBTITLE:
                    return new ImageSubtitleHolder(inflate(inflater, R.layout.home_like_item_image, parent), context,
                            margin, ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(context, 140));
                // Shop cells are three quarters as tall as they are wide; for example, 328 * 3 / 4
                // = 246.
                case POI_LIST:
                    return new PoiListHolder(inflate(inflater, R.layout.home_like_item_poi_list, parent), inflater,
                            context, margin, cell, cell * 3 / 4, gap, 0);
                case FRIEND_IMAGE:
                    return new SingleImageHolder(inflate(inflater, R.layout.home_like_item_friend_one_image_list, parent),
                            margin, width * 9 / 16);
                // Multi-picture cards are two thirds as tall as a cell; for example, 328 * 2 / 3
                // gives 218 after truncation.
                case FRIEND_IMAGES:
                    return new MultiImageHolder(inflate(inflater, R.layout.home_like_item_friend_more_image_list, parent),
                            margin, cell, cell * 2 / 3, gap);
                case DEAL_IMAGE:
                    return new SingleImageHolder(inflate(inflater, R.layout.home_like_item_friend_groupon_one_image_list,
                            parent), margin, width * 9 / 16);
                case DEAL_IMAGES:
                    return new MultiImageHolder(inflate(inflater, R.layout.home_like_item_friend_groupon_more_image_list,
                            parent), margin, cell, cell * 2 / 3, gap);
                case FRIEND_ANSWER:
                    return new FriendConversationHolder(inflate(inflater, R.layout.home_like_item_friend_answer, parent), margin);
                case FRIEND_POI:
                    return new FriendPoiHolder(inflate(inflater, R.layout.home_like_item_friend_collection, parent), margin);
                case POI_SEEN:
                    return new PoiTrendHolder(inflate(inflater, R.layout.home_like_item_friend_collection, parent), margin);
                case ARTICLE_SEEN:
                    return new ArticleTrendHolder(inflate(inflater, R.layout.native_home_friend_trend_article_item, parent), margin);
                case VIDEO_LIKED:
                    return new VideoTrendHolder(inflate(inflater, R.layout.native_home_friend_trend_video_item, parent), margin);
                case VIDEO_SEEN:
                    return new VideoSeenHolder(inflate(inflater, R.layout.native_home_friend_trend_video_item, parent), margin);
                case PURCHASED:
                    return new PurchasedGrouponHolder(inflate(inflater, R.layout.native_home_friend_trend_groupon_item, parent), margin);
                case FAVORITE:
                    return new FavoriteGrouponHolder(inflate(inflater, R.layout.native_home_friend_trend_groupon_item, parent), margin);
                // PRICE_IMAGE lands here, as would any id without its own case.
                default:
                    return new PriceImageHolder(inflate(inflater, R.layout.home_like_item_price_image, parent),
                            context, margin, UiUtil.dip2px(context, 100), UiUtil.dip2px(context, 75));
            }
        }

        private View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
            // attachToRoot is false because the RecyclerView adds the row itself; parent only
            // supplies the layout parameters.
            return inflater.inflate(layout, parent, false);
        }

        @Override
        public void onBindViewHolder(CompStorage holder, final int position) {
            // The item and position are captured at bind time, so a click reports the index in
            // items that this row had when it was bound.
            final LikeItem item = items.get(position);
            holder.bind(item);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onItemClick(item, item.s, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
