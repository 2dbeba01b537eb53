/*
 * Router for an open hotspot that may sit behind a login page. connect first joins the hotspot
 * without a password. It then tests the network with a signed request carrying a random salt and a
 * timestamp. If the reply holds an auth URL, connect checks that URL's signature and fetches it.
 * Each failing stage throws RouterConnectException naming the stage. Both requests are waited on
 * with Future.get, so connect blocks its calling thread until they finish.
 */
package com.baidu.ibeacon.wifi.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.wifi.config.AuthConfig;
import com.baidu.ibeacon.wifi.request.SignedRequest;
import com.baidu.ibeacon.wifi.request.UrlRequest;
import com.baidu.ibeacon.wifi.response.ResponseHolder;
import com.baidu.ibeacon.wifi.util.SignUtil;
import com.baidu.ibeacon.wifi.util.WifiConnector.WifiCipherType;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class BaiduRouter extends AbstractRouter {

    private static final long serialVersionUID = 1L;

    public BaiduRouter(final Context activity, final String ssid, final String bssid) {
        // Password is null and the cipher is fixed to open, so no scan is made to infer it.
        super(activity, ssid, bssid, null, WifiCipherType.WIFICIPHER_NOPASS);
    }

    /**
     * Keeps the reply only when, after trimming, it starts with the configured auth prefix, and
     * then returns the untrimmed original. Null, empty or non-matching replies become null.
     */
    private String convertAuthUrl(String authUrl) {

        if (authUrl != null && authUrl.length() > 0) {

            if (authUrl.trim().startsWith(AuthConfig.authUrlPrefix) == false) {
                authUrl = null;
            }
        } else {
            authUrl = null;
        }
        return authUrl;
    }

    /**
     * Returns false without making any request when not connected or when the URL's signature does
     * not check out.
     */
    public boolean auth(String authUrl) {
        boolean result = false;

        if (isConnected()) {

            if (isValid(authUrl)) {
                UrlRequest request = new UrlRequest(IBeaconApplication.getContext(), authUrl);
                ResponseHolder holder = new ResponseHolder();

                String content = null;
                Future<?> future = request.execute(holder);
                try {
                    // Errors from waiting are only printed, so the outcome is decided by the
                    // holder alone.
                    future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (holder.isSuccess()) {
                    content = (String) holder.getResult();

                    if (!"Error".equals(content)) {
                        // Strips the fixed HTML page that wraps a script redirect, leaving the
                        // redirect target. Auth succeeds only if what remains starts with "http".
                        String nextPage = content
                                .replace(
                                        "<HTML><TITLE>OK</TITLE><BODY><script>document.location=\"",
                                        "")
                                .replace(
                                        "\";</script><font size='20'>OK</font><br></BODY></HTML>",
                                        "");

                        if (!TextUtils.isEmpty(nextPage) && nextPage.startsWith("http")) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * When not connected, returns the shared NOT_CONNECTED result without sending a request.
     * Otherwise success reflects only whether the signed request succeeded, and authUrl comes from
     * convertAuthUrl and may be null.
     */
    private NetworkTestResult testNetwork() {
        NetworkTestResult r;

        if (isConnected() == false) {
            r = NetworkTestResult.NOT_CONNECTED;
        } else {
            r = new NetworkTestResult();

            // Builds a 10-character salt from the 62 letters and digits using SecureRandom, so
            // each test request differs.
            final StringBuffer availableChars = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
            StringBuffer salt = new StringBuffer();
            Random rand = new SecureRandom();
            int nRange = availableChars.length();
            for (int i = 0; i < 10; i++) {
                salt.append(availableChars.charAt(rand.nextInt(nRange)));
            }
            // Whole seconds since the epoch; for example, 1234567 ms becomes "1234".
            String time = Long.toString(System.currentTimeMillis() / 1000);


            SignedRequest request = new SignedRequest(IBeaconApplication.getContext());
            request.setParams("salt", salt.toString(), "time", time);
            ResponseHolder holder = new ResponseHolder();

            Future<?> future = request.execute(holder);
            try {
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            r.success = holder.isSuccess();
            if (holder.isSuccess()) {
                r.authUrl = convertAuthUrl((String) holder.getResult());
            }
        }

        return r;
    }

    @Override
    public void connect() {

        if (doConnectHotspot()) {
            NetworkTestResult r = testNetwork();

            if (r.success) {
                if (r.needsAuth()) {
                    // A failed auth aborts connect. A successful test that needs no auth ends
                    // connect normally.
                    boolean b = auth(r.authUrl);
                    if (b == false) {
                        throw new RouterConnectException("auth router failed,router info:" + toString());
                    }
                }
            } else {
                throw new RouterConnectException("network testing failed,router info:" + toString());
            }
        } else {
            throw new RouterConnectException("can not connect to the hotspot,router info:" + toString());
        }
    }

    /**
     * Checks the URL's "sign" query parameter: the other query parameters are collected, sorted
     * and signed with SignUtil, and the result must equal sign ignoring case. A missing or empty
     * sign yields false.
     */
    private boolean isValid(String authUrl) {
        boolean result = false;

        Uri uri = Uri.parse(authUrl);

        if (uri != null) {
            String sign = uri.getQueryParameter("sign");

            if (TextUtils.isEmpty(sign) == false) {
                // key-value parameters of the url parameters portion.

                Map<String, String> kvMap = new HashMap<String, String>();

                // query parameter:
                // Build.VERSION_CODES.HONEYCOMB = 11
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    Set<String> keyNames = uri.getQueryParameterNames();


                    if (keyNames != null) {//可能出现空指针异常
                        for (String key : keyNames) {

                            // exclude the "sign" parameter itself.
                            if (("sign".equals(key)) == false) {
                                kvMap.put(key, uri.getQueryParameter(key));
                            }
                        }
                    }
                } else {
                    // Fallback for API levels below 11, which splits the raw query by hand. Pieces
                    // such as "a=b=c" or "flag" are dropped, and values are used exactly as they
                    // appear in the query.
                    String query = uri.getQuery();
                    if (query != null && query.length() > 1) {
                        String[] kvs = query.split("&");
                        for (String itstr : kvs) {
                            String[] kv = itstr.split("=");
                            if (kv.length == 2) {
                                kvMap.put(kv[0], kv[1]);
                            }
                        }
                    }
                }

                // the sorted parameters of URL.
                String sortedParam = SignUtil.sortParams(kvMap);
                // the expected encoded string.
                String expectedSign = SignUtil.sign(sortedParam);

                // check sign valid
                result = sign.equalsIgnoreCase(expectedSign);
            }
        }
        return result;
    }
}
