/*
 * Process-wide singleton that starts the AR network and file work and routes the results back as
 * Handler messages. Each request builds a JSON body and goes through doHttpPost, which queues a
 * Volley POST and forwards the reply or error to a listener such as PullPoiListener or
 * QueryArResResponseListener; those listeners then call sendEmptyMessage or sendMessage here.
 * Channel 0 delivers to the track handler and channel 1 to the LBS handler, and both must be set
 * with setHandlerTrack or setHandlerLbs before results arrive, or the messages are dropped.
 * Download and unzip run as AsyncTasks, and release clears the handlers and the three state flags.
 */
package com.baidu.augmentreality.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.a.e;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.LatLng;
import com.baidu.augmentreality.ui.ARProgressBarView;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARSDKInfo;
import com.baidu.augmentreality.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskManager {
	private static final boolean VOLLEY_ENABLE = true;

	private static final String TAG = TaskManager.class.getSimpleName();

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile TaskManager mInstance;

	/**
	 * Built once from the first Context given to getInstance; every POST from doHttpPost is added
	 * to this one queue.
	 */
	private RequestQueue mRequeseQueue;

	/**
	 * The three flags are set from outside, for example mUnzipRes by TrackDownloadListener after a
	 * successful unzip, and only release resets them together.
	 */
	private boolean mDownloadRes = false;
	private boolean mUnzipRes = false;
	private boolean mBeanInit = false;
	private Handler mHandlerTrack = null;
	private Handler mHandlerLbs = null;

    public boolean ismBeanInit() {
        return mBeanInit;
    }

    public void setmBeanInit(boolean mBeanInit) {
        this.mBeanInit = mBeanInit;
    }

    public boolean ismDownloadRes() {
        return mDownloadRes;
    }

    public void setmDownloadRes(boolean mDownloadRes) {
        this.mDownloadRes = mDownloadRes;
    }

    public boolean ismUnzipRes() {
        return mUnzipRes;
    }

    public void setmUnzipRes(boolean mUnzipRes) {
        this.mUnzipRes = mUnzipRes;
    }

    /*下载任务*/
	public DownLoaderTask doDownLoadWork(Context context,int arType,
			List<ARResource> list,
			ActionResponseListener<List<ARResource>> listener,
			ARProgressBarView progressView) {
		// Here arType also serves as the channel: 0 posts 108 to the track handler, 1 to the LBS
		// handler, and any other value posts nothing, all before the task starts.
		sendEmptyMessage(arType, 108);
		DownLoaderTask task = new DownLoaderTask(context,arType, listener, progressView);
		task.execute(list);
		return task;
	}

	public void doDownLoadMenuResWork(Context context,int arType, IndustryData.ViewInfo viewInfo,
                                      LbsNormalDownloadListener listener) {
		// The single ViewInfo becomes a one-element list, with null as the fourth argument, so it
		// can use the common download path, which is always sent on channel 1.
		List<ARResource> list = new ArrayList<ARResource>();
		list.add(new ARResource(viewInfo.getKey(), viewInfo.getVersionCode(),
				viewInfo.getUrl(), null,arType));
		doDownLoadWork(context, 1,list, listener, null);
	}

	private TaskManager(Context c) {
		super();
		// Volley.newRequestQueue also starts the queue's worker threads.
		mRequeseQueue = Volley.newRequestQueue(c);
	}

	public static TaskManager getInstance(Context c) {
		// The unlocked first check avoids locking on every call; the second check inside the lock
		// stops two threads that both saw null from building two instances. Context arguments on
		// later calls are ignored.
		if (mInstance == null) {
			synchronized (TaskManager.class) {
				if (mInstance == null) {
					mInstance = new TaskManager(c);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 拉行业
	 *
	 * @param c
	 * @param location
	 */
	public void doLoadIndustryWork(Context c, LatLng location) {
		JSONObject httpParmas = new JSONObject();
		try {
			// For example, latitude 39.9 and longitude 116.4 give "39.9,116.4", latitude first.
			String locationStr = location.latitude + "," + location.longitude;
			// 系统LatLng格式是纬度(维度)，经度
			httpParmas.put("location", locationStr);
			httpParmas.put("geoconv", true);
			httpParmas.put("coordType", 6);
			httpParmas.put("osType", "android");

		} catch (JSONException e) {
			// On JSONException the request is still sent, carrying whatever fields were put before
			// the failure.
			e.printStackTrace();
		}
		String url = Constants.urlLbsArPrefix() + "/LbsAr/list";
		// The reply goes to LoadLbsIndustryListener.
		LoadLbsIndustryListener listener = new LoadLbsIndustryListener(c);
		doHttpPost(url, httpParmas, listener);

	}

	/**
	 * 拉POI
	 *
	 * @param c
	 * @param location
	 * @param currentIndustryBean
	 */
	public void doPullPoiWork(Context c, LatLng location,
			final IndustryData currentIndustryBean) {

		JSONObject httpParmas = new JSONObject();
		// 默认行业查询遮区
		String locationStr = location.latitude + "," + location.longitude;
		try {
			httpParmas.put("location", locationStr);
			httpParmas.put("keyword", currentIndustryBean.getKeyWord());
			httpParmas.put("industry_type", currentIndustryBean.getType());
			// 默认查50条
			httpParmas.put("page_size", 50);
			// 默认取第0页
			httpParmas.put("page_num", 0);
			httpParmas.put("geoconv", true);
			httpParmas.put("coordType", 6);
			httpParmas.put("osType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ARLog.i("params = " + httpParmas.toString());

		String url = Constants.urlLbsArPrefix() + "/LbsAr/search";
		// PullPoiListener keeps the industry and location because the parsing of the reply needs
		// them.
		PullPoiListener listener = new PullPoiListener(c, currentIndustryBean,
				location);
		doHttpPost(url, httpParmas, listener);
	}

	/**
	 * 拉跟踪资源
	 *
	 * @param c
	 * @param id
	 * @param key
	 * @param modeVersion
	 */
	public void doQueryARResourceWork(Context c, String id, String key,
			int modeVersion) {
		String url = Constants.urlTrackArPrefix() + "/artrack/queryARResource";
		QueryArResResponseListener listener = new QueryArResResponseListener(c);
		JSONObject httpParmas = new JSONObject();
		try {
			httpParmas.put("ar_id", id);
			httpParmas.put("ar_key", key);
			// The model version is sent as a string, so 3 becomes "3".
			httpParmas.put("modelVersionCode", String.valueOf(modeVersion));
			httpParmas.put("osType", "android");
			httpParmas.put("engine_version", ARSDKInfo.getVersionCode());
			httpParmas.put("app_id", ARSDKInfo.getAppId(c));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ARLog.d("params = " + httpParmas.toString());
		// The reply goes to QueryArResResponseListener, which reports on channel 0.
		doHttpPost(url, httpParmas, listener);
	}

	/**
	 * 解压处理
	 *
	 * @param context
	 * @param requeseList
	 * @param listener
	 */
	public void doZipExtractorWork(Context context,int arType,
			List<ARResource> requeseList, boolean replace,
			ActionResponseListener<List<ARResource>> listener) {
		// Unlike doDownLoadWork, no start message is posted; the listener learns the result from
		// the task's onPostExecute.
		ZipExtractorTask task = new ZipExtractorTask(context,arType, replace, listener);
		task.execute(requeseList);
	}

	/**
	 * @param url
	 *            http请求地址
	 * @param jsonParmas
	 *            http POST的参数
	 * @param listener
	 *            http POST的返回结果的监听
	 */
	JsonRequest<JSONObject> doHttpPost(String url, JSONObject jsonParmas,
			final e.a_2<JSONObject> listener) {
		ARLog.d("httpParmas = " + jsonParmas.toString());
		// JsonObjectRequest sends jsonParmas as the body, and the anonymous subclass sets both the
		// content type and the Accept header to application/json.
		JsonRequest<JSONObject> httpRequeset = new JsonObjectRequest(
				Request.Method.POST, url, jsonParmas, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

                        ARLog.d("response -> " + response.toString());
						// Volley delivers both callbacks on the main thread, so the listeners and
						// the Handler calls they make run there.
						listener.onResponse(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ARLog.e(error.getMessage() + error);
						// The listener gets only the error's message text, not the VolleyError
						// itself.
						listener.onErrorResponse(error.getMessage());

					}
				}) {
			private static final String PROTOCOL_CONTENT_TYPE = "application/json";

			@Override
			public String getBodyContentType() {
				return PROTOCOL_CONTENT_TYPE;
			}

			@Override
			public Map<String, String> getHeaders() {
				// This replaces Volley's default header map, so Accept is the only header added
				// here.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", PROTOCOL_CONTENT_TYPE);
				return headers;
			}

		};
		// 设置超时20s
		httpRequeset.setRetryPolicy(new DefaultRetryPolicy(20000,
				1,
				1.0f));
		// With the retry policy above, the first attempt waits 20000 ms and the one retry allowed
		// waits 20000 + 20000 × 1.0 = 40000 ms under DefaultRetryPolicy's backoff rule.
		mRequeseQueue.add(httpRequeset);
		return httpRequeset;
	}

	/**
	 * 用于引擎初始化过程中的消息监听
	 *
	 * @param handler
	 */
	public void setHandlerTrack(Handler handler) {
		// A different handler, including null, replaces the stored one; passing the current one
		// leaves it as it is.
		if (mHandlerTrack == null || mHandlerTrack != handler) {
			mHandlerTrack = handler;
		}
	}

	public void setHandlerLbs(Handler handler) {
		if (mHandlerLbs == null || mHandlerLbs != handler) {
			mHandlerLbs = handler;
		}
	}

	/**
	 * Later results are dropped once both handlers are null; the request queue and the singleton
	 * itself are kept.
	 */
	public void release() {
		mHandlerLbs = null;
		mHandlerTrack = null;
		mBeanInit = false;
		mDownloadRes = false;
		mUnzipRes = false;
	}

	/**
	 * 发送一个空消息
	 *
	 * @param which
	 *            0：track， 1 ：lbs
	 * @param arg
	 *            处理消息
	 */
	public void sendEmptyMessage(int which, int arg) {
		Handler handler = null;
		// Any value of which other than 0 or 1 leaves handler null, so the message is dropped,
		// just as it is when the chosen handler was never set or was released.
		switch (which) {
		case 0:
			handler = mHandlerTrack;
			break;
		case 1:
			handler = mHandlerLbs;
			break;
		}
		ARLog.d("handler = null ?" + (handler == null));
		if (handler != null) {
			handler.sendEmptyMessage(arg);
		}
	}

	public void sendMessage(int which, Message msg) {
		// Routes by the same rule as sendEmptyMessage, without the log line.
		Handler handler = null;
		switch (which) {
		case 0:
			handler = mHandlerTrack;
			break;
		case 1:
			handler = mHandlerLbs;
			break;
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * @param which
	 *            0：track， 1 ：lbs
	 * @param paths
	 *            解压完成后的二进制资源文件路径，不需要就传null
	 */
	public void sendBeanInitMsg(int which, ArrayList<String> paths) {
		// All three sendBeanInitMsg variants send code 101, but only the track channel here
		// attaches the unzipped paths under "uncompression_dir_list"; the LBS channel gets a bare
		// 101.
		Message msg = Message.obtain();
		msg.what = 101;
		Handler handler = null;
		switch (which) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("uncompression_dir_list", paths);
			msg.setData(bundle);
			handler = mHandlerTrack;
			break;
		case 1:
			handler = mHandlerLbs;
			break;
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 直接发sendBeanInitMsg
	 */
	public void sendBeanInitMsg() {
		// Track handler only, with no bundle of paths.
		if (mHandlerTrack != null) {
			mHandlerTrack.sendEmptyMessage(101);
		}
	}
	
	@Deprecated
	public void sendQueryARResourceErr() {
		if (mHandlerTrack != null) {
			mHandlerTrack.sendEmptyMessage(103);
		}
	}

	public void sendBeanInitMsg(String arPath, String columnString) {
		if (mHandlerTrack != null) {
			// obtainMessage makes the track handler the target; the path goes under the key
			// "scene.json" instead of a path list.
			Message msg = mHandlerTrack.obtainMessage();
			msg.what = 101;
			Bundle bundle = new Bundle();
			/*
			 * 增加一个scene.json信息
			 */
			bundle.putString("scene.json", arPath);
			msg.setData(bundle);
			mHandlerTrack.sendMessage(msg);
		}
	}
}
