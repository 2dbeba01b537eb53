/*
 * A home-page section that shows a horizontal, paged list of recommended users with follow
 * buttons, or a prompt to turn on the social switch when that switch is off. Loads go through the
 * presenter: refreshRecommendList restarts at page 1, the scroll listener and the retry path
 * request later pages, and showRecommendList merges each result into recommendList and decides
 * which views to show. The fields page, isLoading and noMoreData are shared by all these paths so
 * that overlapping requests are dropped and paging stops at the end. Account changes, Messenger
 * events and social-switch notifications can each start a refresh. The two permission flags steer
 * what the contact-permission callbacks do afterwards.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ABTestUtils;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.MessageBus;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.actionbar.ContactPermissionHelper;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendFriendBean;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendListBean;
import com.baidu.cyvoto.nativehome.recommendfriend.listener.EndlessScrollListener;
import com.baidu.cyvoto.view.CustomPermissionDialog;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommendFriendView extends RecommendFriendContract.View implements MessageBus.NotificationCenterDelegate,
        MessageCallback, SocialSwitchHelper.SocialSwitchView, RecommendFriendAdapter.OnRecommendActionListener,
        AccountListener {
    private RecyclerView recyclerView;
    private RecommendFriendAdapter adapter;
    /**
     * The adapter is given this same list object, so changes made here appear on screen after a
     * notify call. The list is cleared only when a page-1 result is shown.
     */
    ArrayList<RecommendListBean> recommendList = new ArrayList();
    private EndlessScrollListener scrollListener;
    private TextView socialOpenText;
    private View socialContainer;
    /**
     * Page number of the most recent request, starting at 1. It is incremented before each
     * load-more request and reset to 1 by refreshRecommendList.
     */
    private int page = 1;
    /**
     * Set once the ViewStub has been inflated. The views taken from the stub and the adapter are
     * null until then.
     */
    private boolean viewInflated = false;
    /**
     * True while a list request is outstanding. It blocks scroll-triggered loads and retries from
     * overlapping.
     */
    private boolean isLoading = false;
    private boolean noMoreData = false;
    /**
     * Copied from each server response. A value of 0 turns on the adapter header and lets a list
     * of exactly two items be shown.
     */
    private int isEnableAddressBook = 0;
    private ImageView recommendArrow;
    /**
     * When true, a negative answer in the permission dialog turns the friend switch off.
     */
    private boolean permissionRequested = false;
    /**
     * Marks that the permission request follows enabling the social switch. A positive answer then
     * refreshes the list, and the permission result reveals the list in place of the prompt.
     */
    private boolean openSocialAfterDialog = false;
    /**
     * Last known login state. onAccountChanged compares against it so that only a real login or
     * logout causes work.
     */
    private boolean isLoggedIn;
    private SocialSwitchHelper socialSwitchHelper;
    /**
     * Stays false unless the experiment id check in onViewCreated turns it on. While it is false,
     * refreshRecommendList and onAccountChanged return at once.
     */
    private boolean abTestEnabled;

    @Override
    public MVPBasePresenter createPresenter() {
        return createRecommendPresenter();
    }

    public RecommendFriendView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RecommendFriendView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public RecommendFriendPresenter createRecommendPresenter() {
        return new RecommendFriendPresenter();
    }

    @Override
    void showRecommendList(RecommendFriendBean recommendFriendBean) {
        isLoading = false;
        // A page-1 result replaces the list: the scroll listener is reset and the old items are
        // cleared before the new ones are appended.
        if (page == 1) {
            if (scrollListener != null) {
                scrollListener.refresh();
            }
            recommendList.clear();
        }
        boolean socialSwitch = false;
        if (recommendFriendBean != null && recommendFriendBean.data != null) {
            isEnableAddressBook = recommendFriendBean.data.isEnableAddressBook;
            socialSwitch = recommendFriendBean.data.socialSwitch == 1 ? true : false;
            // The server value is stored in preferences so that the click and notification
            // handlers read the same switch state later.
            BNApplication.getPreference().setSocialSwitch(socialSwitch);
        }

        if (recommendFriendBean != null && recommendFriendBean.data != null && recommendFriendBean.data.list != null) {
            recommendList.addAll(Arrays.asList(recommendFriendBean.data.list));
        }

        // With the switch on, the whole section is hidden when there are fewer than three items,
        // except that exactly two items are kept while isEnableAddressBook is 0. For example, 2
        // items with isEnableAddressBook 0 are shown, 2 items with 1 are hidden, and 1 item is
        // always hidden.
        if (socialSwitch && (recommendList.size() < 3 && !(recommendList.size() == 2 && isEnableAddressBook == 0))) {
            setVisibility(GONE);
        } else {
            initRecommendViews();
            if (isEnableAddressBook == 0) {
                adapter.setShowHeader(true);
            } else {
                adapter.setShowHeader(false);
            }
            adapter.notifyDataSetChanged();
        }

        // With the switch off, the branch above has already run initRecommendViews, so
        // socialContainer exists here. The prompt then replaces the list even if items arrived.
        if (!socialSwitch) {
            socialContainer.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            recommendArrow.setVisibility(GONE);
            HomeStatistics.logSwitchShow();
        } else if (viewInflated) {
            socialContainer.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            recommendArrow.setVisibility(VISIBLE);
        }

        // Paging continues only when this response held at least 19 items and the list is still
        // under 200. For example, 20 new items making 180 in total keeps paging, while 18 new
        // items, or a total of 200, sets noMoreData and shows the end footer.
        if (recommendFriendBean != null && recommendFriendBean.data != null &&
                recommendFriendBean.data.list != null && recommendFriendBean.data.list.length >= 19 &&
                recommendList.size() < 200) {
            noMoreData = false;
            adapter.resetLoadState();
        } else {
            noMoreData = true;
            if (adapter != null) {
                adapter.setLoadEnd();
            }
        }
    }

    /**
     * Always makes the section visible. On the first call only, it inflates the ViewStub, wires
     * the RecyclerView, adapter and click listeners, and installs the paging scroll listener.
     */
    private void initRecommendViews() {
        setVisibility(VISIBLE);
        if (!viewInflated) {
            ((ViewStub) findViewById(R.id.native_home_recommend_friend_viewstub)).inflate();
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            socialOpenText = (TextView) findViewById(R.id.social_open);
            socialContainer = findViewById(R.id.social_container);
            recommendArrow = (ImageView) findViewById(R.id.recommend_arrow);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new RecommendFriendAdapter(getContext(), recommendList);
            recyclerView.setAdapter(adapter);
            RelativeLayout recommendTitleBar = (RelativeLayout) findViewById(R.id.recommend_title_bar);
            // Side padding is 4% of the screen width; for example, a 1080 px wide screen gives
            // (int) 43.2 = 43 px on each side.
            int padding = (int) (DpUtils.getScreenWidthPixels() * 0.04f);
            recommendTitleBar.setPadding(padding, 0, padding, 0);
            recommendTitleBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BNApplication.getPreference().getSocialSwitch()) {
                        HomeStatistics.logFindFriendClick();
                        // Set so that declining the permission dialog opened from the title bar
                        // turns the friend switch off.
                        permissionRequested = true;
                        openSocialAfterDialog = false;
                        ContactPermissionHelper.requestContactPermissionAfterLogin(getContext(),
                                R.id.from_home_find_friend, permissionDialogListener, actionBarListener);
                    }
                }
            });
            socialOpenText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the switch off, tapping the prompt starts the login, dialog and enable
                    // flow in SocialSwitchHelper. With it on, the prompt gives way to the list,
                    // using the same size rule as showRecommendList.
                    if (!BNApplication.getPreference().getSocialSwitch()) {
                        HomeStatistics.logSwitchClick();
                        socialSwitchHelper.handleSocialClick();
                    } else if ((recommendList.size() < 3 && !(recommendList.size() == 2 && isEnableAddressBook == 0))) {
                        setVisibility(GONE);
                    } else {
                        socialContainer.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    }
                }
            });
            viewInflated = true;
            scrollListener = new EndlessScrollListener() {
                @Override
                public void loadPage(int newPage, int pageSize) {
                    // Requests are ignored while one is in flight or after the last page, so fast
                    // scrolling cannot send duplicate or extra requests.
                    if (noMoreData || isLoading) {
                        return;
                    }
                    // page is advanced before the request, so a failed load leaves page pointing
                    // at the page that failed, which onLoadMoreRetry requests again.
                    page++;
                    isLoading = true;
                    HomeStatistics.logSlidingClick();
                    getPresenter().loadRecommendList(page);
                }
            };
            recyclerView.setOnScrollListener(scrollListener);
            adapter.setListener(this);
            HomeStatistics.logRecommendShow();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If neither id is present, abTestEnabled keeps its default of false.
        if (ABTestUtils.containsSid("993")) {
            abTestEnabled = true;
        } else if (ABTestUtils.containsSid("994")) {
            abTestEnabled = false;
        }
        isLoggedIn = BNApplication.getInstance().accountService().isLogin();
        // This method registers with the account service, Messenger and MessageBus, and
        // onDestroyView removes the same three registrations.
        BNApplication.getInstance().accountService().addListener(this);
        Messenger.register(this, RecommendLoadEvent.class);
        MessageBus.getInstance().addObserver(this, MessageBus.socialSwitchChanged);
        // The helper keeps only weak references to the presenter's container and to this view.
        socialSwitchHelper = new SocialSwitchHelper(getPresenter().getContainer(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Messenger.unregister(this);
        BNApplication.getInstance().accountService().removeListener(this);
        MessageBus.getInstance().removeObserver(this, MessageBus.socialSwitchChanged);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onLoad(MVPLoaderType loaderType) {
        super.onLoad(loaderType);
        // Only REFRESH loads reload the recommendation list; other loader types are handled by the
        // base class alone.
        if (loaderType == MVPLoaderType.REFRESH) {
            refreshRecommendList();
        }
    }

    private void refreshRecommendList() {
        if (!abTestEnabled) {
            return;
        }
        // A page-1 request already in flight is not sent again, but a load of a later page does
        // not block a restart.
        if (isLoading && page == 1) {
            return;
        }

        page = 1;
        isLoading = true;
        noMoreData = false;
        getPresenter().loadRecommendList(page);
    }

    @Override
    public void onDataLoaded() {

    }

    public boolean isLogin() {
        return BNApplication.instance().accountService().isLogin();
    }

    @Override
    public String getDataKey() {
        return "nativehome.recommend.friend.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    void onLoadFailed(long status, String msg) {
        isLoading = false;
        if (adapter != null) {
            adapter.setLoadFailed();
        }
        // The toast appears only when earlier items are already on screen; a failed first load
        // just marks the footer as failed.
        if (!recommendList.isEmpty()) {
            UiUtil.showToast(getResources().getString(R.string.recommend_friend_load_fail));
        }
    }

    @Override
    void onFollowSucceeded(RecommendListBean linkedTreeMap, int pos) {
        UiUtil.showToast("关注成功");
        // The item object is the one passed to the presenter's follow call, so updating it in
        // place and notifying its position redraws the right row.
        linkedTreeMap.isFollowed = 1;
        linkedTreeMap.isLoading = false;
        adapter.notifyItemChanged(pos);
    }

    @Override
    void onFollowFailed(long status, String msg, RecommendListBean item, int pos) {
        item.isLoading = false;
        adapter.notifyItemChanged(pos);
        // For these two status codes the server message is shown when it is non-empty; every other
        // failure shows the fixed text.
        if (status == 8003730001L || status == 8003730002L) {
            UiUtil.showToast(TextUtils.isEmpty(msg) ? "关注失败" : msg);
        } else {
            UiUtil.showToast("关注失败");
        }
    }

    @Override
    void onUnfollowSucceeded(RecommendListBean item, int pos) {
        UiUtil.showToast("取消关注成功");
        item.isLoading = false;
        item.isFollowed = 0;
        adapter.notifyItemChanged(pos);
    }

    @Override
    void onUnfollowFailed(long status, String msg, RecommendListBean item, int pos) {
        item.isLoading = false;
        adapter.notifyItemChanged(pos);
        if (status == 8003730001L || status == 8003730002L) {
            UiUtil.showToast(TextUtils.isEmpty(msg) ? "取消关注失败" : msg);
        } else {
            UiUtil.showToast("取消关注失败");
        }
    }

    @Override
    public void onFollowClick(final RecommendListBean item, final int pos) {
        HomeStatistics.logFocusClick();
        if (isLogin()) {
            if (NetworkUtil.isOnline(getContext())) {
                item.isLoading = true;
                adapter.notifyItemChanged(pos);
                getPresenter().follow(item, pos);
            } else {
                UiUtil.showToast("网络不给力");
            }
        } else {
            BNApplication.instance().accountService().login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    item.isLoading = true;
                    adapter.notifyItemChanged(pos);
                    getPresenter().follow(item, pos);
                }

                @Override
                public void onLoginFailed(AccountService accountService) {

                }
            });
        }
    }

    @Override
    public void onUnfollowClick(final RecommendListBean item, final int pos) {
        HomeStatistics.logFocusClick();
        if (isLogin()) {
            if (NetworkUtil.isOnline(getContext())) {
                item.isLoading = true;
                adapter.notifyItemChanged(pos);
                getPresenter().unfollow(item, pos);
            } else {
                UiUtil.showToast("网络不给力");
            }
        } else {
            BNApplication.instance().accountService().login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    item.isLoading = true;
                    adapter.notifyItemChanged(pos);
                    getPresenter().unfollow(item, pos);
                }

                @Override
                public void onLoginFailed(AccountService accountService) {

                }
            });
        }
    }

    @Override
    public void onFindFriendClick() {
        HomeStatistics.logAddressClick();
        // Unlike the title-bar click, this path leaves permissionRequested false, so declining the
        // dialog does not change the friend switch.
        permissionRequested = false;
        openSocialAfterDialog = false;
        ContactPermissionHelper.requestContactPermissionAfterLogin(getContext(), R.id.from_home_find_friend,
                permissionDialogListener, actionBarListener);
    }

    private CustomPermissionDialog.OnCustomDialogListener permissionDialogListener = new CustomPermissionDialog
            .OnCustomDialogListener() {
        @Override
        public void onPositiveBtnClick() {
            HomeStatistics.logPromptYes();
            BNApplication.getPreference().setMHasReadContactPermission(true);
            if (openSocialAfterDialog) {
                refreshRecommendList();
            }
            getPresenter().setFriendSwitch(true);
            openSocialAfterDialog = false;
            permissionRequested = false;
        }

        @Override
        public void onNegativeBtnClick() {
            HomeStatistics.logPromptNo();
            BNApplication.getPreference().setMHasReadContactPermission(false);
            if (permissionRequested) {
                getPresenter().setFriendSwitch(false);
                permissionRequested = false;
            }
        }

        @Override
        public void onDialogShow() {
            HomeStatistics.logPromptShow();
        }
    };

    private ContactPermissionHelper.ContactPermissionCallback actionBarListener = new ContactPermissionHelper
            .ContactPermissionCallback() {
        // When the flow began from enabling the social switch, the prompt is swapped for the list
        // before the permission result is passed to the friend switch.
        @Override
        public void onContactPermissionResult(boolean granted) {
            if (openSocialAfterDialog) {
                recyclerView.setVisibility(VISIBLE);
                socialContainer.setVisibility(GONE);
                recommendArrow.setVisibility(VISIBLE);
            }
            getPresenter().setFriendSwitch(granted);
            openSocialAfterDialog = false;
        }
    };

    @Override
    public void onLoadMoreRetry(final int position) {
        if (noMoreData || isLoading) {
            return;
        }
        isLoading = true;
        // The failed footer is cleared at once, before the delayed request starts.
        adapter.resetLoadState();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().loadRecommendList(page);
            }
        }, 500);
    }

    @Override
    public void onSchemaClick(String schema) {
        HomeStatistics.logHeadClick();
        getPresenter().openSchema(schema);
    }

    @Override
    public void handleMessage(Object event) {
        // An event triggers a load only when nothing is shown and nothing is loading.
        if (recommendList.isEmpty() && !isLoading) {
            refreshRecommendList();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Reacts to the social switch changing elsewhere: when it is on the list is reloaded, and
        // when it is off the prompt replaces the list.
        if (id == MessageBus.socialSwitchChanged) {
            if (BNApplication.getPreference().getSocialSwitch()) {
                refreshRecommendList();
            } else {
                if (viewInflated) {
                    recyclerView.setVisibility(GONE);
                    socialContainer.setVisibility(VISIBLE);
                    recommendArrow.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onSocialSwitchOn() {
        refreshRecommendList();
    }

    @Override
    public void onSocialSwitchFailed(long status, String msg, boolean isOn) {
        UiUtil.showToast("设置失败，请稍后再试");
    }

    @Override
    public void onSocialSwitchEnabled(boolean isOn) {
        BNApplication.getPreference().setSocialSwitch(true);
        permissionRequested = false;
        openSocialAfterDialog = true;
        ContactPermissionHelper.requestContactPermissionAfterLogin(getContext(), R.id.from_home_find_friend,
                permissionDialogListener, actionBarListener);
    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        if (!abTestEnabled) {
            return;
        }
        // Only a change in login state counts. A login while the prompt is showing triggers a
        // refresh; any other change with inflated views, including a login while the list is
        // showing, swaps the list for the prompt.
        if (isLoggedIn != accountService.isLogin()) {
            isLoggedIn = accountService.isLogin();
            if (accountService.isLogin() && viewInflated && socialContainer.getVisibility() == VISIBLE) {
                refreshRecommendList();
            } else {
                if (viewInflated) {
                    recyclerView.setVisibility(GONE);
                    recommendArrow.setVisibility(GONE);
                    socialContainer.setVisibility(VISIBLE);
                }
            }
        }
    }
}
