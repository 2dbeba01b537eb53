/*
 * Drives a deal detail page: it builds the model controller from a launch URI or a restored model,
 * installs a custom action bar with back, share and collect icons, and turns each model change
 * event into typed list items on TuanDetailPageView. Detail data flows from the model's detail
 * bean through fill helpers that copy shared fields (S, deal id, deal type, rush buy) into
 * sub-beans, then into GrouponDetailItemBean entries that are added or removed, after which a
 * posted runnable sorts and notifies the view. Favourite add and delete requests go through the
 * MApi service with this controller as handler, and collectionState picks both the star icons and
 * which request a tap sends. On a restored model, refreshView replays the item build and the
 * scroll and expansion state that saveScrollState stored in the model's extras.
 */
package com.baidu.cyvoto.tuandetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.BusinessRecommend;
import com.baidu.cyvoto.groupondetail.GrouponDetailItemBean;
import com.baidu.cyvoto.groupondetail.ItemType;
import com.baidu.cyvoto.groupondetail.TuanDetailPageView;
import com.baidu.cyvoto.groupondetail.widget.CrossFadeIcon;
import com.baidu.cyvoto.offline.OfflineTuanConverter;
import com.baidu.cyvoto.offline.TuanOfflineInfo;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;

/**
 * Acts as the page's ClickCallback (onClick2 sets the star state directly) and as the
 * MApiRequestHandler for its own favourite requests, telling them apart by the request fields
 * below.
 */
public class TuanDetailPageCtrl extends DefaultPageCtrl implements
        ClickCallback, MApiRequestHandler {

    /**
     * Compared by identity in onRequestFinish to tell an add response from a delete response; each
     * send first aborts both requests, then replaces the matching field.
     */
    private MApiRequest favoriteAddRequest = null;
    private MApiRequest favoriteDelRequest = null;
    /**
     * These icons are assigned only in initActionBarIcons, which runs after setupActionBar has
     * inflated the custom bar into a support action bar.
     */
    private CrossFadeIcon backIcon, rightIcon, leftIcon;
    private View customActionBar;
    /**
     * 0 means not collected and 1 means collected, as the icon switch reads it; onCollectClicked
     * treats any non-zero value as collected and sends the delete request.
     */
    private int collectionState = 0;
    /**
     * Starts empty and is replaced by the URI "tuanid" query parameter or by the restored model's
     * tuanid; when it is empty, both favourite requests go out with no parameters at all.
     */
    private String tuanid = "";
    /**
     * Kept so handleTipViewEvent can restart loading; both creation paths register this controller
     * as its listener.
     */
    private TuanDetailModel.DetailController modelCtrl;
    /**
     * Uses the looper of the thread that creates the controller; it carries the posted view
     * updates and is handed to ShareHelper, and onDestroy removes both posted runnables from it.
     */
    private Handler handler = new Handler();

    /**
     * Each of these three flags records whether its item group is currently in the view, so
     * repeated model events add a group only once and remove it only after it was added.
     */
    private boolean commentShown = false;
    private boolean commentDetailShown = false;
    private boolean noticeShown = false;
    /**
     * True when the last header-building event came from the offline bean; the next header event
     * after such an offline one also re-notifies the header through updateHotSellRunnable.
     */
    private boolean lastCacheState = false;

    /**
     * Restore path: the base class hands back the saved model, and the cast assumes it is always a
     * TuanDetailModel.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createModelCtrlFromModel((TuanDetailModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createGrouponDetailView();
    }

    /**
     * After base setup, the custom action bar is installed when an activity is present. A launch
     * extra "source" equal to "nearby" (ignoring case) sets is_nearby to 1 and, when the location
     * service has a fix, copies its city code into locate_city_id; any other source leaves both
     * model fields as they were.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (checkActivity() != null) {
            setupActionBar(getActivity());
        }
        if (checkActivity() != null && getActivity().getIntent() != null) {
            String source = getActivity().getIntent().getStringExtra("source");
            if (!TextUtils.isEmpty(source)) {
                if ("nearby".equalsIgnoreCase(source)) {
                    ((TuanDetailModel) getModel()).is_nearby = 1;
                    if(null!=locationService()&&locationService().hasLocation()){
                        ((TuanDetailModel) getModel()).locate_city_id =locationService().lastLocation().getCityCode();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle activityCreated) {
        super.onActivityCreated(activityCreated);

        // Re-applies the display flags after the activity is created so that only the custom view
        // stays visible in the support action bar; it does nothing when there is no
        // AppCompatActivity or no support action bar.
        setHasOptionsMenu(false);

        FragmentActivity applicationContext = getActivity();
        if (applicationContext == null || (!(applicationContext instanceof AppCompatActivity))) {
        } else {
            AppCompatActivity activity = (AppCompatActivity) applicationContext;
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null) {
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    /**
     * Inflates the bar with no parent because the action bar attaches it with its own params, here
     * full width and height and centered. The back view runs back(), which logs a stat before the
     * base back handling. initActionBarIcons must come after setCustomView, because it looks up
     * its views inside customActionBar.
     */
    private void setupActionBar(FragmentActivity activity) {
        if (activity instanceof AppCompatActivity) {
            customActionBar = LayoutInflater.from(activity).inflate(
                    R.layout.groupon_detail_custom_action_bar, null);
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT
                );
                layoutParams.gravity = Gravity.CENTER;
                actionBar.setCustomView(customActionBar, layoutParams);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                setHasOptionsMenu(false);

                View back = customActionBar.findViewById(R.id.groupon_detail_ab_back);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
                initActionBarIcons();
            }
        }
    }

    /**
     * Passes whatever buildShareContent returns to ShareHelper, including null before the detail
     * bean exists, then records one share event and a ctag cookie keyed by tuanid.
     */
    private void share() {
        ShareHelper.share(
                getActivity(),
                handler,
                buildShareContent()
                ,
                getPageName());

        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_dealdetail_share),
                        BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_share),
                        null, null);
        BNApplication
                .getInstance()
                .statisticsService()
                .onCtagCookie(getActivity(), "detail", "share", tuanid, null);
    }

    /**
     * When logged in, state 0 sends the add request and any other state sends the delete request.
     * When logged out, both branches set the same model flag and start login; refreshView later
     * acts on that flag by sending the add request once the user is logged in.
     */
    private void onCollectClicked() {
        if (collectionState == 0) {
            if (BNApplication.instance().accountService().isLogin()) {
                sendFavoriteRequest();
            } else {
                ((TuanDetailModel) getModel()).mIsNeedToSendFavoriteRequest = true;
                BNApplication.instance().accountService().login(null);
            }
        } else {
            if (BNApplication.instance().accountService().isLogin()) {
                sendUnfavoriteRequest();
            } else {
                ((TuanDetailModel) getModel()).mIsNeedToSendFavoriteRequest = true;
                BNApplication.instance().accountService().login(null);
            }
        }
    }

    /**
     * The left icon always gets the share resources; the right icon's high and low layers follow
     * collectionState, and a value other than 0 or 1 leaves the right icon's layers unset. Both
     * icons share clickListener, which dispatches by view id.
     */
    public void initActionBarIcons() {
        backIcon = (CrossFadeIcon) customActionBar.findViewById(R.id.groupon_detail_ab_back);
        leftIcon = (CrossFadeIcon) customActionBar.findViewById(R.id.groupon_detail_ab_left_icon);
        leftIcon.setLowLayerIconResId(R.drawable.icon_nav_fenxiang_white);
        leftIcon.setHighLayerIconResId(R.drawable.daren_share_selector);
        rightIcon = (CrossFadeIcon) customActionBar.findViewById(R.id.groupon_detail_ab_right_icon);
        switch (collectionState) {
            case 0:
                rightIcon.setHighLayerIconResId(R.drawable.icon_nav_star);
                rightIcon.setLowLayerIconResId(R.drawable.icon_nav_star_white);
                break;
            case 1:
                rightIcon.setHighLayerIconResId(R.drawable.icon_nav_star_selected);
                rightIcon.setLowLayerIconResId(R.drawable.icon_nav_star_white_selected);
                break;
        }
        leftIcon.setOnClickListener(clickListener);
        rightIcon.setOnClickListener(clickListener);
    }

    /**
     * Ignores taps when the fragment is detached or hidden, because both branches end in calls
     * that use getActivity(): the share call, the loading dialog and setResult.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() == null || !isVisible()) {
                return;
            }

            switch (v.getId()) {
                case R.id.groupon_detail_ab_right_icon:
                    onCollectClicked();
                    break;
                case R.id.groupon_detail_ab_left_icon:
                    share();
                    break;
            }
        }
    };

    /**
     * Fresh-launch path; Uri.getQueryParameter returns null when "tuanid" is missing, so tuanid
     * can become null here rather than the empty string it starts with.
     */
    @Override
    protected DefaultPageModelCtrl<TuanDetailModel> createModelCtrl(Uri uri) {
        modelCtrl = new TuanDetailModel.DetailController(uri);
        modelCtrl.setListener(this);

        if (uri != null) {
            tuanid = uri.getQueryParameter("tuanid");
        }
        return modelCtrl;
    }

    /**
     * Besides tuanid, restores collectionState from the model, so that a later initActionBarIcons
     * picks the matching star resources.
     */
    protected DefaultPageModelCtrl<TuanDetailModel> createModelCtrlFromModel(TuanDetailModel model) {
        modelCtrl = new TuanDetailModel.DetailController(model);
        modelCtrl.setListener(this);

        if (model != null) {
                tuanid = model.tuanid;
            collectionState = model.getCollectionState();
        }
        return modelCtrl;
    }

    protected TuanDetailPageView createGrouponDetailView() {
        return new TuanDetailPageView(this);
    }

    /**
     * Reads a serialized offline bean from the "offlinebean" intent extra and converts it. On a
     * fresh model the converted bean is stored both as the offline bean and as the current detail
     * bean before loading starts; on a restored model no load is started here and refreshView
     * rebuilds the items instead.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TuanOfflineInfo offlineInfo = (TuanOfflineInfo) getActivity().getIntent().getSerializableExtra(
                "offlinebean");
        TuanDetailBean bean = OfflineTuanConverter.toTuanDetail(offlineInfo);

        if (!((TuanDetailModel) getModel()).isRestored()) {
            ((TuanDetailModel) getModel()).setOffLineTuanDetailBean(bean);
            ((TuanDetailModel) getModel()).setTuanDetailBean(bean);
            getModelCtrl().startLoad();
        } else {
            refreshView();
        }
    }

    /**
     * Returns null when the model or its detail bean is missing. The image comes from min_image,
     * and the action URL from tinyurl or, failing that, a download text resource. Title and
     * content use two resource patterns filled with market price and sale price, each prefixed by
     * "business_title," when that field is set; for example, business_title "Cafe" puts "Cafe," in
     * front of both strings.
     */
    public ShareContent buildShareContent() {
        TuanDetailModel model = (TuanDetailModel) getModel();
        if (model == null || model.getTuanDetailBean() == null) {
            return null;
        }

        TuanDetailBean bean = model.getTuanDetailBean();
        ShareContent param = new ShareContent();
        if (bean != null && bean.data != null && bean.data.title_about != null) {
            if (!ValueUtil.isEmpty(bean.data.title_about.min_image)) {
                param.setImageUrl(bean.data.title_about.min_image);
            }

            if (!ValueUtil.isEmpty(bean.data.title_about.tinyurl)) {
                param.setActionUrl(bean.data.title_about.tinyurl);
            } else {
                param.setActionUrl(BNApplication.getInstance().getResources()
                        .getString(R.string.tuan_detial_share_content_download));
            }
        }
        if (bean != null && bean.data != null && bean.data.rush_buy != null) {
            // The comma is appended here, so the title and content prefixing below is plain
            // concatenation and is skipped when the string stays empty.
            String businessTitle = "";
            if (bean.data.title_about != null && !ValueUtil.isEmpty(bean.data.title_about.business_title)) {
                businessTitle = bean.data.title_about.business_title + ",";
            }
            String title = String
                    .format(BNApplication.getInstance().getResources()
                                    .getString(R.string.tuan_detial_share_title),
                            ValueUtil.removeFloatZero(bean.data.rush_buy.market_price),
                            ValueUtil.removeFloatZero(getSalePrice(bean.data.rush_buy)));
            if (!ValueUtil.isEmpty(businessTitle)) {
                title = businessTitle + title;
            }
            param.setTitle(title);
            String content = String
                    .format(BNApplication.getInstance().getResources()
                                    .getString(R.string.tuan_detial_share_content),
                            ValueUtil.removeFloatZero(bean.data.rush_buy.market_price),
                            ValueUtil.removeFloatZero(getSalePrice(bean.data.rush_buy)));
            if (!ValueUtil.isEmpty(businessTitle)) {
                content = businessTitle + content;
            }
            param.setContent(content);
        }
        // This fallback also covers the case where title_about is null and no image was set above.
        if (ValueUtil.isEmpty(param.getImageUrl())) {
            param.setImageUrl("drawable://ic_launcher");
        }

        return param;
    }

    /**
     * Uses the favour price only when favour_info exists, favour_price is at least 0 and favour_id
     * is non-empty; otherwise it returns current_price. For example, favour_price 0 with favour_id
     * "f1" returns 0, while favour_price -1 returns current_price.
     */
    private int getSalePrice(RushBuy rushBuy) {
        if (rushBuy.favour_info != null && rushBuy.favour_info.favour_price >= 0 && !ValueUtil.isEmpty(rushBuy.favour_info.favour_id)) {
            return rushBuy.favour_info.favour_price;
        } else {
            return rushBuy.current_price;
        }
    }

    @Override
    protected String getPageName() {
        return "DealDetail";
    }


    /**
     * Button id 1 marks the deal collected and any other id marks it not collected; only the
     * icons, collectionState and the model change, and no request is sent.
     */
    @Override
    public void onClick2(int buttonId) {
        if (getActivity() != null) {
            if (buttonId == 1) {
                rightIcon.setHighLayerIconResId(R.drawable.icon_nav_star_selected);
                rightIcon.setLowLayerIconResId(R.drawable.icon_nav_star_white_selected);
                collectionState = 1;
                ((TuanDetailModel) getModel()).setCollectionState(collectionState);
            } else {
                rightIcon.setHighLayerIconResId(R.drawable.icon_nav_star);
                rightIcon.setLowLayerIconResId(R.drawable.icon_nav_star_white);
                collectionState = 0;
                ((TuanDetailModel) getModel()).setCollectionState(collectionState);
            }
        }
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
    }

    /**
     * Routes by request identity, so a response for an older, replaced request matches neither
     * branch. errno 0 updates the icons, the state and the model and shows a success toast; both
     * failures show the same fail toast. The loading dialog is dismissed for every finished
     * request, even when the activity is gone.
     */
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == favoriteAddRequest && response.result() instanceof BaseNetBean
                && getActivity() != null) {
            BaseNetBean result = (BaseNetBean) response.result();
            if (result.errno == 0) {
                rightIcon.setHighLayerIconResId(R.drawable.icon_nav_star_selected);
                rightIcon.setLowLayerIconResId(R.drawable.icon_nav_star_white_selected);
                collectionState = 1;
                ((TuanDetailModel) getModel()).setCollectionState(collectionState);
                UiUtil.showToast(R.string.tuan_detial_collection_seccess_tip);
            } else {
                UiUtil.showToast(R.string.tuan_detial_collection_fail_tip);
            }
        }
        if (request == favoriteDelRequest && response.result() instanceof BaseNetBean
                && getActivity() != null) {
            BaseNetBean result = (BaseNetBean) response.result();
            if (result.errno == 0) {
                rightIcon.setHighLayerIconResId(R.drawable.icon_nav_star);
                rightIcon.setLowLayerIconResId(R.drawable.icon_nav_star_white);
                collectionState = 0;
                ((TuanDetailModel) getModel()).setCollectionState(collectionState);
                UiUtil.showToast(R.string.tuan_detial_uncollection_seccess_tip);
            } else {
                UiUtil.showToast(R.string.tuan_detial_collection_fail_tip);
            }
        }
        dismissLoadingDialog();
    }

    /**
     * Failures leave collectionState and the icons untouched; a toast appears only when the
     * response carries non-empty error text.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        dismissLoadingDialog();
        MApiMsg msg = response.message();
        if (null != msg && !ValueUtil.isEmpty(msg.getErrorMsg())) {
            UiUtil.showToast(msg.getErrorMsg());
        }
    }

    /**
     * Called before every send, from the loading dialog's cancel listener and from onDestroy, so
     * at most one favourite request is in flight; the fields keep their old references after
     * aborting.
     */
    protected void cancelRequest() {
        if (favoriteAddRequest != null) {
            BNApplication.getInstance().mapiService().abort(favoriteAddRequest, this, true);
        }
        if (favoriteDelRequest != null) {
            BNApplication.getInstance().mapiService().abort(favoriteDelRequest, this, true);
        }
    }

    /**
     * Builds a GET with dealId and logpage only when tuanid is non-empty; caching is disabled, so
     * each tap reaches the server. After sending, it logs the favourite stat, shows the loading
     * dialog and marks the activity result OK.
     */
    private void sendFavoriteRequest() {
        cancelRequest();
        HashMap<String, String> HashMap = new HashMap<String, String>();
        if (!ValueUtil.isEmpty(tuanid)) {
            HashMap.put("dealId", tuanid);
            HashMap.put("logpage", "DealDetail");
        }
        favoriteAddRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/favoriteadd",
                CacheType.DISABLED, BaseNetBean.class, HashMap);
        BNApplication.getInstance().mapiService().exec(favoriteAddRequest, this);
        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_dealdetail_fav),
                        BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_fav),
                        null, null);
        showLoadingDialog();
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Mirrors sendFavoriteRequest with the favoritedel endpoint and the delete request field, and
     * logs the same favourite stat ids as the add path.
     */
    private void sendUnfavoriteRequest() {
        cancelRequest();
        HashMap<String, String> HashMap = new HashMap<String, String>();
        if (!ValueUtil.isEmpty(tuanid)) {
            HashMap.put("dealId", tuanid);
            HashMap.put("logpage", "DealDetail");
        }
        favoriteDelRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/favoritedel",
                CacheType.DISABLED, BaseNetBean.class, HashMap);
        BNApplication.getInstance().mapiService().exec(favoriteDelRequest, this);
        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_dealdetail_fav),
                        BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_fav),
                        null, null);
        showLoadingDialog();
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Dismisses any existing dialog first, so only one DialogUtil loading dialog is showing;
     * cancelling it aborts both favourite requests.
     */
    private void showLoadingDialog() {
        DialogUtil.dismissLoadingDialog();
        DialogUtil.showLoadingDialog(getActivity(), false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRequest();
            }
        });
    }

    private void dismissLoadingDialog() {
        DialogUtil.dismissLoadingDialog();
    }

    /**
     * After the base handling, every tip view event restarts the model load through the stored
     * controller.
     */
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType event) {
        super.handleTipViewEvent(event);
        if (modelCtrl != null) {
            modelCtrl.startLoad();
        }
    }

    /**
     * Logs the back stat before delegating, so both the custom back button and other back paths
     * that reach this method are counted.
     */
    @Override
    protected void back() {
        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_back),
                        BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_back),
                        null, null);
        super.back();
    }

    /**
     * Only the first matching event branch runs. Header events (offline bean or request done)
     * record stats, rebuild header and notice items, refresh title, rush buy info and shopping
     * cart, then post a sort and notify. Comment, recommendation, offline-tip and empty-content
     * events each update their own part of the page.
     */
    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);
        if (checkActivity() != null) {
            TuanDetailModelChangeEvent dataEvent = (TuanDetailModelChangeEvent) event;
            if (dataEvent.isOfflineBeanDone() || dataEvent.isRequestDone()) {
                recordE2eStat(dataEvent);
                recordDiscountView(dataEvent);
                updateHeaderItems();
                updateNoticeItem();
                ((TuanDetailPageView) getPageView()).updateBusinessTitle((TuanDetailModel) getModel());
                ((TuanDetailPageView) getPageView()).fillRushBuyInfo((TuanDetailModel) getModel());
                ((TuanDetailPageView) getPageView()).updateShoppingCart((TuanDetailModel) getModel());

                postUpdateView();
                // Example: an offline event sets lastCacheState to true without notifying the
                // header; the next request-done event then posts the header notify and sets
                // lastCacheState back to false.
                if (lastCacheState) {
                    postUpdateHotSell();
                }
                lastCacheState = dataEvent.isOfflineBeanDone();
            } else if (dataEvent.isUgcOfflineDone()) {
                updateCommentItems(300);
                postUpdateView();
            } else if (dataEvent.isUgcDone()) {
                updateCommentItems(0);
                fillCommentDealId();
                ((TuanDetailPageView) getPageView()).updateCommentBeans((TuanDetailModel) getModel());
                postUpdateView();
            } else if (dataEvent.isSeeBuyRecommendDone()) {
                addRecommendItems();
                postUpdateView();
            } else if (dataEvent.isShowOfflineTipDone()) {
                GrouponDetailItemBean bean = new GrouponDetailItemBean(ItemType.NO_NETWORK);
                ((TuanDetailPageView) getPageView()).addItem(bean);
                postUpdateView();
            } else if (dataEvent.isAllRequestDone() && dataEvent.isContentEmpty) {
                if (rightIcon != null) {
                    rightIcon.setVisibility(View.GONE);
                }
                if (leftIcon != null) {
                    leftIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posting defers sorting and notifying until after the current callback returns; each post of
     * the same runnable instance runs it once more.
     */
    private void postUpdateView() {
        handler.post(updateViewRunnable);
    }

    private void postUpdateHotSell() {
        handler.post(updateHotSellRunnable);
    }

    /**
     * Sorts before notifying so the view shows items in type order; an exception from
     * notifyItemsChanged is printed and not rethrown.
     */
    private Runnable updateViewRunnable = new Runnable() {

        @Override
        public void run() {
            ((TuanDetailPageView) getPageView()).sortItems();
            try {
                ((TuanDetailPageView) getPageView()).notifyItemsChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable updateHotSellRunnable = new Runnable() {
        @Override
        public void run() {
            ((TuanDetailPageView) getPageView()).notifyHeaderChanged();
        }
    };

    /**
     * Requires the detail bean and its data to be non-null. The summary COMMENT item needs
     * comment_info with user_num > 0 and average_score > 0. The detail group needs user_num > 0
     * and comment > 0. For example, user_num 5, average_score 4 and comment 2 give the summary,
     * the detail header, the margin and the detail rows, but no footer.
     */
    private void updateCommentItems(int delayTime) {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info == null
                || ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.user_num <= 0
                || ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.average_score <= 0) {
            if (commentShown) {
                commentShown = false;
                ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.COMMENT);
            }
        } else {
            if (!commentShown) {
                commentShown = true;
                GrouponDetailItemBean commentBean = new GrouponDetailItemBean(ItemType.COMMENT);
                commentBean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                commentBean.delayTime = delayTime;
                fillCommentDealId();
                ((TuanDetailPageView) getPageView()).addItem(commentBean);
            }
        }
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info == null
                || ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.user_num <= 0
                || ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.comment <= 0) {

            if (commentDetailShown) {
                commentDetailShown = false;
                ((TuanDetailPageView) getPageView())
                        .removeItemsOfType(ItemType.COMMENT_DETAIL_HEADER);
                ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.COMMENT_DETAIL);
                ((TuanDetailPageView) getPageView())
                        .removeItemsOfType(ItemType.COMMENT_DETAIL_FOOTER);
                ((TuanDetailPageView) getPageView())
                        .removeItemsOfType(ItemType.COMMENT_DETAIL_MARGIN_BOTTOM);
            }
        } else {
            // Header, footer and margin are added once per shown period, but the COMMENT_DETAIL
            // rows are removed and rebuilt on every call, so offline and then network comment data
            // do not leave duplicate rows.
            if (!commentDetailShown) {
                commentDetailShown = true;
                addCommentHeader();
                addCommentFooter();
                addCommentMarginBottom();
            }
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.COMMENT_DETAIL);
            addCommentItems();
        }

    }

    private void addCommentHeader() {
        GrouponDetailItemBean commentDetailHeaderBean = new GrouponDetailItemBean(
                ItemType.COMMENT_DETAIL_HEADER);
        commentDetailHeaderBean.commentDetailBean = ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info;
        ((TuanDetailPageView) getPageView()).addItem(commentDetailHeaderBean);
    }

    /**
     * One row is added per entry in label_detail_comment, regardless of the comment count.
     */
    private void addCommentItems() {
        CommentListItemBean[] commentList = ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.label_detail_comment;
        int commentCount = ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.comment;
        // When comment is 1 to 3 no footer follows (addCommentFooter needs more than 3), so the
        // last row hides its bottom line; for example, comment 3 with three entries marks the
        // third entry.
        if (commentCount > 0 && commentCount <= 3 && commentList.length > 0) {
            commentList[commentList.length - 1].hideBottomLine = true;
        }
        for (CommentListItemBean commentBean : commentList) {
            GrouponDetailItemBean commentDetailBean = new GrouponDetailItemBean(
                    ItemType.COMMENT_DETAIL);
            commentDetailBean.commentListItemBean = commentBean;
            ((TuanDetailPageView) getPageView()).addItem(commentDetailBean);
        }
    }

    /**
     * The footer carries comment_info and is added only when more than three comments exist.
     */
    private void addCommentFooter() {
        int commentCount = ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.comment;
        if (commentCount > 3) {
            GrouponDetailItemBean commentDetailFooterBean = new GrouponDetailItemBean(
                    ItemType.COMMENT_DETAIL_FOOTER);
            commentDetailFooterBean.commentDetailBean = ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info;
            ((TuanDetailPageView) getPageView()).addItem(commentDetailFooterBean);
        }
    }

    private void addCommentMarginBottom() {
        GrouponDetailItemBean commentDetailHeaderBean = new GrouponDetailItemBean(
                ItemType.COMMENT_DETAIL_MARGIN_BOTTOM);
        ((TuanDetailPageView) getPageView()).addItem(commentDetailHeaderBean);
    }

    /**
     * Builds up to three optional sections, in the order hot recommend, see-buy and business
     * recommend. Hot recommend adds a header, stamps the seller id, adds at most three rows, adds
     * a footer holding the whole bean when the list is longer, then a margin.
     */
    private void addRecommendItems() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list.length > 0) {
            GrouponDetailItemBean hotSellHeadBean = new GrouponDetailItemBean(
                    ItemType.HOT_SELL_HEADER);
            ((TuanDetailPageView) getPageView()).addItem(hotSellHeadBean);
            fillHotRecommendSellerId();
            HotRecommendList[] list = ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list;
            // Example: a list of 5 adds rows 0 to 2 plus the footer; loadMoreHotSell adds rows 3
            // and 4 later.
            int hotRecommendCount = Math.min(list.length, 3);
            for (int i = 0; i < hotRecommendCount; i++) {
                GrouponDetailItemBean hotRecommendBean = new GrouponDetailItemBean(
                        ItemType.HOT_SELL);
                hotRecommendBean.hotRecommend = list[i];
                ((TuanDetailPageView) getPageView()).addItem(hotRecommendBean);
            }
            if (((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list.length > 3) {
                GrouponDetailItemBean hotRecommendBean = new GrouponDetailItemBean(
                        ItemType.HOT_SELL_FOOTER);
                hotRecommendBean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(hotRecommendBean);
            }
            addHotSellMarginBottom();
        }

        // See-buy entries are paired two per RECOMMEND row, and index records the row number.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list.length > 0) {
            GrouponDetailItemBean recommendHeadBean = new GrouponDetailItemBean(
                    ItemType.RECOMMEND_HEADER);
            ((TuanDetailPageView) getPageView()).addItem(recommendHeadBean);
            fillSeeBuySellerId();
            SeeBuyList[] list = ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list;
            int size = list.length;
            // Rounds up: size 5 gives 3 rows, and the third row's second slot stays null because
            // 2*2+1 is not below 5.
            int count = (size % 2 == 0) ? (size / 2) : (size / 2 + 1);
            for (int i = 0; i < count; i++) {
                GrouponDetailItemBean recommendBean = new GrouponDetailItemBean(
                        ItemType.RECOMMEND);
                recommendBean.index = i;
                SeeBuyList[] seeBuyLists = new SeeBuyList[2];
                seeBuyLists[0] = list[i * 2];
                if (i * 2 + 1 < size) {
                    seeBuyLists[1] = list[i * 2 + 1];
                }
                recommendBean.seeBuyLists = seeBuyLists;
                ((TuanDetailPageView) getPageView()).addItem(recommendBean);
            }
            addRecommendMarginBottom();
        }
        // Business recommends come from seebuy.poilist and are gated by hasPoiList, not by the
        // see-buy list check above.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().hasPoiList()) {
            GrouponDetailItemBean businessRecommendHeadBean = new GrouponDetailItemBean(
                    ItemType.BUSINESS_RECOMMEND_HEADER);
            ((TuanDetailPageView) getPageView()).addItem(businessRecommendHeadBean);

            BusinessRecommend[] list = ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.poilist;
            int size = list.length;
            // Same round-up as the see-buy pairing: size 4 gives 2 rows and size 3 gives 2 rows.
            int count = size / 2 + size % 2;
            for (int i = 0; i < count; i++) {
                GrouponDetailItemBean businessRecommendItem = new GrouponDetailItemBean(
                        ItemType.BUSINESS_RECOMMEND_ITEM);
                businessRecommendItem.index = i;
                BusinessRecommend[] businessRecommends = new BusinessRecommend[2];
                businessRecommends[0] = list[i * 2];
                if (i * 2 + 1 < size) {
                    businessRecommends[1] = list[i * 2 + 1];
                }
                businessRecommendItem.businessRecommends = businessRecommends;
                ((TuanDetailPageView) getPageView()).addItem(businessRecommendItem);
            }

            GrouponDetailItemBean businessRecommendMarginBean = new GrouponDetailItemBean(
                    ItemType.BUSINESS_RECOMMEND_MARGIN_BOTTOM);
            ((TuanDetailPageView) getPageView()).addItem(businessRecommendMarginBean);
        }
    }

    /**
     * Adds the hot recommend entries beyond the first three, which addRecommendItems held back,
     * then sorts. It calls no notify method itself.
     */
    public void loadMoreHotSell() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list.length > 0) {
            HotRecommendList[] list = ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list;
            int hotRecommendCount = list.length;
            // Starts at index 3 to match the three-row cap in addRecommendItems; a list of three
            // or fewer adds nothing.
            for (int i = 3; i < hotRecommendCount; i++) {
                GrouponDetailItemBean hotRecommendBean = new GrouponDetailItemBean(
                        ItemType.HOT_SELL);
                hotRecommendBean.hotRecommend = list[i];
                ((TuanDetailPageView) getPageView()).addItem(hotRecommendBean);
            }
            ((TuanDetailPageView) getPageView()).sortItems();
        }
    }

    private void addRecommendMarginBottom() {
        GrouponDetailItemBean recommendMarginBean = new GrouponDetailItemBean(
                ItemType.RECOMMEND_MARGIN_BOTTOM);
        ((TuanDetailPageView) getPageView()).addItem(recommendMarginBean);
    }

    private void addHotSellMarginBottom() {
        GrouponDetailItemBean hotSellMarginBean = new GrouponDetailItemBean(
                ItemType.HOT_SELL_MARGIN_BOTTOM);
        ((TuanDetailPageView) getPageView()).addItem(hotSellMarginBean);
    }

    /**
     * First pushes S into data, fills the merchant and buy-content sub-beans and hands the bean to
     * the view. Each section below is then idempotent: it is added only if its type is absent and
     * removed when its data is missing, so an offline event followed by a network event does not
     * duplicate items.
     */
    private void updateHeaderItems() {
        ((TuanDetailModel) getModel()).getTuanDetailBean().data.S = ((TuanDetailModel) getModel()).getS();

        fillMerchantFields();
        fillBuyContentFields();

        ((TuanDetailPageView) getPageView()).setDetailBean(((TuanDetailModel) getModel()).getTuanDetailBean());
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data != null
                && !((TuanDetailPageView) getPageView()).hasItemType(ItemType.HEADER)) {

            GrouponDetailItemBean headerBean = new GrouponDetailItemBean(ItemType.HEADER);
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.S = ((TuanDetailModel) getModel()).getS();
            headerBean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
            ((TuanDetailPageView) getPageView()).addItem(headerBean);
        }
        // BIG_DATA follows hasFigureData alone.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().hasFigureData()) {
            if (!((TuanDetailPageView) getPageView()).hasItemType(ItemType.BIG_DATA)) {

                GrouponDetailItemBean bigDataBean = new GrouponDetailItemBean(ItemType.BIG_DATA);
                bigDataBean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(bigDataBean);
            }
        } else {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.BIG_DATA);
        }
        // SELLER_INFO needs merchant_baseinfo with shop_num > 0 and a non-null seller_list;
        // otherwise any existing seller item is removed.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo == null
                || ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.shop_num <= 0
                || ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.seller_list == null) {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.SELLER_INFO);
        } else {
            if (!((TuanDetailPageView) getPageView()).hasItemType(ItemType.SELLER_INFO)) {

                GrouponDetailItemBean bean = new GrouponDetailItemBean(ItemType.SELLER_INFO);
                bean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(bean);
            }
        }

        // MENU_INFO follows isBuyContentEmpty, which treats unknown content types as empty.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content == null
                || isBuyContentEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content)) {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.MENU_INFO);
        } else {

            if (!((TuanDetailPageView) getPageView()).hasItemType(ItemType.MENU_INFO)) {

                GrouponDetailItemBean buyContentBean = new GrouponDetailItemBean(ItemType.MENU_INFO);
                buyContentBean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(buyContentBean);
            }
        }

        // CONSUME_TIPS follows isConsumerTipsEmpty under the same rule.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.consumer_tips == null
                || isConsumerTipsEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.consumer_tips)) {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.CONSUME_TIPS);
        } else {

            if (!((TuanDetailPageView) getPageView()).hasItemType(ItemType.CONSUME_TIPS)) {

                GrouponDetailItemBean bean = new GrouponDetailItemBean(ItemType.CONSUME_TIPS);
                bean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(bean);
            }
        }

        // SELLER_TEL only requires merchant_phone to be non-null; its contents are not checked
        // here.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_phone == null) {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.SELLER_TEL);
        } else {

            if (!((TuanDetailPageView) getPageView()).hasItemType(ItemType.SELLER_TEL)) {

                GrouponDetailItemBean bean = new GrouponDetailItemBean(ItemType.SELLER_TEL);
                bean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(bean);
            }
        }

        // MORE_INFO likewise only requires more_info to be non-null.
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.more_info == null) {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.MORE_INFO);
        } else {

            if (!((TuanDetailPageView) getPageView()).hasItemType(ItemType.MORE_INFO)) {
                GrouponDetailItemBean bean = new GrouponDetailItemBean(ItemType.MORE_INFO);
                bean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(bean);
            }
        }


        // TOP_10_ENTRANCE appears only when rush_buy exists and reports an activity link.
        if ((((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy != null) && ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.hasActivityLink()){
            if ( !((TuanDetailPageView) getPageView()).hasItemType(ItemType.TOP_10_ENTRANCE)) {
                GrouponDetailItemBean bean = new GrouponDetailItemBean(ItemType.TOP_10_ENTRANCE);
                bean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(bean);
            }
        }else {
            ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.TOP_10_ENTRANCE);
        }

    }

    /**
     * Tracks the notice with noticeShown rather than hasItemType; it needs a non-empty notice
     * text. The view's notice bean is set on every call, whether the item is shown or not.
     */
    private void updateNoticeItem() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.notice == null
                || TextUtils.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.notice.notice)) {
            if (noticeShown) {
                noticeShown = false;
                ((TuanDetailPageView) getPageView()).removeItemsOfType(ItemType.NOTICE);
            }
        } else {
            if (!noticeShown) {
                noticeShown = true;
                GrouponDetailItemBean noticeBean = new GrouponDetailItemBean(ItemType.NOTICE);
                noticeBean.bean = ((TuanDetailModel) getModel()).getTuanDetailBean();
                ((TuanDetailPageView) getPageView()).addItem(noticeBean);
            }
        }
        ((TuanDetailPageView) getPageView()).setNoticeBean(((TuanDetailModel) getModel()).getTuanDetailBean());
    }

    /**
     * Types 0 and 1 check the tip text and type 2 checks the struct_consumer array; any other type
     * counts as empty, so for example a type of 3 removes the tips item.
     */
    private boolean isConsumerTipsEmpty(ConsumerTips consumerTips) {
        boolean empty = true;
        switch (consumerTips.consumer_type) {
            case 0:
            case 1:
                empty = TextUtils.isEmpty(consumerTips.consumer_tips);
                break;
            case 2:
                // struct_consumer
                empty = consumerTips.struct_consumer == null
                        || consumerTips.struct_consumer.length == 0;
                break;
        }
        return empty;
    }

    /**
     * Types 0 and 1 check buy_content, type 2 checks struct_content as text, and any other type
     * counts as empty.
     */
    private boolean isBuyContentEmpty(BuyContent buy_content) {
        boolean empty = true;
        switch (buy_content.content_type) {
            case 0:
            case 1:
                empty = TextUtils.isEmpty(buy_content.buy_content);
                break;
            case 2:
                empty = TextUtils.isEmpty(buy_content.struct_content);
                break;
        }
        return empty;
    }

    /**
     * Copies the parent deal_id into comment_info, writing an empty string when the deal id is
     * empty; nothing happens when comment_info is null.
     */
    private void fillCommentDealId() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info != null) {
            if (!ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.deal_id)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.deal_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.deal_id;
            } else {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.comment_info.deal_id = "";
            }
        }
    }

    /**
     * Copies S, the deal id (an empty string when missing) and deal_type into buy_content;
     * rush_buy is assigned by reference, so both fields point to the same object.
     */
    private void fillBuyContentFields() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content != null) {
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content.s = ((TuanDetailModel) getModel()).getS();
            if (!ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.deal_id)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content.deal_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.deal_id;
            } else {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content.deal_id = "";
            }
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content.deal_type = ((TuanDetailModel) getModel())
                    .getTuanDetailBean().data.deal_type;
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.buy_content.rush_buy = ((TuanDetailModel) getModel())
                    .getTuanDetailBean().data.rush_buy;
        }
    }

    /**
     * Does the same for merchant_baseinfo, again sharing the parent's rush_buy reference.
     */
    private void fillMerchantFields() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null) {
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.s = ((TuanDetailModel) getModel()).getS();
            if (!ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.deal_id)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.deal_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.deal_id;
            } else {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.deal_id = "";
            }
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.deal_type = ((TuanDetailModel) getModel())
                    .getTuanDetailBean().data.deal_type;
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.rush_buy = ((TuanDetailModel) getModel())
                    .getTuanDetailBean().data.rush_buy;
        }
    }

    /**
     * Copies S, the deal id and the deal type into rush_buy, then merchant-derived values. City
     * and seller ids reset to an empty string when the merchant info or its value is missing;
     * flag_shop and shop_num are copied only when merchant info exists.
     */
    public void fillRushBuyFields() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy != null) {
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.s = ((TuanDetailModel) getModel()).getS();
            if (!ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.deal_id)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.deal_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.deal_id;
            } else {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.deal_id = "";
            }
            ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.deal_type = ((TuanDetailModel) getModel())
                    .getTuanDetailBean().data.deal_type;
            if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null
                    && !ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.city_id)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.my_city_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.city_id;
            } else {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.my_city_id = "";
            }
            if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null
                    && !ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.seller_id)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.my_seller_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.seller_id;
            } else {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.my_seller_id = "";
            }
            if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.my_flag_shop = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.flag_shop;
            }
            // Unlike the city and seller ids, areaname is overwritten only when the merchant has a
            // non-empty area name, so an earlier value otherwise stays.
            if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null
                    && !ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.areaname)) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.areaname = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.areaname;
            }
            if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.rush_buy.my_shop_num = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.shop_num;
            }
        }
    }

    /**
     * Stamps the merchant seller_id into every hot recommend entry, including those beyond the
     * first three that loadMoreHotSell adds later; it does nothing when the seller id is empty.
     */
    private void fillHotRecommendSellerId() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list.length > 0
                && !ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.seller_id)) {
            for (int i = 0; i < ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list.length; i++) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.hot_recommend.list[i].sell_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.seller_id;
            }
        }
    }

    /**
     * Stamps the merchant seller_id into every see-buy entry under the same conditions.
     */
    private void fillSeeBuySellerId() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list != null
                && ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list.length > 0
                && !ValueUtil.isEmpty(((TuanDetailModel) getModel()).getTuanDetailBean().data.merchant_baseinfo.seller_id)) {
            for (int i = 0; i < ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list.length; i++) {
                ((TuanDetailModel) getModel()).getTuanDetailBean().data.seebuy.list[i].sell_id = ((TuanDetailModel) getModel())
                        .getTuanDetailBean().data.merchant_baseinfo.seller_id;
            }
        }
    }

    /**
     * Restore path. Without a detail bean it simply reloads. Otherwise it rebuilds every item
     * group, restores scroll position, header percent, visibility, comment and reply toggles and
     * hot-sell expansion from the extras that saveScrollState wrote, then sorts and sends a full
     * data change.
     */
    private void refreshView() {
        if (((TuanDetailModel) getModel()).getTuanDetailBean() == null) {
            getModelCtrl().startLoad();
        } else {
            updateHeaderItems();
            updateNoticeItem();
            ((TuanDetailPageView) getPageView()).fillRushBuyInfo((TuanDetailModel) getModel());
            // The delay of -1 sets the restore case apart from offline data (300) and network data
            // (0).
            updateCommentItems(-1);
            addRecommendItems();
            ((TuanDetailPageView) getPageView()).restoreState(
                    (Parcelable) ((TuanDetailModel) getModel()).getExtras().getParcelable("recycler_position"),
                    ((TuanDetailModel) getModel()).getExtras().getInt("percent"),
                    ((TuanDetailModel) getModel()).getExtras().getInt("visibility"),
                    ((TuanDetailModel) getModel()).getExtras().getBooleanArray("comment_status"),
                    ((TuanDetailModel) getModel()).getExtras().getIntArray("comment_position"),
                    ((TuanDetailModel) getModel()).getExtras().getBooleanArray("reply_status"),
                    ((TuanDetailModel) getModel()).getExtras().getIntArray("reply_position"),
                    ((TuanDetailModel) getModel()).getExtras().getBoolean("hot_sell_expanded"));
            ((TuanDetailPageView) getPageView()).sortItems();
            ((TuanDetailPageView) getPageView()).notifyDataChanged();
            ((TuanDetailPageView) getPageView()).updateBusinessTitle((TuanDetailModel) getModel());
            ((TuanDetailPageView) getPageView()).updateShoppingCart((TuanDetailModel) getModel());

            // When the user is logged in now but the model's mLoginStatus is false, a favourite
            // tap made while logged out is completed, the cart flag is cleared, and the favourite
            // state is refreshed from the server. Otherwise both pending flags are cleared without
            // sending anything.
            if (accountService().isLogin() && !((TuanDetailModel) getModel()).mLoginStatus) {
                if (((TuanDetailModel) getModel()).mIsNeedToSendFavoriteRequest) {
                    ((TuanDetailModel) getModel()).mIsNeedToSendFavoriteRequest = false;
                    sendFavoriteRequest();
                }

                if (((TuanDetailModel) getModel()).mIsNeedToSendShoppingCartAddRequest) {
                    ((TuanDetailModel) getModel()).mIsNeedToSendShoppingCartAddRequest = false;
                }

                syncFavoriteState();
            } else {
                ((TuanDetailModel) getModel()).mIsNeedToSendFavoriteRequest = false;
                ((TuanDetailModel) getModel()).mIsNeedToSendShoppingCartAddRequest = false;
            }
        }
    }

    /**
     * Ensures the end-to-end timing is logged at most once per controller; it is set only after a
     * start time was found and logged.
     */
    private boolean e2eStatDone = false;

    /**
     * record e2e時長
     */
    private void recordE2eStat(TuanDetailModelChangeEvent event) {
        boolean cache = event.isOfflineBeanDone();
        // An event with no start time leaves e2eStatDone false, so a later header event can still
        // log the timing.
        if (!e2eStatDone) {
            HashMap<String, Object> attrs = new HashMap<>(4);
            if (cache) {
                attrs.put("iscache", 1);
            } else {
                attrs.put("iscache", 0);
            }
            if (!cache) {
                attrs.put("serverlogid", event.logId);
                attrs.put("requestrunloop", event.respTime);
                attrs.put("requestpath", "/naserver/item/ItemDetailNew");
            }
            // The "_startTime" extra must come from elapsedRealtime for the subtraction to be
            // meaningful; a missing extra reads as 0 and logs nothing.
            long start = getActivity() == null ? 0 : getActivity().getIntent().getLongExtra("_startTime", 0);
            if (start > 0) {
                // Example: a start of 10000 and a current elapsedRealtime of 10850 log an elapse
                // of 850 with the cache flag and, for network results, the log id, response time
                // and request path.
                long elapse = SystemClock.elapsedRealtime() - start;
                BNApplication.instance().statisticsService()
                        .onEventElapseNALog("E2ESpeed", "DealDetail", elapse, attrs);
                e2eStatDone = true;
            }

        }

    }

    /**
     * Logs the discount view only for network results whose bean has a gather-favour schema;
     * offline-bean events are skipped.
     */
    private void recordDiscountView(TuanDetailModelChangeEvent event) {
        if (event.isRequestDone() && ((TuanDetailModel) getModel()).getTuanDetailBean().hasGatherFavourSchema()) {
            BNApplication
                    .getInstance()
                    .statisticsService()
                    .onEvent("detail_discount_view", "", null, null);
        }
    }

    /**
     * Aborts pending favourite requests and drops posted runnables, so no response handler or view
     * update runs against the page after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelRequest();
        handler.removeCallbacks(updateViewRunnable);
        handler.removeCallbacks(updateHotSellRunnable);
    }

    /**
     * Asks the detail controller to refresh, which is how refreshView brings the favourite state
     * up to date after login.
     */
    private void syncFavoriteState() {
        ((TuanDetailModel.DetailController) getModelCtrl()).requestRefresh();
    }

    /**
     * Writes into the model's extras under the keys refreshView reads back. Each
     * SparseBooleanArray is flattened into parallel key and value arrays; null or empty maps are
     * not written, leaving any earlier arrays in place.
     */
    public void saveScrollState(Parcelable recyclerPosition,
                                int percent,
                                int visibility,
                                SparseBooleanArray emojiSwitchMap,
                                SparseBooleanArray replyVisible,
                                boolean hotSellExpanded) {

        ((TuanDetailModel) getModel()).getExtras().putParcelable("recycler_position", recyclerPosition);
        ((TuanDetailModel) getModel()).getExtras().putInt("percent", percent);
        ((TuanDetailModel) getModel()).getExtras().putInt("visibility", visibility);

        // Example: a map {2:true, 5:false} stores positions [2, 5] and status [true, false], in
        // the ascending key order of SparseBooleanArray.
        if (emojiSwitchMap != null && emojiSwitchMap.size() > 0) {
            int[] positions = new int[emojiSwitchMap.size()];
            boolean[] status = new boolean[emojiSwitchMap.size()];
            for (int i = 0; i < emojiSwitchMap.size(); i++) {
                positions[i] = emojiSwitchMap.keyAt(i);
                status[i] = emojiSwitchMap.valueAt(i);
            }
            ((TuanDetailModel) getModel()).getExtras().putIntArray("comment_position", positions);
            ((TuanDetailModel) getModel()).getExtras().putBooleanArray("comment_status", status);
        }

        if (replyVisible != null && replyVisible.size() > 0) {
            int[] positions = new int[replyVisible.size()];
            boolean[] status = new boolean[replyVisible.size()];
            for (int i = 0; i < replyVisible.size(); i++) {
                positions[i] = replyVisible.keyAt(i);
                status[i] = replyVisible.valueAt(i);
            }
            ((TuanDetailModel) getModel()).getExtras().putIntArray("reply_position", positions);
            ((TuanDetailModel) getModel()).getExtras().putBooleanArray("reply_status", status);
        }
        ((TuanDetailModel) getModel()).getExtras().putBoolean("hot_sell_expanded", hotSellExpanded);
    }

    /**
     * Sets the pending cart flag; refreshView clears it on restore and sends no cart request of
     * its own.
     */
    public void markShoppingCartAddNeeded() {
        ((TuanDetailModel) getModel()).mIsNeedToSendShoppingCartAddRequest = true;
    }

    /**
     * Opts this page into the base class's page-drop statistics.
     */
    @Override
    protected boolean enablePageDropStatistics() {
        return true;
    }
}
