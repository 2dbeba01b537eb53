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
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.like.card.ArticleLikeHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.LikePriceHolder;
import com.baidu.cyvoto.nativehome.travel.like.card.LikeViewHolder;
import com.baidu.cyvoto.nativehome.travel.widget.HeaderRecyclerAdapter;
import com.baidu.cyvoto.nativehome.travel.widget.SpringRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel home's like feed: its cards stand below the travel home's header in its list. The
 * first page replaces the cards, each page loaded at the list's end is added to them; a card opens
 * its page through the presenter. Cards by tpl: 4 an article, the others a picture with price.
 */
public class LikeViewImpl extends LikeView {

    static final int TPL_ARTICLE = 4;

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

    @Override
    public void onDataLoaded() {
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
                if (item != null) {
                    items.add(item);
                }
            }
        }
        hasMore = info.data.isMore == 1;
        wrapper.notifyDataSetChanged();
    }

    class CardAdapter extends RecyclerView.Adapter<LikeViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return items.get(position).tpl == TPL_ARTICLE ? TPL_ARTICLE : 1;
        }

        @Override
        public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TPL_ARTICLE) {
                return new ArticleLikeHolder(inflater.inflate(R.layout.home_like_item_article, parent, false),
                        UiUtil.dip2px(getContext(), 12), UiUtil.dip2px(getContext(), 160));
            }
            return new LikePriceHolder(inflater.inflate(R.layout.home_like_item_price_image, parent, false),
                    getContext(), UiUtil.dip2px(getContext(), 12), UiUtil.dip2px(getContext(), 100),
                    UiUtil.dip2px(getContext(), 75));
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
