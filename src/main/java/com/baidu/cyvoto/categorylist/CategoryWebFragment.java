/*
 * Opens a category web page. When the base SimpleWebFragment's own intent parsing fails, it builds
 * the url from the fragment arguments. It adds the stored city id and, if the last location is in
 * that city, its longitude and latitude. The url_param_append argument chooses how each pair is
 * added: to the url with an automatic '?' or '&', to the url with '&' only, or as cookies. It also
 * appends the app's user agent to the web view's and sends titles to the hosting activity.
 */
package com.baidu.cyvoto.categorylist;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.webcore.WebViewSettings;
import com.baidu.cyvoto.web.SimpleWebFragment;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.util.Log;

import java.net.URLDecoder;

public class CategoryWebFragment extends SimpleWebFragment {
    /**
     * 参数拼接到URL，自动补全?或&
     */
    private static final int URL_PARAM_APPEND_EMPTY = 0;
    /**
     * 参数拼接到COOKIE
     */
    private static final int URL_PARAM_APPEND_COOKIE = 1;
    /**
     * 参数拼接到URL
     */
    private static final int URL_PARAM_APPEND_URL = -1;

    /**
     * Titles go to the activity's title bar; nothing happens when checkActivity returns null.
     */
    @Override
    public void setTitle(final String title) {
        final Activity activity = this.checkActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void setTitle(final int titleId) {
        setTitle(this.getString(titleId));
    }

    @Override
    protected boolean parseIntentParams() {
        // Arguments are used only as a fallback when super.parseIntentParams returns false.
        return super.parseIntentParams() ? true : buildUrlFromArguments(getArguments());
    }

    @Override
    protected void setupWebSettings(final WebViewSettings settings) {
        // Read before super.setupWebSettings runs, so this fallback is the agent as it was before
        // the base settings applied.
        String oldUA = settings.getUserAgentString();
        String defaultUA = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// Android 4.2
            defaultUA = WebSettings.getDefaultUserAgent(getActivity());
        }

        super.setupWebSettings(settings);

        // Precedence is the system default agent (API 17 and up only), then the agent read before
        // super ran, then the app agent alone; the app agent is joined on with a single space.
        String newUA = null;
        if (!TextUtils.isEmpty(defaultUA)) {
            newUA = defaultUA + " " + Environment.userAgent();
        } else if (!TextUtils.isEmpty(oldUA)) {
            newUA = oldUA + " " + Environment.userAgent();
        } else {
            newUA = Environment.userAgent();
        }
        settings.setUserAgentString(newUA);
    }

    /**
     * 根据传进来的参数组装URL
     */
    private boolean buildUrlFromArguments(final Bundle param) {
        String url = param.getString("url");
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            Log.e("simple_web", "decode url failed", e);
        }

        // If decoding throws, the raw string is kept after logging; a missing or empty url stops
        // here with false.
        if (TextUtils.isEmpty(url)) {
            Log.e("simple_web", "url is empty.");
            return false;
        }

        // Bundle.getInt gives 0 when the key is absent, so the default mode is
        // URL_PARAM_APPEND_EMPTY.
        int mode = param.getInt("url_param_append");

        StringBuilder sb = new StringBuilder(url);
        // 需要拼接的参数从这里添加
        // 城市号
        String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        if (!TextUtils.isEmpty(cityId)) {
            appendParam(mode, sb, "bainuocid", cityId);
        }
        // 经纬度
        BDLocation location = BNApplication.getInstance().locationService().lastLocation();
        // Coordinates are added only when the last location's city code matches the stored city id
        // by ValueUtil.equals.
        if (location != null && ValueUtil.equals(cityId, location.getCityCode())) {
            appendParam(mode, sb, "cyvoto_nb_x", location.getLongitude());
            appendParam(mode, sb, "cyvoto_nb_y", location.getLatitude());
        }

        this.url = sb.toString();
        this.title = param.getString("title");
        this.hasNav = param.getString("hasnav");

        return true;
    }

    /**
     * 将key-value拼接到URL或者COOKIE
     */
    private void appendParam(final int mode, final StringBuilder url, final String key, final Object value) {
        // Empty keys and null values add nothing, and so does any mode other than 0, 1 or -1.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        String valueStr = String.valueOf(value);
        // In mode 0 a url with no '?' gets '?bainuocid=<id>', and the next pair then gets '&'.
        // Mode -1 always uses '&', even when the url has no '?'. Cookie mode leaves the url
        // unchanged and writes the pair with path / through synCookies for two fixed hosts.
        if (URL_PARAM_APPEND_URL == mode) {
            // 拼接到URL，默认带@key
            url.append('&').append(key).append('=').append(valueStr);
        } else if (mode == URL_PARAM_APPEND_EMPTY) {
            // 手动拼接URL，带@key
            if (url.indexOf("?") >= 0) {
                url.append("&");
            } else {
                url.append("?");
            }
            url.append(key).append('=').append(valueStr);
        } else if (URL_PARAM_APPEND_COOKIE == mode) {
            // 拼接到COOKIE，默认带@key
            synCookies(getActivity(), "http://www.shop.example", key + "=" + valueStr + "; path=/; domain=shop.example");
            synCookies(getActivity(), "http://www.portal.example", key + "=" + valueStr + "; path=/; domain=portal.example");
        }
    }

}
