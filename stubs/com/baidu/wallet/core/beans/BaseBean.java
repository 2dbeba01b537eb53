/*
 * Stand-in for the wallet SDK's request bean (com.baidu.wallet.core, not served). A bean is one
 * request to the wallet's server; here the server is the shop server replacement (the "shop.server"
 * setting, stubs/shopserver/WalletRoutes), reached as the signed-in pass user (the session's BDUSS).
 * The answer {errno, errmsg, data} is parsed into the bean's answer class: errno 0 goes to
 * onBeanExecSuccess; an error whose data the bean reads as error content is posted as the sticky
 * event "ev_bean_execut_err_content"; any other error (and no answer) goes to onBeanExecFailure.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseBean<T> {

    /** The error code of a request that got no answer. */
    public static final int NETWORK_ERROR = -8;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final Context mContext;
    protected IBeanResponseCallback mRspCallback;
    private volatile boolean destroyed;

    public BaseBean(Context context) {
        mContext = context;
    }

    public abstract int getBeanId();

    /** The path of the request on the wallet server. */
    public abstract String getUrl();

    /** The class the answer's data is parsed into. */
    public abstract Class<T> getResponseClass();

    /** The request's parameters. */
    protected Map<String, String> getRequestParams() {
        return new LinkedHashMap<String, String>();
    }

    /** The class of an error's data that the screen reads (none: errors go to onBeanExecFailure). */
    protected Class<?> getErrorContentClass() {
        return null;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    /** No callback reaches the screen after this. */
    public void destroyBean() {
        destroyed = true;
        mRspCallback = null;
    }

    public void execBean() {
        final Map<String, String> params = getRequestParams();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                answer(request(params));
            }
        });
    }

    private String request(Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("shop.server", "127.0.0.1:80")
                    + getUrl()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            if (session != null) {
                c.setRequestProperty("Cookie", "BDUSS=" + session.bduss);
            }
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private void answer(String body) {
        IBeanResponseCallback callback = mRspCallback;
        if (destroyed || callback == null) {
            return;
        }
        JsonObject json;
        try {
            json = body == null ? null : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            callback.onBeanExecFailure(getBeanId(), NETWORK_ERROR, "network error");
            return;
        }
        int errno = json.has("errno") ? json.get("errno").getAsInt() : -1;
        String msg = json.has("errmsg") && !json.get("errmsg").isJsonNull() ? json.get("errmsg").getAsString() : "";
        JsonElement data = json.get("data");
        Gson gson = new Gson();
        if (errno == 0) {
            callback.onBeanExecSuccess(getBeanId(), data == null || data.isJsonNull() ? null
                    : gson.fromJson(data, getResponseClass()), msg);
        } else if (getErrorContentClass() != null && data != null && !data.isJsonNull()) {
            final BeanExecErrorContent content = new BeanExecErrorContent(getBeanId(), errno, msg,
                    gson.fromJson(data, getErrorContentClass()));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().postStickyEvent("ev_bean_execut_err_content", content);
                }
            });
        } else {
            callback.onBeanExecFailure(getBeanId(), errno, msg);
        }
    }
}
