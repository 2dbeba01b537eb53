/*
 * Shows the native community home page: a header list of banner, category grid, notices, sales and
 * businesses, followed by a paged feed of Q&A, topic and vote entries. onViewCreated wires a
 * CommunityHomeLoader presenter to this view, registers one binder per item class, and loads the
 * community returned by CommunityHelper. The presenter calls back showCommunityHome, which
 * rebuilds the list and requests the first feed page, then showFeed or showFeedError for each
 * page. The shared feedModel LoadState is both the paging cursor handed to the presenter and the
 * last list row, so feed rows are inserted just before it, while a broadcast receiver and an
 * account listener trigger reloads and show/hide transitions produce a stay-time log.
 */
package com.baidu.cyvoto.nativehome.homecommunity;

import com.baidu.bainuo.nativehome.homecommunity.CommunityHelper;

import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.bainuo.nativehome.homecommunity.presenter.CommunityHomeLoader;
import com.baidu.bainuo.nativehome.homecommunity.binder.BannerBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.BusinessBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.KingKongBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.LoadMoreBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.NoticeBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.SaleBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.ServiceCubeBinder;
import com.baidu.bainuo.nativehome.homecommunity.binder.SpecialBinder;
import com.baidu.cyvoto.nativehome.homecommunity.banner.BannerNetBean;
import com.baidu.bainuo.nativehome.homecommunity.business.BusinessBean;
import com.baidu.bainuo.nativehome.homecommunity.feed.CategoryTitleBean;
import com.baidu.bainuo.nativehome.homecommunity.feed.CategoryTitleBinder;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedBean;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedItem;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedItemInfo;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedTopicBinder;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedVoteBinder;
import com.baidu.bainuo.nativehome.homecommunity.feed.QnaFeed;
import com.baidu.bainuo.nativehome.homecommunity.feed.QnaFeedViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.feed.VoteBean;
import com.baidu.cyvoto.nativehome.homecommunity.kingkong.KingKongNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityHomeStub;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityHomeUpperInfo;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityReceiverModel;
import com.baidu.cyvoto.nativehome.homecommunity.model.LoadState;
import com.baidu.cyvoto.nativehome.homecommunity.notice.NoticeNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.sale.sale.SaleListNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.sale.special.SpecialNetBean;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;

import java.util.HashMap;
import java.util.Map;

public class HomeCommunityFragment extends CommunityHomeFragment implements HomeTabActivity.RefreshCallback, CommunityHomeLoader.CommunityHomeView {

    private CommunityHomeLoader presenter;

    /**
     * Paging state for the feed: index is the page number passed to presenter.loadFeed, and the
     * same object is kept as the final element of items, rendered by LoadMoreBinder.
     */
    private LoadState feedModel = new LoadState();
    /**
     * Replaced by the server's community in showCommunityHome and mutated in place by the select
     * receiver; every page reload sends this object to the presenter.
     */
    private CommunityModel community;

    /**
     * elapsedRealtime at which the page became visible; reportStay subtracts it to get the stay
     * duration.
     */
    private long showTime;

    /**
     * Last known login state, compared by AccountChangeListener so only real login or logout
     * transitions trigger a refresh.
     */
    private boolean isLogin = false;

    /**
     * Mirrors the last onHiddenChanged value so onDestroyView reports stay time only if hiding has
     * not already reported it.
     */
    private boolean hidden = false;


    private CommunitySelectReceiver selectReceiver;

    /**
     * Set only when the parent fragment implements CommunityListener and cleared in onDetach, so
     * forwardCommunity does nothing without such a parent.
     */
    private CommunityListener parentListener;

    private AccountChangeListener accountListener = new AccountChangeListener();


    public interface CommunityListener{
        void switchToInteraction(String schema);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof CommunityListener){
            parentListener = (CommunityListener) getParentFragment();
        }
    }

    /**
     * Hiding closes the current visible span and logs it; showing starts a new span.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            reportStay();
        } else {
            showTime = SystemClock.elapsedRealtime();
        }
        this.hidden = hidden;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    public void forwardCommunity(String schema){
        if (parentListener != null){
            parentListener.switchToInteraction(schema);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first visible span; later shows restart it in onHiddenChanged.
        showTime = SystemClock.elapsedRealtime();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NativeHomeUtils.setupActionBar((AppCompatActivity) getActivity());
        // The presenter must exist before registerBinders, because LoadMoreBinder and
        // FeedVoteBinder receive it in their constructors.
        presenter = new CommunityHomeLoader(mapiService());
        presenter.attachView(this);

        titleBarView.setCommunityTitleBarListener(this);
        // register binders and get community data
        registerBinders();
        // The community obtained here must be non-null, since its id is read for the show log
        // below and it is sent with the first load.
        community = CommunityHelper.getCommunity();

        titleBarView.setCommunityData(community);
        // The loading tip stays until showCommunityHome switches to CUSTOM or showHomeError shows
        // an error tip.
        showTipByType(TipsViewContainer.TipViewType.LOADING);
        presenter.loadCommunityHome(community);

        RetailLog.log("mvp_index_show", "首页展示", String.valueOf(community.id), null);
        //register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvatix.broadcast.SELECT_COMMUNITY_MSG");
        selectReceiver = new CommunitySelectReceiver();
        // Registered on the application object, so onDestroyView unregisters the same
        // selectReceiver reference.
        BNApplication.getInstance().registerReceiver(selectReceiver, filter);

        accountService().addListener(accountListener);

        // Baseline for the login comparison in AccountChangeListener.
        isLogin = accountService().isLogin();
    }

    /**
     * Handles the select-community broadcast: the _params extra holds JSON parsed into
     * CommunityReceiverModel, whose community id, city and name overwrite the current community
     * before a full reload. A missing extra, a null model or null params leave the page unchanged.
     */
    private class CommunitySelectReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alvatix.broadcast.SELECT_COMMUNITY_MSG".equals(intent.getAction())) {
                String params = intent.getStringExtra("_params");
                if (params != null) {
                    CommunityReceiverModel model = JsonUtil.fromJson(params, CommunityReceiverModel.class);
                    if (model != null && model.params != null) {
                        // Fields are copied onto the existing community object, so getCommunity
                        // and later refreshes see the new selection.
                        community.id = model.params.communityId;
                        community.cityCode = model.params.cityId;
                        community.name = model.params.communityName;
                        presenter.loadCommunityHome(community);
                    }
                }
            }
        }
    }


    /**
     * Maps each list item class to its binder, so every class added to items in showCommunityHome
     * and appendFeedItems needs a registration here. Q&A rows built as FeedItemInfo use
     * QnaFeedViewBinder, while topic rows built as QnaFeed use FeedTopicBinder. The adapter is
     * attached to the recycler only after all registrations.
     */
    private void registerBinders() {

        adapter.register(CommunityHomeStub.class, new ServiceCubeBinder());
        adapter.register(BannerNetBean.class, new BannerBinder(this));
        adapter.register(KingKongNetBean.class, new KingKongBinder(this));
        adapter.register(NoticeNetBean.class, new NoticeBinder(this));
        adapter.register(SpecialNetBean.class, new SpecialBinder(this));
        adapter.register(SaleListNetBean.class, new SaleBinder(this));
        adapter.register(BusinessBean.class, new BusinessBinder(this));

        adapter.register(LoadState.class, new LoadMoreBinder(presenter));
        adapter.register(QnaFeed.class, new FeedTopicBinder());
        adapter.register(FeedItemInfo.class, new QnaFeedViewBinder());
        adapter.register(CategoryTitleBean.class, new CategoryTitleBinder());
        adapter.register(FeedItem.class, new FeedVoteBinder(presenter));

        recyclerView.setAdapter(adapter);
    }


    /**
     * Pull-to-refresh and login changes reload the whole page; the feed restarts from
     * showCommunityHome once the header data arrives.
     */
    @Override
    protected void refresh() {
        // refresh home header and bottom
        presenter.loadCommunityHome(community);

    }

    @Override
    public void onResume() {
        // Records wall-clock time on every resume, before the superclass's onResume runs.
        CommunityCache.getInstance().setFirstWindowTime(System.currentTimeMillis());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "nativecommunityhome";
    }

    /**
     * Teardown mirrors onViewCreated: restore the action bar, detach the presenter, unregister the
     * receiver and account listener, then close the open stay span if the page is still visible.
     */
    @Override
    public void onDestroyView() {
        NativeHomeUtils.showActionBar((AppCompatActivity) getActivity());
        super.onDestroyView();

        if (presenter != null) {
            presenter.detachView();
        }

        if (selectReceiver != null) {
            BNApplication.getInstance().unregisterReceiver(selectReceiver);
        }

        accountService().removeListener(accountListener);

        if (!hidden) {
            reportStay();
        }
    }

    /**
     * Logs the milliseconds since showTime under runloop; for example, shown at 10,000 ms and
     * hidden at 25,500 ms gives 15,500.
     */
    private void reportStay() {
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("runloop", SystemClock.elapsedRealtime() - showTime);
        RetailLog.log("mvp_index_stay", "首页停留时长", null, extMap);
    }


    @Override
    public void onRefresh2() {

    }

    /**
     * Any tip tap, whatever its type, retries the full page load behind the loading tip.
     */
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipType) {
        showTipByType(TipsViewContainer.TipViewType.LOADING);
        presenter.loadCommunityHome(community);
    }

    @Override
    public void onSwitchClick() {
        RetailLog.log("mvp_index_change_click", "切换按钮点击", null, null);
        UiUtil.redirect(getContext(), "cyvoto://home?version=standard");
    }

    /**
     * Rebuilds the whole list from the server response: header sections in a fixed order, each
     * optional one added only when its data is usable, then the category title and the feedModel
     * row last, then restarts the feed at page 0. A null response or null data is ignored, leaving
     * the refresh indicator and tip as they were.
     */
    @Override
    public void showCommunityHome(CommunityHomeUpperInfo info) {
        if (info == null || info.data == null) {
            return;
        }

        titleBarView.setVisibility(View.VISIBLE);
        refreshView.stopRefresh();
        showTipByType(TipsViewContainer.TipViewType.CUSTOM);
        if (info.data.weather != null) {
            titleBarView.setWeatherData(info.data.weather);
        }
        // The server's community replaces the local one and is cached, so later reloads and
        // CommunityCache readers use it.
        if (info.data.community != null) {
            community = info.data.community;
            titleBarView.setCommunityData(info.data.community);
            CommunityCache.getInstance().saveCommunityModel(community);
        }

        // Clearing also drops earlier feed rows, which is why the feed is requested again from
        // page 0 below.
        items.clear();
        items.add(new BannerNetBean(info.data.banner));
        items.add(new KingKongNetBean(info.data.category));

        // The notice row appears when the bulletin has at least one entry or isAuthor is nonzero;
        // an empty list with isAuthor 1 still shows it, an empty list with isAuthor 0 hides it.
        if (info.data.bulletin != null &&
                (!(info.data.bulletin.list == null || info.data.bulletin.list.length == 0) ||
                        !(info.data.bulletin.isAuthor == 0))) {

            items.add(new NoticeNetBean(info.data.bulletin));
        }
        // Special and sale rows come as a pair, only when the list schema is non-empty and both
        // arrays have entries; if any part is missing neither row is added.
        if (info.data.sale != null && !TextUtils.isEmpty(info.data.sale.listSchema)
                && info.data.sale.specialList != null && info.data.sale.specialList.length > 0
                && info.data.sale.saleList != null && info.data.sale.saleList.length > 0) {
            items.add(new SpecialNetBean(info.data.sale.listSchema, info.data.sale.specialList));
            items.add(new SaleListNetBean(info.data.sale.saleList));
        }

        // The business row needs at least two entries; a single entry is dropped.
        if (info.data.business != null && info.data.business.length >= 2) {
            items.add(new BusinessBean(info.data.business));
        }

        items.add(new CategoryTitleBean());

        // The superclass loading flags are reset, then set before the first feed request; loadMore
        // sets the same flag before later pages, and appendFeedItems calls endLoading when more
        // pages remain.
        resetLoading();
        beginLoading();

        // feedModel must stay the last element, because appendFeedItems inserts every feed row at
        // items.size() - 1.
        items.add(feedModel);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Index 0 requests the first page; appendFeedItems increments it after each page that
        // reports more items.
        feedModel.index = 0;
        presenter.loadFeed(feedModel);
    }

    /**
     * An error replaces the page with a tip only when nothing is shown yet; with existing items
     * the old content stays and only the refresh indicator stops. errorCode -1 maps to the
     * network-error tip, any other code to the generic error tip.
     */
    @Override
    public void showHomeError(long errorCode, String errorMessage) {
        refreshView.stopRefresh();
        if (items.size() == 0) {
            titleBarView.setVisibility(View.INVISIBLE);
            if (errorCode == -1) {
                showTipByType(TipsViewContainer.TipViewType.NET_ERROR);
            } else {
                showTipByType(TipsViewContainer.TipViewType.ERROR);
            }
        }
    }

    @Override
    public void showFeed(FeedBean feedBean) {
        appendFeedItems(feedBean);
    }

    /**
     * Advances paging, then converts each entry into its row type and inserts it before the
     * feedModel row. When more items remain, index goes up by one and feedModel is reset for the
     * next page; otherwise feedModel is marked loaded. Entries with a null item or an unmatched
     * type are skipped.
     */
    private void appendFeedItems(FeedBean feedBean) {

        if (feedBean.hasMoreItems()) {
            ++feedModel.index;
            endLoading();
            feedModel.reset();
        } else {
            feedModel.setLoaded();
        }

        FeedBean.FeedData data = feedBean.data;
        // A null or empty itemList still leaves paging updated and the adapter notified.
        if (data.itemList != null && data.itemList.length > 0) {
            for (FeedBean.FeedEntry entry : data.itemList) {
                if (entry.itemType == FeedBean.FeedEntry.COMMUNITY_Q_AND_A) {
                    // insert before last loading item
                    if (entry.getItem() == null) {
                        continue;
                    }
                    // parentId "0" marks the question itself, so its own title is shown with the
                    // asked status; otherwise the entry is an answer and parentTitle is shown.
                    // Content images feed both image fields.
                    FeedItemInfo info = new FeedItemInfo.FeedItemInfoBuilder()
                            .setAvatar(entry.getItem().avatar)
                            .setNickName(entry.getItem().nickName)
                            .setStatus("0".equals(entry.getItem().parentId) ? "提出了问题" : "回答了问题")
                            .setQuestion("0".equals(entry.getItem().parentId) ? entry.getItem().title : entry.getItem().parentTitle)
                            .setImages(entry.getContentImages())
                            .setAnswer(entry.getContentText())
                            .setSubjectImages(entry.getContentImages())
                            .setExtraTitle("" + entry.getItem().commentCount)
                            .setExtraText("" + entry.getItem().likeCount)
                            .setSchema(entry.getItem().schema)
                            .setParentSchema(entry.getItem().parentSchema)
                            .setAuthorSchema(entry.getItem().authorSchema)
                            .setParentId(entry.getItem().parentId)
                            .setExpIds(feedBean.getExpIds()).build();
                    // Inserting at size() - 1 keeps feedModel last; with 9 rows the new row takes
                    // index 8 and feedModel moves to 9.
                    items.add(items.size() - 1, info);
                } else if (entry.itemType == FeedBean.FeedEntry.COMMUNITY_TOPIC) {
                    // Topic entries use the same parentId rule to pick the title, and type is 0
                    // for a top-level post (parentId "0") and 1 otherwise.
                    if (entry.getItem() == null) {
                        continue;
                    }
                    // insert before loading item
                    QnaFeed qnaFeed = new QnaFeed.QnaFeedBuilder()
                            .setAvatar(entry.getItem().avatar)
                            .setNickName(entry.getItem().nickName)
                            .setStatus("参与了讨论")
                            .setQuestionText("0".equals(entry.getItem().parentId) ? entry.getItem().title : entry.getItem().parentTitle)
                            .setAnswerText(entry.getContentText())
                            .setImages(entry.getContentImages())
                            .setCommentCount("" + entry.getItem().commentCount)
                            .setLikeCount("" + entry.getItem().likeCount)
                            .setSchema(entry.getItem().schema)
                            .setParentSchema(entry.getItem().parentSchema)
                            .setAuthorSchema(entry.getItem().authorSchema)
                            .setType("0".equals(entry.getItem().parentId) ? 0 : 1)
                            .setExpIds(feedBean.getExpIds()).build();

                    items.add(items.size() - 1, qnaFeed);
                } else if (entry.itemType == FeedBean.FeedEntry.COMMUNITY_VOTE) {
                    if (entry.getItem() == null) {
                        continue;
                    }
                    // Vote entries read exactly two subject options. Status is (first.isSelected +
                    // second.isSelected) == 0 ? 0 : 1, so 0 only when neither is selected;
                    // selectedOption is 0 when the first is selected and 1 otherwise, including
                    // when none is. For example, isSelected 0 and 1 gives status 1 and
                    // selectedOption 1. The like and favorite count fields receive the first and
                    // second option itemIds.
                    FeedItem feedItem = new FeedItem.FeedItemBuilder()
                            .withTitle(entry.getItem().subjectTitle)
                            .withLeftOption(entry.getFirstSubjectOption().itemTitle)
                            .withRightOption(entry.getSecondSubjectOption().itemTitle)
                            .withStatus(entry.getFirstSubjectOption().isSelected
                                    + entry.getSecondSubjectOption().isSelected == 0 ? 0
                                    : 1)

                            .withSelectedOption(entry.getFirstSubjectOption().isSelected == 1 ?
                                    0 : 1)
                            .withLeftPercentage(entry.getFirstSubjectOption().percentage)
                            .withRightPercentage(entry.getSecondSubjectOption().percentage)
                            .withCommentCount("" + entry.getItem().commentCount)
                            .withSubjectId(entry.getItem().subjectId)
                            .withCommunityId(entry.getFirstSubjectOption().communityId)
                            .withLikeCount(entry.getFirstSubjectOption().itemId)
                            .withFavoriteCount(entry.getSecondSubjectOption().itemId)
                            .withLeftVotes(entry.getFirstSubjectOption().poll)
                            .withRightVotes(entry.getSecondSubjectOption().poll)
                            .withSchema(entry.getItem().schema)
                            .withExpIds(feedBean.getExpIds()).build();

                    items.add(items.size() - 1, feedItem);
                }
            }
        }

        // One full-data notification after all inserts, not one per inserted row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFeedError(long errorCode, String errorMessage) {
        // Marks feedModel failed so its row redraws in that state; rows already appended stay in
        // the list.
        feedModel.setFailed();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showVote(FeedItem feedItem, VoteBean voteBean) {
        // Marks the item voted, recomputes its ratios and redraws only its own row, found through
        // the position stored on the item.
        feedItem.setStatus(1);
        feedItem.updateVoteRatio();
        adapter.notifyItemChanged(feedItem.getPosition());
    }

    @Override
    public void showVoteError(FeedItem feedItem, long errorCode, String errorMessage) {
        // Resets voted on the item; errorCode -1 shows a fixed network message, any other code
        // shows the server's message.
        feedItem.voted = false;
        Toast.makeText(BNApplication.getInstance(), errorCode == -1 ? "网络异常，请稍后再试" : errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public CommunityModel getCommunity() {
        return community;
    }

    @Override
    public void loadMore() {
        // Requests later feed pages; feedModel.index already points at the next page, advanced in
        // appendFeedItems.
        super.loadMore();

        beginLoading();
        presenter.loadFeed(feedModel);

    }


    /**
     * Refreshes the page only when the login state actually flips, such as false to true on
     * sign-in; notifications that keep the same state are ignored.
     */
    private class AccountChangeListener implements AccountListener {
        @Override
        public void onAccountChanged(AccountService accountService) {
            if (isLogin != accountService.isLogin()) {
                isLogin = accountService.isLogin();
                refresh();
            }
        }
    }
}
