/*
 * Runs a web page with share and clock items in the options menu. Those items are driven by three
 * fields: clockEnabled comes from a push-state query started in onActivityCreated, hasShare comes
 * from the intent URI, and clockVisible is set from the page title once the page finishes loading.
 * Each change rebuilds the menu. The clock item opens a ClockPopup; a toggle there is applied to
 * clockEnabled at once and then sent as an update request, and it is reverted if the request
 * fails. Pages loaded through loadUrl and http(s) links followed inside the page get location,
 * area and device parameters appended.
 */
package com.baidu.bainuo.t10;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNWebFragmentBAK;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.cyvoto.web.SimpleWebFragment;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationService;
import com.alvatix.R;

import java.util.HashMap;

public class T10WebFragment extends SimpleWebFragment implements AccountListener {

    private LinearLayout webLayout;

    /**
     * The newest popup; setClockSelected pushes reverted states into it.
     */
    private ClockPopup clockPopup;

    /**
     * The latest query and update requests. ClockRequestHandler compares by identity against these
     * to tell the two kinds of response apart.
     */
    private MApiRequest clockQueryRequest;
    private MApiRequest clockUpdateRequest;

    /**
     * Created lazily and shared by both request kinds.
     */
    private ClockRequestHandler requestHandler;

    /**
     * Local copy of the server push state: set right away on toggle, overwritten by the query
     * result, and flipped back when an update fails.
     */
    private boolean clockEnabled = false;

    private Handler handler = new Handler();

    /**
     * Taken from the intent's hasshare parameter, so it is null when that parameter is absent.
     */
    private String hasShare = "0"; // 是否有分享

    // 【精选品牌】【限时抢】页面显示闹钟
    private boolean clockVisible = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            webLayout = (LinearLayout) view.findViewById(R.id.webLayout);
        }

        // Starts the push-state query; its result later rebuilds the menu with the correct clock
        // icon.
        requestClockState();

        // 显示分享按钮
        Intent pendingIntent = getActivity().getIntent();
        Uri pendingUri = pendingIntent.getData();

        if (pendingUri != null) {
            hasShare = pendingUri.getQueryParameter("hasshare");
            // Rebuilds the menu so the new hasShare value is applied.
            getActivity().supportInvalidateOptionsMenu();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_action) {
            shareCurrentPage(webView.getOriginalUrl());
        } else if (item.getItemId() == R.id.clock_action) {
            if (webLayout != null) {
                // A new popup on each click, laid over webLayout with no status-bar offset.
                // Setting the listener after show() works because it is only read when the button
                // is clicked.
                clockPopup = new ClockPopup(getActivity());
                clockPopup.show(webLayout, webLayout, clockEnabled, 0);
                clockPopup.setClickListener(new ClockPopup.ClockSwitchListener() {
                    @Override
                    public void click(boolean isClockSelected) {
                        // Applies the change locally and refreshes the icon first; a failed update
                        // later reverts it.
                        clockEnabled = isClockSelected;
                        getActivity().supportInvalidateOptionsMenu();
                        startUpdate(clockEnabled ? 1 : 0);
                    }
                });
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.t10_web_title, menu);
        if (clockEnabled) {
            // The first item of the inflated menu gets the icon that matches clockEnabled.
            menu.getItem(0).setIcon(R.drawable.t10_clock_select_selector);
        } else {
            menu.getItem(0).setIcon(R.drawable.t10_clock_normal_selector);
        }
        if (hasShare != null && hasShare.equals("1")) {
            // The share item is removed when hasshare is "1".
            menu.removeItem(R.id.share_action);
        }
        if (!clockVisible){
            // The clock item stays only on the pages recognised in onWebPageFinished.
            menu.removeItem(R.id.clock_action);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public void shareCurrentPage(String url) {
        ShareHelper.share(getActivity(), handler, ShareContentBuilder.fromWap(webView.getTitle(), url), getPageName());
    }

    class ClockRequestHandler extends SimpleRequestHandler<T10ClockBaseBean> {

        @Override
        protected void onNetError(MApiRequest request, MApiResponse response, String errorMsg) {
            super.onNetError(request, response, errorMsg);
            // A failed query only shows a toast; clockEnabled keeps its current value.
            if (request == clockQueryRequest) {
                Toast.makeText(BNApplication.getInstance(), R.string.t10_query_neterror, Toast.LENGTH_SHORT).show();
            } else if (request == clockUpdateRequest) {
                Toast.makeText(BNApplication.getInstance(), R.string.t10_update_neterror, Toast.LENGTH_SHORT).show();
                // Undoes the toggle applied in the popup listener, then syncs the popup button and
                // the menu icon. Example: the user switches on, so clockEnabled is true; the
                // request fails and it is false again.
                clockEnabled = !clockEnabled;
                setClockSelected(clockEnabled);
                // The fragment may already be detached when the response arrives.
                if (checkActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        }

        @Override
        protected void onServerError(MApiRequest request, MApiResponse response, String errorMsg) {
            super.onServerError(request, response, errorMsg);
            if (request == clockQueryRequest) {
                Toast.makeText(BNApplication.getInstance(), R.string.t10_query_servererror, Toast.LENGTH_SHORT).show();
            } else if (request == clockUpdateRequest) {
                Toast.makeText(BNApplication.getInstance(), R.string.t10_update_servererror, Toast.LENGTH_SHORT).show();
                // Same rollback as for a network error.
                clockEnabled = !clockEnabled;
                if (checkActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
                setClockSelected(clockEnabled);
            }
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response, T10ClockBaseBean baseBean) {
            if (request == clockQueryRequest) {
                if (baseBean != null && baseBean.data != null) {
                    // Only push_status 1 counts as enabled. A null bean or missing data leaves the
                    // state unchanged.
                    clockEnabled = baseBean.data.push_status == 1;
                    if (checkActivity() != null) {
                        getActivity().supportInvalidateOptionsMenu();
                    }
                }
            } else if (request == clockUpdateRequest) {
            }
        }
    }

    /**
     * Sends req_type 2, the state query. Each call replaces clockQueryRequest, so a response for
     * an older request matches neither branch of the handler.
     */
    public void requestClockState() {
        if (requestHandler == null) {
            requestHandler = new ClockRequestHandler();
        }
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/toptenpush";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("req_type", "2");
        params.put("logpage", "T10Web");

        clockQueryRequest = BasicMApiRequest.mapiPost(
                url,
                T10ClockBaseBean.class,
                params);

        BNApplication.getInstance().mapiService().exec(clockQueryRequest, requestHandler);
    }

    /**
     * Sends req_type 1 with push_enable set to the state; startUpdate(1) posts push_enable "1".
     */
    public void startUpdate(int clockState) {
        if (requestHandler == null) {
            requestHandler = new ClockRequestHandler();
        }
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/toptenpush";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("req_type", "1");
        params.put("push_enable", "" + clockState);
        params.put("logpage", "T10Web");
        clockUpdateRequest = BasicMApiRequest.mapiPost(
                url,
                T10ClockBaseBean.class,
                params);

        BNApplication.getInstance().mapiService().exec(clockUpdateRequest, requestHandler);
    }

    @Override
    protected boolean enableBNJS() {
        return true;
    }

    @Override
    public void loadUrl(String url) {
        // 用于地址添加公共参数

        StringBuilder sb = new StringBuilder(url);
        // Result of checkSecurityLink; only 0 lets a location be appended in this method.
        int handled = 0;
        if (getHybridView() != null) {
            handled = getHybridView().checkSecurityLink(url, null);
        }
        // Prefers the current location and falls back to the last known one. Example: "...?a=1"
        // with location 30.5,114.3 and city 7 becomes "...?a=1&location=30.5,114.3&areaId=7".
        if (BNApplication.instance().locationService().hasLocation()) {
            BDLocation location = BNApplication.instance().locationService().location();
            if (handled == 0) {
                sb.append("&location=").
                        append(location.getLatitude()).append(",").
                        append(location.getLongitude());
            }

        } else {
            LocationService locationService = BNApplication.instance().locationService();
            if (locationService != null) {
                BDLocation lastLocation = locationService.lastLocation();
                if (lastLocation != null && handled == 0) {
                    sb.append("&location=").
                            append(lastLocation.getLatitude()).append(",").
                            append(lastLocation.getLongitude());
                }
            }
        }
        String cityId = CityPreferences.getInstance(BNApplication
                .instance()).getCityId();
        if (cityId != null) {
            // areaId is added whenever a city id exists, whatever handled says.
            sb.append("&areaId=").append(cityId);
        }
        super.loadUrl(sb.toString());
    }

    public void setClockSelected(boolean isClockSelected) {
        if (clockPopup != null) {
            clockPopup.setStateSelected(isClockSelected);
        }
    }

    @Override
    protected WebViewClient2 createWebViewClient() {
        return new T10WebViewClient();

    }

    class T10WebViewClient extends BNWebFragmentBAK.TGWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
            boolean consume;
            // Only http and https URLs are rewritten; other schemes reach the superclass
            // unchanged.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                StringBuilder sb = new StringBuilder(url);
                int handled = 0;
                if (getHybridView() != null) {
                    handled = getHybridView().checkSecurityLink(url, null);
                }
                // Here location and areaId both need handled == 0, there is no last-location
                // fallback, and deviceType=NA is always added.
                if (handled == 0 && BNApplication.instance().locationService().hasLocation()) {
                    BDLocation location = BNApplication.instance().locationService().location();
                    sb.append("&location=").
                            append(location.getLatitude()).append(",").
                            append(location.getLongitude());
                }
                String cityId = CityPreferences.getInstance(BNApplication
                        .instance()).getCityId();
                if (cityId != null && handled == 0) {
                    sb.append("&areaId=").append(cityId);
                }
                sb.append("&deviceType=").append("NA");
                // Returns the superclass's decision for the rewritten URL.
                consume = super.shouldOverrideUrlLoading(view, sb.toString());
            } else {
                consume = super.shouldOverrideUrlLoading(view, url);
            }
            return consume;
        }
    }

    @Override
    protected void onWebPageFinished() {
        if (checkActivity()!= null && webView!=null && webView.getTitle()!=null){
            // The clock item is shown only for a title equal to the first page name in the
            // clockVisible comment, or starting with the second.
            if (webView.getTitle().equals("限时抢") || webView.getTitle().startsWith("精选品牌")){
                clockVisible = true;
            } else {
                clockVisible = false;
            }
            // Rebuilds the menu so the clock item appears or disappears for the new page.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected String getPageName() {
        return "T10Web";
    }

}
