package com.baidu.cyvoto.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNWebFragmentBAK;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.NetworkUtils;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.BDLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 团购内嵌网页 <br>
 * 提供网页的分享功能，登录操作的记忆功能<br>
 * 使用接口 loadUrl(String url) 加载网页
 * <p/>
 * 参数：<br>
 * <li>	shareurl:指定的分享链接 <li>	hasshare：是否允许网页的分享功能：0：允许，其他：不允许，默认允许
 */
public class ShareWebFragment extends SimpleWebFragment {

    /**
     * Registered in onActivityCreated and unregistered in onDestroy; reloads the page when a
     * share-success broadcast arrives.
     */
    private ShareSuccessReceiver shareSuccessReceiver;

    // 是否允许分享
    private boolean enableShare = true;

    /**
     * Full string of the launching intent's data URI; sent as the schema field of every share log.
     */
    private String scheme;
    // 指定的分享链接
    private String shareUrl;

    /**
     * Compiled from the internal black-list JSON array; an entry that fails to compile stays null
     * and is skipped when matching. Stays null when there is no data URI or no parsable list.
     */
    private Pattern[] blackListPatterns;

    /**
     * Time of the last network check in this class's startLoader, used to throttle the offline
     * toast; kept apart from the parent's private field of the same name.
     */
    private long lastToastTime;

    /**
     * 标记为天气,需要做出相应的处理
     */
    private String from;
    /**
     * Created lazily on the first share log and reused afterwards.
     */
    private ShareRequestHandler shareHandler;

    /**
     * 为1时加载的url附带定位和城市参数
     */
    private String needLocation;

    /**
     * Set when a login is reported; consumed once by the next onStart.
     */
    public boolean pendingAfterLogin;//未登录时sharewebfragment待处理
    public String pendingUrl = null;
    /**
     * 1 shares the current page and 2 shares pendingUrl; any other value does nothing when the
     * pending flag is consumed.
     */
    public int pendingAction = 0;//未登录时sharewebfragment待处理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without data in the intent all fields keep their defaults: sharing enabled, no share
        // link and no black list.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            scheme = uri.toString();

            String enableStr = uri.getQueryParameter("hasshare");
            if (TextUtils.isEmpty(enableStr)) {
                enableShare = true;
            } else {
                // Only the literal value 0 enables sharing; hasshare=1 or any other non-empty
                // value disables it, while a missing or empty value keeps it enabled.
                enableShare = "0".equals(enableStr);
            }
            shareUrl = uri.getQueryParameter("shareurl");
            needLocation = uri.getQueryParameter("needlocation");
            from = uri.getQueryParameter("from");
            String blackList = getInternalBlackList(uri);

            // The list is expected as a JSON array of regex strings, for example ["/pay","track"],
            // which gives two patterns.
            String[] blackListArr = JsonUtil.fromJson(blackList, String[].class);
            if (blackListArr != null) {
                blackListPatterns = new Pattern[blackListArr.length];
                for (int i = 0; i < blackListArr.length; i++) {
                    // Each pattern is compiled on its own, so one bad expression does not discard
                    // the rest.
                    try {
                        blackListPatterns[i] = Pattern.compile(blackListArr[i]);
                    } catch (PatternSyntaxException e) {
                        blackListPatterns[i] = null;
                    }
                }
            }

        }
    }

    /**
     * 读取内部控制参数 _internal_blackList，先查scheme本身，再查其url参数
     */
    private static String getInternalBlackList(Uri uri) {
        String blackList = null;
        try {
            // The scheme's own parameter wins; the embedded web url is only consulted when the
            // scheme has none.
            blackList = uri.getQueryParameter("_internal_blackList");
            if (blackList == null) {
                Uri webUri = Uri.parse(uri.getQueryParameter("url"));
                blackList = webUri.getQueryParameter("_internal_blackList");
            }
        } catch (Throwable throwable) {
            blackList = null;
        }
        return blackList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The options menu may already exist at this point; if so, its share item is made visible
        // here as well.
        if (enableShare && shareMenuItem != null) {
            shareMenuItem.setVisible(true);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.baidnuo.sharesuccess");
        shareSuccessReceiver = new ShareSuccessReceiver();
        getActivity().registerReceiver(shareSuccessReceiver, intentFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadUrl(String url) {
        // Only needlocation=1 adds parameters; any other value loads the URL unchanged.
        if ("1".equals(needLocation)) {

            StringBuilder builder = new StringBuilder(url);
            // Chooses the separator before the appended parameters: none when the URL already ends
            // with ?, & when it has a query, and ? when it has none. For example, page becomes
            // page? and page?a=1 becomes page?a=1&.
            String end = "";

            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    end = "&";
                }
            } else {
                end = "?";
            }
            builder.append(end);

            BDLocation location;
            // Uses the current fix if there is one, otherwise the last known location, which may
            // also be null.
            if (BNApplication.instance().locationService().hasLocation()) {
                location = BNApplication.instance().locationService().location();
            } else {
                location = BNApplication.instance().locationService().lastLocation();
            }
            if (location != null) {
                boolean accurateLocation = true;
                // Precise coordinates are added only when there is no hybrid view or its security
                // check of the URL returns 0; the location's city code is added either way.
                if (getHybridView() != null) {
                    if (getHybridView().checkSecurityLink(url, null) != 0) {
                        accurateLocation = false;
                    }
                }
                if (accurateLocation) {
                    builder.append("&location=").append(location.getLatitude()).append(",")
                            .append(location.getLongitude());
                }
                builder.append("&loccityid=").append(location.getCityCode());
            }
            // The user's selected city is added whether or not a location is available.
            String selectedCityId = CityPreferences.getInstance(BNApplication.instance()).getCityId();
            if (selectedCityId != null) {
                builder.append("&cityid=").append(selectedCityId);
            }

            super.loadUrl(builder.toString());
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    protected WebViewClient2 createWebViewClient() {
        return new ShareWebViewClient();
    }

    @Override
    public void openExternalUrl(String url) {
        // Pages opened with from=weather send external links to an activity chosen by the system
        // instead of using the parent's handling; if nothing resolves or starting fails, a tip
        // toast is shown.
        if (TextUtils.equals(from, "weather")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                if (componentName != null) {
                    String packageName = componentName.getPackageName();
                    // When the resolved package has this hard-coded name, the intent is pinned to
                    // the same package name with its suffix stripped.
                    if (TextUtils.equals(packageName, "com.baidu.searchbox_samsung")) {
                        // 仅仅对samsung定制
                        intent.setPackage(packageName.replace("_samsung", ""));
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(com.alvatix.R.string.home_weather_no_shoubai_tip),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(com.alvatix.R.string.home_weather_no_shoubai_tip),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.openExternalUrl(url);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The receiver is unregistered only while an activity is still attached.
        android.support.v4.app.FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.unregisterReceiver(shareSuccessReceiver);
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPageName() {
        return "BNWeb";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(com.alvatix.R.menu.topicweb_title, menu);
        // Assumes the share action is the first item of the inflated menu; its visibility follows
        // enableShare.
        shareMenuItem = menu.getItem(0);
        if (shareMenuItem != null) {
            if (enableShare) {
                shareMenuItem.setVisible(true);
            } else {
                shareMenuItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private MenuItem shareMenuItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // 分享按钮的响应
        if (id == com.alvatix.R.id.share_action) {
            // An empty shareurl parameter makes shareCurrentPage fall back to the page's current
            // URL.
            shareCurrentPage(shareUrl);
        }
        return super.onOptionsItemSelected(item);
    }

    class ShareSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while a web view exists.
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * 拦截黑名单链接和分享scheme的WebViewClient
     */
    class ShareWebViewClient extends BNWebFragmentBAK.TGWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebViewWrapper webView, String url) {

            // Black-list patterns are checked first with find, so a match anywhere in the URL
            // stops the navigation.
            if (blackListPatterns != null) {
                for (Pattern blackPattern : blackListPatterns) {
                    if (blackPattern != null && blackPattern.matcher(url).find()) {
                        return true;
                    }
                }
            }

            // Share links are handled here, so the custom scheme is never passed on to the parent
            // client.
            if (interceptShareScheme(webView, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);

        }
    }

    /**
     * 拦截分享的scheme
     * cyvoto://share?title=******&content=******&shareurl=*******&imgurl=****&platform=****(指定分享平台)
     */
    public boolean interceptShareScheme(WebViewWrapper webView, String url) {
        // Only a prefix test; the query after share is read by shareFromUrl.
        if (url.startsWith("cyvoto://share")) {
            shareFromUrl(url);
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * url is the shared link or share scheme, and platform tags the source: 1 for a menu share of
     * the page, 2 for a share scheme sent by the page.
     */
    public void logShareEvent(String url, String platform) {
        if (shareHandler == null) {
            shareHandler = new ShareRequestHandler();
        }
        String logUrl = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/common/eventlog";
        HashMap parms = new HashMap<String, String>();
        parms.put("event", "share");
        parms.put("shareurl", url);
        parms.put("schema", scheme);
        parms.put("from", platform);
        parms.put("shareplatform", "android");
        parms.put("logpage", "BNWeb");

        // Posted with ShareWechatBean as the result type; ShareRequestHandler ignores the
        // response.
        MApiRequest shareLog = BasicMApiRequest.mapiPost(logUrl, ShareWechatBean.class, parms);
        BNApplication.getInstance().mapiService().exec(shareLog, shareHandler);

        // Every logged share also records a statistics click event.
        logShareClick();
    }

    @Override
    public void onAccountChanged(AccountService service) {
        super.onAccountChanged(service);
        // Only logins set the flag; the parent's handler, called first, has already decided
        // whether to reload the page.
        if (service.isLogin()) {
            pendingAfterLogin = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pending state is cleared whatever the action, so one login triggers at most one
        // deferred share.
        if (pendingAfterLogin) {
            pendingAfterLogin = false;
            if (pendingUrl != null && pendingAction == 2) {
                shareFromUrl(pendingUrl);
            } else if (pendingAction == 1) {
                shareCurrentPage(shareUrl);
            }
            pendingUrl = null;
            pendingAction = 0;
        }
    }

    /**
     * 从scheme里获取分享内容并分享
     */
    public void shareFromUrl(String url) {
        Uri uri = Uri.parse(url);

        String title = uri.getQueryParameter("title");
        String content = uri.getQueryParameter("content");
        String shareUrl = uri.getQueryParameter("shareurl");
        // A scheme without shareurl shares a fixed fallback link.
        if (shareUrl == null)
            shareUrl = "www.groupbuy.example";
        String imgurl = uri.getQueryParameter("imgurl");
        String platformType = uri.getQueryParameter("platform");
        // Nothing is shared or logged when no usable activity is attached.
        Activity activity = checkActivity();
        if (activity != null) {
            logShareEvent(url, "2");
            // A platform containing weixin picks a single target: weixin_timeline maps to
            // WEIXIN_ZONE and weixin_session to WEIXIN_FRIEND, and any other weixin value offers
            // both in a chooser. Without such a platform the generic share sheet is shown.
            if (!TextUtils.isEmpty(platformType) && platformType.contains("weixin")) {
                ShareType platform = null;
                if (platformType.equals("weixin_timeline")) {
                    platform = ShareType.WEIXIN_ZONE;
                } else if (platformType.equals("weixin_session")) {
                    platform = ShareType.WEIXIN_FRIEND;
                }
                if (platform != null) {
                    ShareHelper.shareSingle(activity, handler,
                            ShareContentBuilder.fromLink(title, content, shareUrl, imgurl), platform);
                } else { //如果无法识别微信分享到哪里,那么弹框
                    List<ShareType> platformList = new ArrayList<ShareType>();
                    platformList.add(ShareType.WEIXIN_FRIEND);
                    platformList.add(ShareType.WEIXIN_ZONE);
                    ShareHelper.shareWithChoices(activity, handler,
                            ShareContentBuilder.fromLink(title, content, shareUrl, imgurl), platformList, null);
                }
            } else {
                ShareHelper.share(activity, handler,
                        ShareContentBuilder.fromLink(title, content, shareUrl, imgurl),
                        getPageName());
            }
        }
    }

    /**
     * 分享当前页面
     *
     * @param shareUrl 为空时使用当前网页链接
     */
    public void shareCurrentPage(String shareUrl) {
        // With no explicit link, the web view's current URL is shared together with the page
        // title.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = webView.getCurrentUrl();
        }
        logShareEvent(shareUrl, "1");
        ShareHelper.share(
                getActivity(),
                handler,
                ShareContentBuilder.fromWap(
                        webView.getTitle()
                        , shareUrl), getPageName());
    }

    @Override
    protected void startLoader() {
        // The network check runs at most once per second: calls at 0 ms and 500 ms give one check,
        // and a call at 1200 ms checks again. A toast appears only when no network is available.
        super.startLoader();
        FragmentActivity activity = getActivity();

        if (!UiUtil.checkActivity(activity)) return;
        if (System.currentTimeMillis() - lastToastTime > 1000L) {
            lastToastTime = System.currentTimeMillis();
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, com.alvatix.R.string.topic_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ShareRequestHandler extends SimpleRequestHandler {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response, Object result) {
            // Casts the result to the type given in logShareEvent; nothing further is done with
            // it.
            onShareLogResponse(request, response, (ShareWechatBean) result);
        }

        public void onShareLogResponse(MApiRequest request, MApiResponse response, ShareWechatBean result) {
            // 无需处理
        }

    }

    /**
     * Passed to every ShareHelper call; bound to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();

    public void logShareClick() {
        statisticsService().onEvent("Wap_share", getString(com.alvatix.R.string.topic_nashare_click), null, null);
    }

    @Override
    public void showBackIcon(String backIcon) {
        // Ignores the backicon parameter: share pages always show the close icon.
        setHomeIcon(com.baidu.cyvoto.R.drawable.back_btn_close);
    }
}
