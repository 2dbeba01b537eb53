/*
 * Opens a scenic-area page from an incoming link. onCreate reads uid, pagename and ext from the
 * intent's data URI, shows a cancelable progress dialog and starts one of three network requests
 * chosen by pagename. Each request's callback dismisses the dialog and checks the response body.
 * It then either shows an error toast or hands the body to redirectToNormalPage, which builds a
 * fragment from its class name and adds it over the content area. currentCall holds the request in
 * flight so that cancelling the dialog or destroying the activity can cancel it.
 */
package com.baidu.scenery.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.scenery.R;
import com.baidu.scenery.api.SceneryApi;
import com.baidu.scenery.entry.SceneryEntry;
import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.VoiceRouteInfo;
import com.baidu.scenery.page.MapBarFragment;
import com.baidu.scenery.page.RouteFragment;
import com.baidu.scenery.page.VoiceRouteFragment;
import com.baidu.scenery.util.SceneryLog;
import com.baidu.scenery.util.ToastUtil;

import java.io.Serializable;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

/**
 * 外链入口宿主Activity
 */
public class BaiduSceneryActivity extends FragmentActivity {
	/**
	 * Latest request started by a get*Data method. A cancelled call still reaches onFailure, but
	 * with isCanceled() true, which suppresses the network error toast.
	 */
	Call currentCall;
	private ProgressDialog dialog;
	/**
	 * Runs when the user backs out of the loading dialog: the pending request is cancelled and the
	 * activity closes instead of staying on an empty screen.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (currentCall != null) {
				currentCall.cancel();
			}
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a late callback from working on this activity after it is
		// destroyed; the dialog is dismissed so it does not outlive its window.
		if (currentCall != null) {
			currentCall.cancel();
		}
		dismissDialog();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is added, because requestWindowFeature is rejected once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SceneryLog.debug(SceneryEntry.version());

		// After recreation, e.g. a rotation, the fragment manager has already restored the page
		// fragment into android.R.id.content, so fetching again would stack a second copy on top.
		if (savedInstanceState != null
				&& getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
			return;
		}

		// With no data URI nothing is fetched or shown.
		Uri uri = getIntent().getData();
		if (uri != null) {
			String uid = uri.getQueryParameter("uid");

			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(this, R.string.toast_no_page_err);
				return;
			}

			//pagename表明页面类型，支持以下3个值
			String targetPage = uri.getQueryParameter("pagename");
			String extra = uri.getQueryParameter("ext");
			// Shown before dispatch; each branch below either starts a request whose callbacks
			// dismiss it, or dismisses it directly.
			showDialog();

			// e.g. pagename=scenery_route_guide_page fetches route data and later adds
			// RouteFragment; any other value, or none, ends in the no-page toast.
			if ("scenery_voice_guide_page".equals(targetPage)) {
				getVoiceData(VoiceRouteFragment.class.getName(), uid, extra);
			} else if ("scenery_route_guide_page".equals(targetPage)) {
				getRouteData(RouteFragment.class.getName(), uid, extra);
			} else if ("scenery_map_page".equals(targetPage)) {
				getMapData(MapBarFragment.class.getName(), uid, extra);
			}else{
				dismissDialog();
				ToastUtil.show(this, R.string.toast_no_page_err);
			}

		}
	}

	/**
	 * 语音导览
	 *
	 * @param targetPage 目标页类名
	 * @param uid        uid
	 * @param extra      扩展参数，JSON格式
	 */
	private void getVoiceData(final String targetPage, final String uid, final String extra) {
		currentCall = SceneryApi.getVoiceRoute(uid,
				new Callback() {
					@Override
					public void onResponse(Call call,
							Response response) {
						dismissDialog();

						// Accepted only when err_no is 0 and there is at least one voice node;
						// anything else shows the voice data error toast instead of opening the
						// page.
						VoiceRouteInfo data = (VoiceRouteInfo) response.body();

						// 拉取语音节点数据有误
						if (data == null || data.err_no != 0 || data.voiceNodes==null || data.voiceNodes.size()<=0) {
							ToastUtil.show(BaiduSceneryActivity.this,
									R.string.toast_voice_data_err);
						} else {
							redirectToNormalPage(targetPage, uid, extra, data);
						}

						// Logged on both branches, the error branch included.
						SceneryLog.error(String.valueOf(response.body()));
					}

					@Override
					public void onFailure(Call call, Throwable t) {
						dismissDialog();
						SceneryLog.error("--- " + call.isCanceled());

						if (!call.isCanceled()) {
							ToastUtil.show(BaiduSceneryActivity.this,
									R.string.toast_net_err);
						}
					}
				});

	}

	/**
	 * 路线导览
	 *
	 * @param targetPage 目标页类名
	 * @param uid        uid
	 * @param extra      扩展参数，JSON格式
	 */
	private void getRouteData(final String targetPage, final String uid, final String extra) {
		currentCall = SceneryApi.getSceneryRoute(uid,
				new Callback() {
					@Override
					public void onResponse(Call call,
							Response response) {
						dismissDialog();

						// The route page needs a non-null content field; otherwise only a toast is
						// shown.
						SceneryRouteInfo data = (SceneryRouteInfo) response.body();

						// 路线数据为空
						if (data == null || data.content == null) {
							ToastUtil.show(BaiduSceneryActivity.this,
									R.string.toast_route_data_err);
							return;
						}

						redirectToNormalPage(targetPage, uid, extra, data);
					}

					@Override
					public void onFailure(Call call, Throwable t) {
						dismissDialog();
						SceneryLog.error(t.getMessage());

						if (!call.isCanceled()) {
							ToastUtil.show(BaiduSceneryActivity.this,
									R.string.toast_net_err);
						}
					}
				});

	}

	/**
	 * 景区地图
	 *
	 * @param targetPage 目标页类名
	 * @param uid        uid
	 * @param extra      扩展参数，JSON格式
	 */
	private void getMapData(final String targetPage, final String uid, final String extra) {
		currentCall = SceneryApi.getSceneryMap(uid,
				new Callback() {
					@Override
					public void onResponse(Call call,
							Response response) {
						dismissDialog();

						// Only a null items list is rejected; an empty list still opens the map
						// page.
						SceneryMapInfo data = (SceneryMapInfo) response.body();

						// 地图数据为空
						if (data == null || data.items==null) {
							ToastUtil.show(BaiduSceneryActivity.this,
									R.string.toast_map_data_err);
							return;
						}

						redirectToNormalPage(targetPage, uid, extra, data);
					}

					@Override
					public void onFailure(Call call, Throwable t) {
						dismissDialog();
						SceneryLog.error(t.getMessage());

						if (!call.isCanceled()) {
							ToastUtil.show(BaiduSceneryActivity.this,
									R.string.toast_net_err);
						}
					}
				});

	}

	/**
	 * 拉取数据成功后启动普通导览页面
	 *
	 * @param targetPage 目标页名称
	 * @param uid        uid
	 * @param extra      扩展参数，JSON格式
	 * @param data       载荷数据，需要实现Serializable接口
	 */
	final void redirectToNormalPage(String targetPage, String uid,
			String extra, Serializable data) {
		// An empty class name adds nothing.
		if (!TextUtils.isEmpty(targetPage)) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);

			if (data != null) {
				bundle.putSerializable("data", data);
			}

			// Runs after uid and data are stored, so an ext key named uid replaces the link's uid
			// with the JSON value as a string.
			parseParams(bundle, extra);

			FragmentManager fm = getSupportFragmentManager();

			// The fragment is created by reflection from the class name, with the bundle as its
			// arguments, and it is tagged with that same name.
			Fragment fragment = Fragment.instantiate(this, targetPage, bundle);

			// The response can arrive after the activity has saved its state, where commit() would
			// throw; commitAllowingStateLoss lets the add go through.
			fm.beginTransaction()
					.add(android.R.id.content, fragment, targetPage)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 分析参数
	 *
	 * @param bundle 参数容器对象
	 * @param extra  扩展
	 */
	private void parseParams(Bundle bundle, String extra) {
		// Copies every top-level key of the ext JSON object into the bundle as a string; getString
		// converts other types, so {"from":"push","level":3} adds from="push" and level="3". Empty
		// ext is skipped, and a string that fails to parse is caught and printed.
		if (TextUtils.isEmpty(extra)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(extra);

			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();

				bundle.putString(key, jsonObject.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		// Built once as a cancelable dialog, so a back press triggers cancelListener; later calls
		// show the same instance again.
		if (dialog == null) {
			dialog = ProgressDialog.show(this, null,
					getString(R.string.dialog_loading), false, true,
					cancelListener);
		} else {
			dialog.show();
		}
	}

	/**
	 * 隐藏Dialog
	 */
	final void dismissDialog() {
		// Does nothing until showDialog has created the dialog, so callbacks and onDestroy can
		// call it without checking.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
