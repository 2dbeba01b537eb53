package com.alvatix.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvatix.config.AppConfig;
import com.alvatix.config.ConfigManager;
import com.alvatix.manager.ActivityCollector;
import com.alvatix.request.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * One call of the app's api: a form POST of the parameters to server path, answered with
 * {"errno": 0, "errmsg": ..., "timestamp": ..., "data": {...}}. The data object is parsed by the
 * subclass. Requests run on RequestManager's threads; their listener hears on the main thread.
 * A running request is registered under its context, which cancels it when it goes away.
 */
public abstract class ApiRequest<T> {
	static final int NETWORK_ERROR = -1;
	protected final Context context;
	protected String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	protected ApiRequest(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	/** Turns the answer's data object into the result. */
	protected abstract T parse(JSONObject data) throws JSONException;

	public final void put(String name, Object value) {
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
	}

	/** Runs the request here (not on the main thread) and returns its result. */
	public final T call() throws ApiException {
		String body;
		try {
			body = post(AppConfig.currentServer() + path, params);
		} catch (IOException e) {
			throw new ApiException(NETWORK_ERROR, "网络不给力，请稍后再试");
		}
		try {
			JSONObject answer = new JSONObject(body);
			if (answer.has("timestamp")) {
				ConfigManager.getInstance().setServerTime(answer.getLong("timestamp"));
			}
			int errno = answer.optInt("errno", NETWORK_ERROR);
			if (errno != 0) {
				throw new ApiException(errno, answer.optString("errmsg", "请求失败"));
			}
			JSONObject data = answer.optJSONObject("data");
			return parse(data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			throw new ApiException(NETWORK_ERROR, "数据解析错误");
		}
	}

	/** Starts the request; the listener (may be null) hears the answer on the main thread. */
	public final Future<T> submit(final ApiListener<? super T> listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		Future<T> future = RequestManager.getInstance().submit(context, new Callable<T>() {
			@Override
			public T call() throws Exception {
				try {
					final T result = ApiRequest.this.call();
					if (listener != null && !Thread.currentThread().isInterrupted()) {
						main.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					}
					return result;
				} catch (final ApiException e) {
					if (listener != null && !Thread.currentThread().isInterrupted()) {
						main.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(e.errno, e.getMessage());
							}
						});
					}
					throw e;
				}
			}
		});
		ActivityCollector.getInstance().add(context, future);
		return future;
	}

	private ApiListener<? super T> later;

	/** Starts the request for a listener that is given afterwards (setLater) on the main thread. */
	protected final Future<T> submitLater() {
		return submit(new ApiListener<T>() {
			@Override
			public void onSuccess(T result) {
				if (later != null) {
					later.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int errno, String message) {
				if (later != null) {
					later.onFailure(errno, message);
				}
			}
		});
	}

	protected final void setLater(ApiListener<? super T> listener) {
		later = listener;
	}

	public final Future<T> start(ApiListener<? super T> listener) {
		return submit(listener);
	}

	public final Future<T> send(ApiListener<? super T> listener) {
		return submit(listener);
	}

	public final Future<T> execute(ApiListener<? super T> listener) {
		return submit(listener);
	}

	public final Future<T> executeAsync(ApiListener<? super T> listener) {
		return submit(listener);
	}

	static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) {
				throw new IOException("no answer");
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
