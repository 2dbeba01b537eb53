/*
 * Builds the discovery page's custom action bar, whose main content is a circular user portrait,
 * and keeps that portrait in step with the user's login state. The constructor registers an
 * account listener at once. initTitle then fills the bar and, when the user is logged in, shows
 * the portrait URL cached in preferences before asking the server for a fresh one. A response is
 * applied only if it belongs to the latest request, and each URL that is displayed is written back
 * to preferences. Logging out aborts the request, clears the stored portrait and nickname settings
 * and restores the placeholder; destroy unregisters the listener.
 */
package com.baidu.cyvoto.discovery;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.home.title.BaseHomeTitle;
import com.baidu.cyvoto.view.CircularImage;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;

public class DiscoveryTitle extends BaseHomeTitle {

    /**
     * Replaced by the instance passed to onAccountChanged; its isLogin decides whether a portrait
     * is fetched.
     */
    private AccountService accountService;
    private AccountListener accountListener;
    /**
     * The request in flight, or null; responses to any other request are ignored.
     */
    private MApiRequest portraitRequest;
    private CircularImage portraitImage;
    private View customView;
    private ActionBar actionBar;
    private ActionBarActivity activity;
    private Drawable background;

    DiscoveryTitle(ActionBarActivity activity) {
        this.actionBar = activity.getSupportActionBar();
        this.activity = activity;
        accountService = BNApplication.getInstance().accountService();
        // The listener is live from construction, before initTitle, so an account change can start
        // a request before any portrait view exists; setPortraitUrl then skips both the image and
        // the cache.
        registerAccountListener();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public int getLayoutId() {
        return R.layout.discovery_title_view;
    }

    @Override
    public void initTitle() {
        // Without an action bar nothing is set up, so customView and portraitImage stay null and
        // getActionView returns null.
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // With home, up and title hidden, the custom layout is the bar's only content.
            actionBar.setCustomView(getLayoutId());
            customView = actionBar.getCustomView();
            background = BNApplication.getInstance().getResources().getDrawable(R.drawable.discovery_title_bg);
            actionBar.setBackgroundDrawable(background);
            initPortraitView();
        }
    }

    /**
     * Reloads and reapplies the background; the fragment calls this before it reshows a hidden
     * bar.
     */
    public void refreshBackground() {
        if (actionBar != null) {
            background = BNApplication.getInstance().getResources().getDrawable(R.drawable.discovery_title_bg);
            actionBar.setBackgroundDrawable(background);
        }
    }

    @Override
    public void destroy() {
        // Unregistering stops account changes from reaching a destroyed title, and aborting drops
        // any late portrait response.
        if (accountService != null && accountListener != null) {
            accountService.removeListener(accountListener);
        }
        abortPortraitRequest();
        super.destroy();
    }

    private void initPortraitView() {
        if (customView != null) {
            portraitImage = (CircularImage) customView.findViewById(R.id.discovery_title_portrait);
            initPortrait();
        }
    }

    private void initPortrait() {
        // The placeholder avatar goes in first, so a logged-out user or a failed request leaves it
        // in place.
        portraitImage.setBorderColor(Color.parseColor("#FFE1E1E1"));
        portraitImage.setBorderWidth(1);
        portraitImage.setImageResource(R.drawable.mine_avatar_comp);
        if (accountService.isLogin()) {
            // The cached URL gives an immediate image while the request fetches a fresh one.
            if (!TextUtils.isEmpty(BNApplication.getPreference().getNewUserPortraitUrl())) {
                setPortraitUrl(BNApplication.getPreference().getNewUserPortraitUrl());
            }
            requestPortrait();
        }
    }

    private void setPortraitUrl(String url) {
        // Empty URLs are ignored, and a URL is cached only when it is actually displayed, so the
        // cache matches what was shown.
        if (portraitImage != null && !TextUtils.isEmpty(url)) {
            if (activity != null) {
                portraitImage.setImage(url);
                BNApplication.getPreference().setNewUserPortraitUrl(url);
            }
        }
    }

    private void resetPortrait() {
        if (portraitImage != null) {
            if (activity != null) {
                portraitImage.setImageResource(R.drawable.mine_avatar_comp);
            }
        }
    }

    @Override
    public View getActionView() {
        return portraitImage;
    }

    private void registerAccountListener() {
        accountListener = new AccountListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onAccountChanged(AccountService accountService) {
                DiscoveryTitle.this.accountService = accountService;
                // On logout the request is aborted first so a late response cannot set a portrait
                // afterwards; then the user portrait URL, init flag, new portrait URL and nickname
                // preferences are cleared.
                if (accountService.isLogin()) {
                    requestPortrait();
                } else {
                    abortPortraitRequest();
                    BNApplication.getPreference().setUserPortraitUrl(null);
                    BNApplication.getPreference().setisInitPortrait(false);
                    BNApplication.getPreference().setNewUserPortraitUrl(null);
                    BNApplication.getPreference().setNewUserNick(null);
                    resetPortrait();
                }
            }
        };
        accountService.addListener(accountListener);
    }

    private void requestPortrait() {
        // Aborting first keeps at most one request in flight, so only the newest response passes
        // the check in handleResponse.
        abortPortraitRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends no parameters and uses CacheType.DISABLED; the response is parsed into
        // PortraitBean.
        portraitRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/getdiscovery",
                CacheType.DISABLED, PortraitBean.class, params);
        BNApplication.getInstance().mapiService().exec(portraitRequest, portraitHandler);
    }

    private void abortPortraitRequest() {
        if (portraitRequest != null) {
            // Nulling the field means a response that still arrives fails the identity check and
            // is dropped.
            BNApplication.getInstance().mapiService().abort(portraitRequest, portraitHandler, true);
            portraitRequest = null;
        }
    }

    private RequestHandler<MApiRequest, MApiResponse> portraitHandler = new SimpleRequestHandler() {
        {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onRequestFinish(MApiRequest req, MApiResponse resp, Object data) {
            handleResponse(req, resp, (PortraitBean) data);
        }

        public void handleResponse(MApiRequest req, MApiResponse resp, PortraitBean portraitBean) {
            // Drops responses to aborted or replaced requests.
            if (req != portraitRequest) {
                return;
            }
            // A missing bean, missing data or empty headurl leaves the current image unchanged.
            if (portraitBean == null || portraitBean.data == null) {
                return;
            }
            PortraitData data = portraitBean.data;
            if (!TextUtils.isEmpty(data.headurl)) {
                setPortraitUrl(data.headurl);
            }
        }
    };

    /**
     * Response shape: a data field holding a PortraitData, whose headurl is the portrait URL.
     */
    public class PortraitBean extends BaseNetBean {
        public PortraitData data;

        public PortraitBean() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }

    public class PortraitData extends BaseNetBean {
        public String headurl;

        public PortraitData() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
}
