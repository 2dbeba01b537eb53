/*
 * Holds a live room's state: the room id read from the opening Uri, the business items shown in
 * the room, and the data returned when the user enters. The nested controller sends three kinds of
 * GET request through the application's mapi service: enter, subscribe toggle and gift card. It
 * keeps one field per kind, so a repeat call aborts the earlier request, and replies are routed by
 * comparing the request object against those fields. Each result updates the model and is
 * announced through notifyDataChanged as one of three event types. toggleSubscribe reads
 * userEnterData, so it needs a successful enter first.
 */
package com.baidu.cyvoto.live;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomModel extends DefaultPageModel {

	static class LiveRoomController extends DefaultPageModelCtrl<LiveRoomModel> implements MApiRequestHandler {

		/**
		 * Latest request of each kind. The finish and failure handlers match replies to these by
		 * reference, so a reply for a request that has since been replaced matches none of them
		 * and is ignored.
		 */
		private MApiRequest enterRequest;
		private MApiRequest remindRequest;
		private MApiRequest giftCardRequest;

		protected LiveRoomController(Uri uri) {
			super(new LiveRoomModel(uri));
		}

		protected LiveRoomController(LiveRoomModel model) {
			super(model);
		}

		@Override
		public boolean needLoad() {
			return false;
		}

		/**
		 * Puts the model back into LOADING and publishes a false enter event so listeners refresh
		 * before the new request is sent.
		 */
		public void retry() {
			getModel().setStatus(ModelStatus.LOADING);
			getModel().notifyDataChanged(new LiveUserEnterEvent(false));
			startLoad();
		}

		@Override
		public void startLoad() {
			// enter
			if (enterRequest != null) {
				// Aborts the earlier enter request so that only one is in flight and its reply
				// cannot overwrite the new one.
				BNApplication.getInstance().mapiService().abort(enterRequest, this, true);
			}
			String host = BNEnvConfig.getInstance().getBaseUrl();
			Map<String, Object> enterParam = new HashMap<String, Object>();
			enterParam.put("roomId", getModel().roomId);
			enterParam.put("logpage", "LiveRoom");
			// Caching is disabled so each enter fetches the room's current state.
			enterRequest = BasicMApiRequest.mapiGet(host + "/naserver/user/liveuserenter", CacheType.DISABLED, LiveUserEnterBean.class,
					enterParam);
			BNApplication.getInstance().mapiService().exec(enterRequest, this);
		}

		@Override
		public void cancelLoad() {
		}

		public void toggleSubscribe() {
			if (remindRequest != null) {
				BNApplication.getInstance().mapiService().abort(remindRequest, this, true);
			}
			String host = BNEnvConfig.getInstance().getBaseUrl();
			Map<String, Object> remindParam = new HashMap<String, Object>();
			remindParam.put("roomId", getModel().roomId);
			// A subscribe value above 0 counts as subscribed, so del=1 asks for cancellation; 0 or
			// a negative value sends a plain subscribe.
			if (getModel().userEnterData.subscribe > 0) {
				// change from subscribe to unsubscribe
				remindParam.put("del", 1);
			}
			remindParam.put("logpage", "LiveRoom");
			remindRequest = BasicMApiRequest.mapiGet(host + "/naserver/user/livesubroom", CacheType.DISABLED, LiveRemindBean.class,
					remindParam);
			BNApplication.getInstance().mapiService().exec(remindRequest, this);
		}

		/**
		 * fetchGiftCardInfo must be non-null; its ticketid and poiid are sent as ticketId and
		 * poiId.
		 */
		public void fetchGiftCard(LiveUserEnterBean.LiveUserEnterTicket fetchGiftCardInfo) {
			if (giftCardRequest != null) {
				BNApplication.getInstance().mapiService().abort(giftCardRequest, this, true);
			}
			String host = BNEnvConfig.getInstance().getBaseUrl();
			Map<String, Object> giftCardParam = new HashMap<String, Object>();
			giftCardParam.put("ticketId", fetchGiftCardInfo.ticketid);
			giftCardParam.put("poiId", fetchGiftCardInfo.poiid);
			giftCardParam.put("logpage", "LiveRoom");
			giftCardRequest = BasicMApiRequest.mapiGet(host + "/naserver/user/livegetgiftcard", CacheType.DISABLED, LiveGetGiftCardBean.class,
					giftCardParam);
			BNApplication.getInstance().mapiService().exec(giftCardRequest, this);
		}

		@Override
		public void onRequestStart(MApiRequest request) {
			handleRequestStart(request);
		}

		public void handleRequestStart(MApiRequest request) {
		}

		@Override
		public void onRequestProgress(MApiRequest request, int count, int total) {
			handleRequestProgress(request, count, total);
		}

		public void handleRequestProgress(MApiRequest request, int count, int total) {

		}

		/**
		 * Validates the enter data, then rebuilds busiItems. It returns false, leaving the list
		 * untouched, when host, video or im is null, when roomStatus 1 has neither cover nor
		 * forceUrl, or when roomStatus 1 or 2 has no pullUrl. For example, roomStatus 2 with a
		 * cover but an empty pullUrl fails. On success pois come first, then tuans; 2 pois and 1
		 * tuan give 3 items.
		 */
		private boolean fillBusiItems(LiveUserEnterBean.LiveUserEnterData data) {
			if (data.host == null || data.video == null || data.im == null) {
				return false;
			}
			LiveUserEnterBean.LiveUserEnterVideo video = data.video;
			if (data.roomStatus == 1 && TextUtils.isEmpty(video.cover) && TextUtils.isEmpty(video.forceUrl)) {
				return false;
			}
			if ((data.roomStatus == 1 || data.roomStatus == 2) && TextUtils.isEmpty(video.pullUrl)) {
				return false;
			}

			// Cleared first so that repeated enters do not append duplicates.
			getModel().busiItems.clear();
			int i;
			if (data.poi != null && data.poi.length > 0) {
				for (i = 0; i < data.poi.length; i++) {
					getModel().busiItems.add(new LiveUserEnterBean.LiveBusiItem(data.poi[i], null));
				}
			}
			if (data.tuan != null && data.tuan.length > 0) {
				for (i = 0; i < data.tuan.length; i++) {
					getModel().busiItems.add(new LiveUserEnterBean.LiveBusiItem(null, data.tuan[i]));
				}
			}
			return true;
		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			handleRequestFinish(request, response);
		}

		public void handleRequestFinish(MApiRequest request, MApiResponse response) {
			if (request == enterRequest) {
				LiveUserEnterBean result = (LiveUserEnterBean) response.result();
				if (result != null && result.data != null) {
					// userEnterData is replaced only when validation passes; after a failure the
					// previous data stays in the model.
					boolean buildSuccess = fillBusiItems(result.data);
					if (buildSuccess) {
						getModel().userEnterData = result.data;
						getModel().setStatus(ModelStatus.NORMAL);
						getModel().notifyDataChanged(new LiveUserEnterEvent(true));
					} else {
						getModel().setStatus(ModelStatus.LOAD_FAILED);
						getModel().notifyDataChanged(new LiveUserEnterEvent(false));
					}
				} else {
					getModel().setStatus(ModelStatus.LOAD_FAILED);
					getModel().notifyDataChanged(new LiveUserEnterEvent(false));
				}
			} else if (request == remindRequest) {
				LiveRemindBean result = (LiveRemindBean) response.result();
				if (result != null && result.data != null) {
					// toggle
					if (getModel().userEnterData.subscribe == 0) {
						getModel().userEnterData.subscribe = 1;
					} else {
						getModel().userEnterData.subscribe = 0;
					}
					getModel().notifyDataChanged(new LiveRemindEvent(true));
				} else {
					getModel().notifyDataChanged(new LiveRemindEvent(false));
				}
			} else if (request == giftCardRequest) {
				LiveGetGiftCardBean result = (LiveGetGiftCardBean) response.result();
				if (result != null && result.data != null) {
					getModel().notifyDataChanged(new LiveGetGiftCardEvent(result.data));
				} else {
					getModel().notifyDataChanged(new LiveGetGiftCardEvent(null));
				}
			}
		}

		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			handleRequestFailed(request, response);
		}

		public void handleRequestFailed(MApiRequest request, MApiResponse response) {
			if (request == enterRequest) {
				// Error number -1 is reported as LOAD_FAILED_NET; any other error is reported as
				// LOAD_FAILED. Either way listeners get a false enter event.
				if (response.message().getErrorNo() == -1L) {
					getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
					getModel().notifyDataChanged(new LiveUserEnterEvent(false));
				} else {
					getModel().setStatus(ModelStatus.LOAD_FAILED);
					getModel().notifyDataChanged(new LiveUserEnterEvent(false));
				}
			} else if (request == remindRequest) {
				getModel().notifyDataChanged(new LiveRemindEvent(false));
			} else if (request == giftCardRequest) {
				getModel().notifyDataChanged(new LiveGetGiftCardEvent(null));
			}
		}

	}

	/**
	 * Each event passes the current time, 0 and "_ALL" to the base event. result is true only when
	 * the enter data was accepted.
	 */
	static class LiveUserEnterEvent extends PageModel.ModelChangeEvent {

		public boolean result;

		protected LiveUserEnterEvent(boolean result) {
			super(System.currentTimeMillis(), 0, "_ALL");
			this.result = result;
		}

	}

	static class LiveRemindEvent extends PageModel.ModelChangeEvent {

		public boolean result;

		protected LiveRemindEvent(boolean result) {
			super(System.currentTimeMillis(), 0, "_ALL");
			this.result = result;
		}

	}

	/**
	 * A null giftCardData signals failure, both for an empty reply and for a failed request.
	 */
	static class LiveGetGiftCardEvent extends PageModel.ModelChangeEvent {

		public LiveGetGiftCardBean.LiveGetGiftCardData giftCardData;

		protected LiveGetGiftCardEvent(LiveGetGiftCardBean.LiveGetGiftCardData giftCardData) {
			super(System.currentTimeMillis(), 0, "_ALL");
			this.giftCardData = giftCardData;
		}

	}

	public String roomId;

	public ArrayList<LiveUserEnterBean.LiveBusiItem> busiItems = new ArrayList<LiveUserEnterBean.LiveBusiItem>();
	public LiveUserEnterBean.LiveUserEnterData userEnterData;
	public int userCount = 1;

	/**
	 * A missing or empty roomId query parameter marks the model INVALID; otherwise the model
	 * starts in LOADING.
	 */
	private LiveRoomModel(Uri uri) {
		this.roomId = uri.getQueryParameter("roomId");
		if (TextUtils.isEmpty(roomId)) {
			setStatus(ModelStatus.INVALID);
		} else {
			setStatus(ModelStatus.LOADING);
		}
	}
}
