/*
 * Renders the contacts-friends list page and turns model change events into list changes.
 * updateView switches on the event source. One code appends a loaded page and another shows a
 * retry footer. Two more, each handled after a 500 ms delay, either replace the list or report a
 * refresh error, and both turn pulling off again. filterBeans gives every item a state that
 * decides what a button tap does: a follow toggle for states 0 and 1, an invite share for state 3.
 * Follow toggles go through the mapi service with at most one pending request per uid. Invites go
 * through ShareHelper, and a broadcast receiver routes share success to ShareHandler.
 */
package com.baidu.cyvoto.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsFriendPageView extends PageView<ContactsFriendModel>  implements AutoLoadDataListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener {

    /**
     * The model handed in by the controller. updateView reads the latest baseBean from it rather
     * than from the event.
     */
    private ContactsFriendModel model;
    /**
     * Created on the first invite share and registered on the application context.
     */
    private BroadcastReceiver receiver;

    public ContactsFriendPageView(PageCtrl<ContactsFriendModel, ?> controller, ContactsFriendModel model) {
        super(controller);
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.social_contacts_friend_layout, null);
        initViews(contentView, inflater);
        return contentView;
    }

    /**
     * The receiver is unregistered only if an invite registered it, because unregistering an
     * unknown receiver throws IllegalArgumentException.
     */
    @Override
    protected void onDestroyView() {
        if (receiver != null) {
            BNApplication.getInstance().unregisterReceiver(receiver);
        }
        ContactsStatistics.onReturnClick();
    }

    @Override
    public void restoreViewState(Bundle state) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void updateView() {
    }

    /**
     * For source 1 the page's items are appended (refresh false). A pageLastId of 0 marks the last
     * page: auto loading stops and the finish footer is added as a non-selectable row. Any other
     * id keeps loading on.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        int source = event.getSource();
        if (source == 1) {
            final ContactsFriendRecommendNetBean baseBean = model.baseBean;
            if (adapter.getCount() > 0) {
                if (listView.getRefreshableView() != null)
                    listView.getRefreshableView().stopLoading();
            }
            showBeans(baseBean.data.list, false);
            if (baseBean.data.pageLastId == 0) {
                listView.setLoadingEnabled(false);
                if (listView.getRefreshableView() != null) {
                    listView.getRefreshableView().addFooterView(finishFooter, null, false);
                }
            } else {
                listView.setLoadingEnabled(true);
            }
        } else if (source == 2) {
            // For source 2 the page load failed. Loading is switched off and the error footer is
            // appended; clicking that footer retries through onLoadMore.
            if (adapter.getCount() > 0) {
                if (listView.getRefreshableView() != null)
                    listView.getRefreshableView().stopLoading();
            }
            listView.setLoadingEnabled(false);
            if (listView.getRefreshableView() != null) {
                listView.getRefreshableView().addFooterView(errorFooter);
            }
            UiUtil.showToast("加载失败，点击重试");
        } else if (source == 3) {
            // Source 3 waits 500 ms on the main looper. It then ends the pull refresh, disables
            // pulling, drops both footers and replaces the list (refresh true), then applies the
            // same last-page rule as source 1.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ContactsFriendPageCtrl) getController()).enableRightMenuOnLoad();
                    UiUtil.showToast("通讯录同步成功");
                    listView.stopRefresh();
                    listView.setRefreshEnabled(false);
                    if (listView.getRefreshableView() != null) {
                        // Both footers go before the new items, so a stale finish or error row
                        // cannot remain under the refreshed data.
                        listView.getRefreshableView().removeFooterView(finishFooter);
                        listView.getRefreshableView().removeFooterView(errorFooter);
                    }
                    ContactsFriendRecommendNetBean baseBean = model.baseBean;
                    showBeans(baseBean.data.list, true);
                    if (baseBean.data.pageLastId == 0) {
                        listView.setLoadingEnabled(false);
                        if (listView.getRefreshableView() != null) {
                            listView.getRefreshableView().addFooterView(finishFooter, null, false);
                        }
                    } else {
                        listView.setLoadingEnabled(true);
                    }
                }
            }, 500);
        } else if (source == 4) {
            // Source 4 toasts the event's message only when the event is a
            // ContactsFriendLoadEvent. It then ends the refresh and disables pulling, without
            // touching the list or the footers.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ContactsFriendPageCtrl) getController()).enableRightMenuOnLoad();
                    if (event instanceof ContactsFriendModel.ContactsFriendLoadEvent) {
                        UiUtil.showToast(((ContactsFriendModel.ContactsFriendLoadEvent) event).errorMessage);
                    }
                    listView.stopRefresh();
                    listView.setRefreshEnabled(false);
                }
            }, 500);
        }
    }

    /**
     * All of these are built in initViews and stay null if the page had no activity when its view
     * was created.
     */
    private View withoutDataView = null;
    private View withDataView = null;
    private BDPullToRefreshListView listView = null;
    private ContactsFriendAdapter adapter = null;
    private View finishFooter = null;
    private View errorFooter = null;

    /**
     * Wires the list. The header opens settings, BearPulldownViewProvider supplies the pull-down
     * header, this page listens for refresh and load-more, and the adapter handles item taps.
     */
    private void initViews(View contentView, LayoutInflater inflater) {
        if (getActivity() != null) {
            ContactsStatistics.showPage();
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.social_contacts_friend_page_title_str);
            }

            withoutDataView = contentView.findViewById(R.id.social_contacts_friend_without_data_content);
            withDataView = contentView.findViewById(R.id.social_contacts_friend_with_data_content);

            listView = (BDPullToRefreshListView) contentView.findViewById(R.id.social_contacts_friend_with_data_listview);
            View headerView = inflater.inflate(R.layout.social_contacts_friend_with_data_listview_header_layout, null);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMore();
                }
            });
            TextView headerText = (TextView) headerView.findViewById(R.id.social_contacts_friend_with_data_title);
            SpannableStringBuilder ssb = new SpannableStringBuilder(headerText.getText());
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(0xFFC09846);
            // Colors four characters of the header text, from six before the end up to two before
            // the end: for a 20-character string that is indices 14 to 17.
            // SPAN_EXCLUSIVE_INCLUSIVE also colors text inserted at the span's end.
            ssb.setSpan(fcsRed, ssb.length() - 6, ssb.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            headerText.setText(ssb);
            listView.getRefreshableView().addHeaderView(headerView);
            listView.getRefreshableView().setHeaderDividersEnabled(false);
            listView.setPulldownViewProvider(new BearPulldownViewProvider(getActivity()));
            listView.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.social_contacts_friend_with_data_listview_divider_shape));
            listView.getRefreshableView().setDividerHeight(1);
            listView.setOnRefreshListener(this);
            // Pulling stays off until autoRefresh enables it. The delayed branches of updateView
            // turn it off again.
            listView.setRefreshEnabled(false);
            listView.getRefreshableView().setOnLoadMoreListener(this);
            listView.setLoadingStr(getActivity().getString(R.string.video_load_more));
            listView.setUnLoadingStr("加载失败，请点击重试");
            adapter = new ContactsFriendAdapter(getActivity());
            adapter.setListener(new ContactsFriendAdapter.ContactsItemListener() {
                @Override
                public void onFollowChanged(ContactsFriendListItemBean item) {
                    // State 0 or 1 sends a follow toggle and state 3 opens an invite share. Any
                    // other state ignores the tap.
                    if (item.state == 0 || item.state == 1) {
                        followOrUnfollow(item);
                        ContactsStatistics.onFocusClick();
                    } else if (item.state == 3) {
                        shareInvite(item);
                        ContactsStatistics.onInviteClick();
                    }
                }

                @Override
                public void onContentClick(ContactsFriendListItemBean item) {
                    openSchema(item);
                    ContactsStatistics.onHeadClick();
                }
            });
            adapter.setPullToRefreshListView(listView);
            listView.getRefreshableView().setAutoRefreshListAdapter(adapter);
            listView.setLoadingMode(AutoLoadDataListView.Mode.AUTO_MODE);
            listView.setPreloadFactor(0);

            // Both footers are inflated once and then added and removed as needed, never
            // recreated.
            finishFooter = inflater.inflate(R.layout.social_contacts_friend_with_data_listview_footer_finish_layout, null);
            errorFooter = inflater.inflate(R.layout.social_contacts_friend_with_data_listview_footer_error_layout, null);
            errorFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loading is turned off before the retry. onLoadMore ignores its argument and
                    // uses the listView field, so null is accepted.
                    listView.setLoadingEnabled(false);
                    onLoadMore(null);
                }
            });
        }
    }


    /**
     * Clears either footer, since removing a footer that is not attached just returns false, then
     * asks the controller for the next page. The parameter shadows the field, hence this.listView.
     */
    @Override
    public void onLoadMore(AutoLoadDataListView listView) {
        this.listView.getRefreshableView().removeFooterView(finishFooter);
        this.listView.getRefreshableView().removeFooterView(errorFooter);
        ((ContactsFriendPageCtrl) getController()).loadFriends();
    }

    private void showBeans(ContactsFriendListItemBean[] beans, boolean refresh) {
        applyBeans(beans, refresh);
    }

    /**
     * With no items, the empty-state view is shown and the right menu is hidden. The adapter is
     * not updated in that case, so earlier rows stay in it while hidden.
     */
    private void applyBeans(ContactsFriendListItemBean[] beans, boolean refresh) {
        List<ContactsFriendListItemBean> data = filterBeans(beans);
        if (data.size() == 0) {
            withoutDataView.setVisibility(View.VISIBLE);
            ((ContactsFriendPageCtrl) getController()).hideRightMenu();
            withDataView.setVisibility(View.GONE);
        } else {
            //if have data
            withDataView.setVisibility(View.VISIBLE);
            ((ContactsFriendPageCtrl) getController()).showRightMenu();
            withoutDataView.setVisibility(View.GONE);
            adapter.updateItems(data, refresh);
        }
    }

    // state: 0 followed, 1 not followed, 3 not a alvatix user
    private List<ContactsFriendListItemBean> filterBeans(ContactsFriendListItemBean[] beans) {
        // Every bean is kept in order and gets its state set in place. A null or empty array
        // yields an empty list. A bean whose membership flag is not 1 gets state 3 whatever its
        // follow flag.
        List<ContactsFriendListItemBean> result = new ArrayList<>();
        if (beans != null) {
            int size = beans.length;
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    ContactsFriendListItemBean bean = beans[i];
                    if (bean.isAlvatixUser == 1) {
                        if (bean.isFollowed == 1) {
                            bean.state = 0;
                        } else {
                            bean.state = 1;
                        }
                    } else {
                        bean.state = 3;
                    }
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /**
     * Created lazily by sendFollowRequest and keyed by uid, so each user has at most one follow
     * request in flight.
     */
    protected Map<String, FollowRequest> pendingRequests;

    public interface InviteListener {
        void onInvite(ContactsFriendListItemBean item);
    }

    /**
     * Pairs a request with its handler, because the mapi service's abort takes both.
     */
    public class FollowRequest {
        MApiRequest request;
        RequestHandler requestHandler;

        public FollowRequest(RequestHandler handler, MApiRequest req) {
            requestHandler = handler;
            request = req;
        }
    }

    public interface FollowListener {
        public void onSuccess(ContactsFriendListItemBean item);

        public void onError(ContactsFriendListItemBean item, long errno, String error);
    }

    private void followOrUnfollow(final ContactsFriendListItemBean item) {
        sendFollowRequest(item, new FollowListener() {
            @Override
            public void onSuccess(ContactsFriendListItemBean item) {
                onFollowed(item);
            }

            @Override
            public void onError(ContactsFriendListItemBean item, long errno, String error) {
                onFollowFailed(item, errno, error);
            }
        });
    }

    /**
     * A new tap on the same uid aborts the earlier request first, so only the latest toggle
     * reports back. actionType is 1 when the bean is currently followed and 2 otherwise. The
     * request is a GET with caching disabled, and it is stored in pendingRequests before exec so a
     * repeated tap can find and abort it.
     */
    public void sendFollowRequest(final ContactsFriendListItemBean bean, final FollowListener listener) {
        if (pendingRequests != null && pendingRequests.containsKey(bean.uid)) {
            FollowRequest request = pendingRequests.remove(bean.uid);
            BNApplication.getInstance().mapiService().abort(request.request, request.requestHandler, true);
        }
        MApiRequestHandler handler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {

            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (pendingRequests != null) {
                    pendingRequests.remove(bean.uid);
                }
                // Success needs both a response and a result. If onSuccess throws, the exception
                // is printed and control falls through to onError.
                if (mApiResponse != null && mApiResponse.result() != null) {
                    try {
                        if (listener != null) {
                            listener.onSuccess(bean);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    // Without a response message, the error is reported as code 0 with an empty
                    // string.
                    long code = 0;
                    String msg = "";
                    if (mApiResponse != null && mApiResponse.message() != null) {
                        code = mApiResponse.message().getErrorNo();
                        msg = mApiResponse.message().getErrorMsg();
                    }
                    listener.onError(bean, code, msg);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (listener != null) {
                    long code = 0;
                    String msg = "";
                    if (mApiResponse != null && mApiResponse.message() != null) {
                        code = mApiResponse.message().getErrorNo();
                        msg = mApiResponse.message().getErrorMsg();
                    }
                    listener.onError(bean, code, msg);
                }

                // Unlike onRequestFinish, this path removes the pending entry after the listener
                // runs.
                if (pendingRequests != null) {
                    pendingRequests.remove(bean.uid);
                }
            }
        };
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/followandunfollow";
        Map<String, Object> params = new ArrayMap<>();
        params.put("actionType", bean.isFollowed == 1 ? 1 : 2);
        params.put("targetUserIdList", bean.uid);
        MApiRequest request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, null, params);
        if (pendingRequests == null) {
            pendingRequests = new ArrayMap<>();
        }

        FollowRequest followRequest = new FollowRequest(handler, request);
        pendingRequests.put(bean.uid, followRequest);

        BNApplication.getInstance().mapiService().exec(request, handler);
    }

    /**
     * bean.isFollowed still holds the value from before the toggle here, so a followed bean gets
     * the unfollow-success toast. toggleFollow must stay after the toast for that choice to hold.
     */
    public void onFollowed(ContactsFriendListItemBean bean) {
        if (bean.isFollowed == 1) {
            UiUtil.showToast("取消关注成功");
        } else {
            UiUtil.showToast("关注成功");
        }
        adapter.toggleFollow(bean);
    }

    public void onFollowFailed(ContactsFriendListItemBean bean, long errno, String error) {
        // The server's own message is shown only for these two error numbers and only when it is
        // not empty. Otherwise a generic follow or unfollow failure toast is chosen from the
        // unchanged follow flag, and the item is handed back to the adapter.
        if (!TextUtils.isEmpty(error) && (errno == 8003730001L || errno == 8003730002L)) {
            UiUtil.showToast(error);
        } else {
            if (bean.isFollowed == 0) {
                UiUtil.showToast("关注失败");
            } else if (bean.isFollowed == 1) {
                UiUtil.showToast("取消关注失败");
            }
        }
        adapter.refreshItemState(bean);
    }

    private ShareHandler shareHandler = null;

    /**
     * Does nothing when the configured invite link is empty. The handler and the receiver are
     * created once and reused. The bean to mark is stored on the handler just before sharing, so a
     * later invite replaces it.
     */
    private void shareInvite(ContactsFriendListItemBean bean) {
        String shareUrl = BNApplication.getInstance().configService()
                .getString("inviteFriendsLink", "");
        if (!TextUtils.isEmpty(shareUrl)) {
            if (shareHandler == null) {
                shareHandler = new ShareHandler(new InviteListener() {
                    @Override
                    public void onInvite(ContactsFriendListItemBean item) {
                        ContactsFriendPageView.this.onInviteShared(item);
                    }
                });
            }
            if (receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.baidu.baidnuo.sharesuccess");

                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("com.baidu.baidnuo.sharesuccess")) {
                            // Turns the share-success broadcast into the success message, so
                            // ShareHandler marks its stored bean as invited.
                            Message msg = shareHandler.obtainMessage(-1360338706);
                            msg.arg1 = 1000;
                            shareHandler.sendMessage(msg);
                        }
                    }
                };
                BNApplication.getInstance().registerReceiver(receiver, filter);
            }

            ShareContent shareContent = new ShareContent();
            Resources res = getController().getResources();
            shareContent.setTitle(res.getText(R.string.social_contacts_friend_with_data_list_item_to_invite_title_str).toString());
            shareContent.setContent(res.getText(R.string.social_contacts_friend_with_data_list_item_to_invite_message_str).toString());
            shareContent.setImageUrl("");
            shareContent.setActionUrl(shareUrl);
            shareHandler.bean = bean;
            ShareHelper.share(getController().getActivity(), shareHandler, shareContent, "VideoFeed");
        }
    }

    public void onInviteShared(ContactsFriendListItemBean item) {
        adapter.markInvited(item);
    }

    /**
     * An empty schema opens nothing; otherwise the schema is parsed and opened as a VIEW intent.
     */
    private void openSchema(ContactsFriendListItemBean bean) {
        if (!TextUtils.isEmpty(bean.schema)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.schema));
            getController().startActivity(intent);
        }
    }

    public void openMore() {
        ContactsStatistics.onFriendSettingsClick();
        // The settings page is reached through the "more" URI built by ValueUtil.createUri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("more", null)));
        getController().startActivity(intent);
    }


    /**
     * Bound to the looper of the thread that creates it. The success code calls the listener with
     * the bean set by shareInvite and then toasts; the failure code only toasts.
     */
    private class ShareHandler extends Handler {
        private InviteListener listener;
        ContactsFriendListItemBean bean;

        public ShareHandler(InviteListener listener) {
            this.listener = listener;
        }

        // -1360338706: share succeeded, -1360338705: share failed
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1360338706) {
                listener.onInvite(bean);
                UiUtil.showToast("邀请成功");
            } else if (msg.what == -1360338705) {
                UiUtil.showToast("邀请失败");
            }
        }
    }

    /**
     * Scrolls to the top, then after 100 ms enables pull-to-refresh and starts a server refresh.
     * listView is checked again inside the delayed task.
     */
    public void autoRefresh() {
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.setRefreshEnabled(true);
                        listView.performRefresh(true, PullToRefreshView.RefreshType.SERVER);
                    }
                }
            }, 100);
        }
    }

    /**
     * A refresh, whether pulled or started by autoRefresh, asks the controller to reload friends.
     */
    @Override
    public void onRefresh(PullToRefresh<?> origin, PullToRefreshView.RefreshType type) {
        ((ContactsFriendPageCtrl) getController()).refreshFriends();
    }
}
