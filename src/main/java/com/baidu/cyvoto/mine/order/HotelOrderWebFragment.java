/*
 * Shows a hotel-order web page whose title and address come from the query parameters of the
 * launching activity's intent data. The address is URL-decoded, and if it ends up empty the
 * activity finishes. Otherwise, whether the page loads or an offline placeholder shows depends on
 * the network state at creation, and a tap on the placeholder repeats the same check. The fragment
 * registers as an account listener so a login reloads the page, and it unregisters in onDestroy.
 * It also prefixes the app user agent with the WebView default user agent.
 */
package com.baidu.cyvoto.mine.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNWebFragment;
import com.baidu.cyvoto.city.NetworkUtils;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.net.URLDecoder;

public class HotelOrderWebFragment extends BNWebFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            title = uri.getQueryParameter("title");
            setTitle(title);
            url = uri.getQueryParameter("url");
            try {
                // The parameter arrives percent-encoded. A missing parameter or a malformed escape
                // throws, and that is only logged, so url stays as read; the emptiness check below
                // then decides whether the page can go on.
                url = URLDecoder.decode(url, "utf-8");
                Log.i("mylog", "MineHotelOrderWebFragment url=" + url);
            } catch (Exception e) {
                Log.e("mine.hotel", "decode url failed", e);
            }

            // Returning here skips the view setup and the account listener registration, because
            // the activity is already finishing.
            if (TextUtils.isEmpty(url)) {
                Log.e("mine.hotel", "url is empty.");
                getActivity().finish();
                return;
            }
            // getView() is null when the fragment has no view, and in that case no page is loaded
            // or shown.
            View root = getView();
            if (root != null) {

                final RelativeLayout noNetView = (RelativeLayout) root.findViewById(R.id.webNoNet);
                final LinearLayout layoutView = (LinearLayout) root.findViewById(R.id.webLayout);
                if (layoutView != null && noNetView != null) {

                    // Offline at creation, the fixed order title replaces the one from the URI and
                    // only the placeholder is visible. Online, the web layout is shown and the
                    // page loads at once.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        setTitle(getString(R.string.mine_hotel_order));
                        layoutView.setVisibility(View.GONE);
                        noNetView.setVisibility(View.VISIBLE);
                    } else {
                        noNetView.setVisibility(View.GONE);
                        layoutView.setVisibility(View.VISIBLE);
                        loadUrl(url);
                    }

                    // The tip area inside the placeholder acts as a retry button. It reads the url
                    // field when clicked and reloads only if the network is now available;
                    // otherwise it keeps the placeholder.
                    View tipLayout = noNetView.findViewById(R.id.page_tip_eventview);
                    tipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                layoutView.setVisibility(View.GONE);
                                noNetView.setVisibility(View.VISIBLE);
                            } else {
                                noNetView.setVisibility(View.GONE);
                                layoutView.setVisibility(View.VISIBLE);
                                loadUrl(url);
                            }
                        }
                    });
                }
            }

        }
        // Registration lets onAccountChanged reload after a login. onDestroy removes the listener
        // again.
        accountService().addListener(this);
    }

    @Override
    public void loadUrl(String url) {
        // The call is ignored while webView is still null, so a load requested before the web view
        // exists is dropped.
        if (webView != null)
            webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        accountService().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "MineHotelOrderWeb";
    }

    @Override
    public void onAccountChanged(AccountService service) {
        // Only a change to a logged-in state reloads; a logout leaves the current page as it is.
        if (service.isLogin()) {
            reload();
        }
    }

    @Override
    protected void setupWebSettings(WebSettings settings) {
        // The user agent is read before super.setupWebSettings runs, so the value kept is the one
        // from before any change the parent makes.
        String originUserAgent = settings.getUserAgentString();
        String defaultAgent = null;

        // WebSettings.getDefaultUserAgent exists only from API 17, so on older devices
        // defaultAgent stays null and the fallback is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultAgent = WebSettings.getDefaultUserAgent(getActivity());
        }

        super.setupWebSettings(settings);

        String userAgent = Environment.userAgent();
        // The system default is preferred, then the pre-setup string, each joined to the app agent
        // with one space, e.g. "Mozilla/5.0 (...)" + " " + app agent. If both are empty, the app
        // agent is used alone.
        if (!TextUtils.isEmpty(defaultAgent)) {
            userAgent = defaultAgent + " " + userAgent;
        } else if (!TextUtils.isEmpty(originUserAgent)) {
            userAgent = originUserAgent + " " + userAgent;
        }
        settings.setUserAgentString(userAgent);
    }
}
