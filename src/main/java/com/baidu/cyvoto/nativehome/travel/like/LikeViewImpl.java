package com.baidu.cyvoto.nativehome.travel.like;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.R;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.like.card.ArticleLikeHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.ImageArticleHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.ImageSubtitleHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.LikePoiHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.LikePriceHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.LikeVideoHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.LikeViewHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.SingleImageHolder;
import com.baidu.cyvoto.nativehome.travel.widget.HeaderRecyclerAdapter;
import com.baidu.cyvoto.nativehome.travel.widget.SpringRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel home's like feed: its cards stand below the travel home's header in its list. The
 * first page replaces the cards, each page loaded at the list's end is added to them; a card opens
 * its page through the presenter. The card shows what the item is (cardOf), as on the home; an item
 * that no card here can show (a friend's activity, a movie list or a picture list, whose holders colour
 * their views with hidden strings, a user, several videos) is left out.
 */
public class LikeViewImpl extends LikeView implements MessageCallback {

    static final int TPL_ARTICLE = 4;

    static final int NONE = 0, PRICE = 1, ARTICLE = 2, ARTICLE_IMAGE = 3, VIDEO = 4, IMAGE = 5,
            IMAGE_SUBTITLE = 6, POI = 7;

    private final List<LikeItem> items = new ArrayList<>();
    private final CardAdapter cards = new CardAdapter();
    private HeaderRecyclerAdapter wrapper;
    private boolean hasMore;
    private boolean loading;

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
        return new LikePresenterImpl();
    }

    @Override
    public void initViews() {
    }

    @Override
    public String getDataKey() {
        return "nativehome.travel.like";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return false;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().bindView(this);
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
        if (message instanceof LikeListRefreshEvent.LikeListRefreshData) {
            loading = false;
            getPresenter().switchFeedPage(1);
        }
    }

    @Override
    public void bindList(SpringRecyclerView list, HeaderRecyclerAdapter adapter) {
        this.wrapper = adapter;
        adapter.setAdapter(cards);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (dy > 0 && manager.findLastVisibleItemPosition() >= wrapper.getItemCount() - 2) {
                    loadMore();
                }
            }
        });
    }

    /** Asks for the next page once the last card shows, while more pages stand and none is loading. */
    void loadMore() {
        if (hasMore && !loading && !items.isEmpty()) {
            loading = true;
            getPresenter().loadNextFeed();
        }
    }

    /** A page came, or failed (a bean with its errno and no data): the title row's 重试 shows again. */
    @Override
    public void onDataLoaded() {
        Messenger.post(new LikeListLoadFinishEvent(new LikeListLoadFinishEvent.LikeListLoadFinishData()));
        LikeModel model = getPresenter().getModel();
        boolean appending = loading;
        loading = false;
        HomeLikeInfo info = model.getBean();
        if (info == null || info.data == null) {
            return;
        }
        if (appending) {
            model.pageIndex++;
        } else {
            items.clear();
            model.pageIndex = 1;
        }
        if (info.data.list != null) {
            for (LikeItem item : info.data.list) {
                if (item != null && cardOf(item) != NONE) {
                    items.add(item);
                }
            }
        }
        hasMore = info.data.isMore == 1;
        wrapper.notifyDataSetChanged();
    }

    /**
     * The card of an item: lists by the list they hold (shops, pictures, movies), else by type
     * (0 to 2 deals, 3 a link, 4 an article, 5 a video): a deal with picture and price, an ad's large
     * picture (with its subtitle when it has one), an article with a large (tpl 4) or small picture.
     */
    static int cardOf(LikeItem item) {
        if (item.movieList != null && item.movieList.length > 0 || item.imageList != null && item.imageList.length > 0) {
            return NONE;
        }
        if (item.poiList != null && item.poiList.length > 0) {
            return POI;
        }
        switch (item.type) {
            case 0:
            case 1:
            case 2:
                return PRICE;
            case 3:
                return ValueUtil.isEmpty(item.subAdvName) ? IMAGE : IMAGE_SUBTITLE;
            case 4:
                return item.tpl == TPL_ARTICLE ? ARTICLE : ARTICLE_IMAGE;
            case 5:
                return VIDEO;
            default:
                return NONE;
        }
    }

    class CardAdapter extends RecyclerView.Adapter<LikeViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return cardOf(items.get(position));
        }

        @Override
        public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            Context context = getContext();
            int margin = UiUtil.dip2px(context, 12);
            int width = getResources().getDisplayMetrics().widthPixels - margin * 2;
            int gap = getResources().getDimensionPixelSize(R.dimen.home_like_split_margin);
            int cell = (width - gap * 2) / 3;
            switch (viewType) {
                case ARTICLE:
                    return new ArticleLikeHolder(inflater.inflate(R.layout.home_like_item_article, parent, false),
                            margin, UiUtil.dip2px(context, 160));
                case ARTICLE_IMAGE:
                    return new ImageArticleHolder(inflater.inflate(R.layout.home_like_item_article_sized, parent, false),
                            margin, UiUtil.dip2px(context, 100), UiUtil.dip2px(context, 75));
                case VIDEO:
                    return new LikeVideoHolder(inflater.inflate(R.layout.home_like_item_video, parent, false), context,
                            margin, width * 9 / 16);
                case IMAGE:
                    return new SingleImageHolder(inflater.inflate(R.layout.home_like_item_image, parent, false), context,
                            margin, UiUtil.dip2px(context, 140));
                case IMAGE_SUBTITLE:
                    return new ImageSubtitleHolder(inflater.inflate(R.layout.home_like_item_image, parent, false), context,
                            margin, ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(context, 140));
                case POI:
                    return new LikePoiHolder(inflater.inflate(R.layout.home_like_item_poi_list, parent, false), inflater,
                            context, margin, cell, cell * 3 / 4, gap, 0);
                default:
                    return new LikePriceHolder(inflater.inflate(R.layout.home_like_item_price_image, parent, false),
                            context, margin, UiUtil.dip2px(context, 100), UiUtil.dip2px(context, 75));
            }
        }

        @Override
        public void onBindViewHolder(LikeViewHolder holder, final int position) {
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
