/*
 * Loads a merchant's location and the device's position for a map page. Seller details come either
 * from the Uri itself, when need_req is false, or from a GET to the seller endpoint. Both paths
 * fill seller.deal_id from sellerId when it is empty, then send a SellerChangeEvent followed by
 * NORMAL. startLoad then always asks the location service, which ends in a MyLocationChangeEvent
 * holding the current fix, the last known fix, or 0,0 marked unsuccessful. cancelLoad aborts the
 * seller request and detaches the location listener; startLoad calls it first, so repeated loads
 * do not stack callbacks.
 */
package com.baidu.cyvoto.merchant;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户地图Model,加载地图用的商户信息和当前位置
 */
public class MerchantMapModel extends DefaultPageModel {
	/**
	 * Stays true unless the Uri sets need_req to false; in that case seller is built from the
	 * query and no seller request is made.
	 */
	boolean needReq = true;

	private static final long serialVersionUID = 3866695458312842623L;
	String sellerId;
	String dealId;
	SellerLocationBean.Seller seller;
	/**
	 * Last location event sent, kept on the model as well as dispatched.
	 */
	MyLocationChangeEvent mMyLocationChangeEvent = null;

	public MerchantMapModel(Uri uri) {
		if (uri != null) {
			sellerId = uri.getQueryParameter("shopid");
			dealId = uri.getQueryParameter("tuanid");
			// Android's getBooleanQueryParameter treats "false" or "0" as false; a missing
			// parameter keeps the default true.
			needReq = uri.getBooleanQueryParameter("need_req", true);
			if (!needReq) {
				SellerLocationBean.Seller obj = new SellerLocationBean.Seller();
				obj.seller_id = uri.getQueryParameter("seller_id");
				obj.seller_address = uri.getQueryParameter("seller_address");
				// A missing or unparsable lat or lng becomes 0.
				obj.lat = ValueUtil.string2Double(uri.getQueryParameter("lat"), 0);
				obj.lng = ValueUtil.string2Double(uri.getQueryParameter("lng"), 0);
				obj.seller_name = uri.getQueryParameter("seller_name");
				obj.location_distance = uri.getQueryParameter("location_distance");
				obj.seller_phone = uri.getQueryParameter("seller_phone");
				obj.subway_distance = uri.getQueryParameter("subway_distance");
				obj.sellerentironment_url = uri.getQueryParameter("sellerentironment_url");
				this.seller = obj;
			}
		}
		// Uses updateStatus, so unlike the comment model a status notification fires even during
		// construction.
		updateStatus(ModelStatus.NEED_LOAD);
	}

	void updateStatus(int status) {
		int oldStatus = getStatus();
		this.setStatus(status);
		notifyStatusChanged(oldStatus, status);
	}

	@Override
	public void notifyDataChanged(ModelChangeEvent evt) {
		super.notifyDataChanged(evt);
	}

	public static class MapModelCtrl extends DefaultPageModelCtrl<MerchantMapModel> {

		protected MapModelCtrl(MerchantMapModel model) {
			super(model);
		}

		/**
		 * Builds its own model from the Uri.
		 */
		protected MapModelCtrl(Uri uri) {
			super(new MerchantMapModel(uri));
		}

		@Override
		public boolean needLoad() {
			return true;
		}

		@Override
		public void startLoad() {
			cancelLoad();
			SellerLocationBean.Seller seller = this.getModel().seller;
			if (seller != null) {
				// Example: when deal_id is empty and sellerId is "123", deal_id becomes "123".
				if (ValueUtil.isEmpty(this.getModel().seller.deal_id)) {
					this.getModel().seller.deal_id = this.getModel().sellerId;
				}
				// The data event precedes the NORMAL status, the same order used in handleSeller.
				getModel().notifyDataChanged(new SellerChangeEvent(seller));
				getModel().updateStatus(ModelStatus.NORMAL);
			} else {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("seller_id", this.getModel().sellerId);
				// deal_id is sent only when it is non-empty.
				if (!TextUtils.isEmpty(this.getModel().dealId)) {
					param.put("deal_id", this.getModel().dealId);
				}

				param.put("logpage", "PoiDetail");
				String sellerUrl = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/shop/seller";

				request = BasicMApiRequest.mapiGet(sellerUrl, CacheType.DISABLED, SellerInfoBean.class, param);

				BNApplication.getInstance().mapiService().exec(request, sellerHandler);
				getModel().updateStatus(ModelStatus.LOADING);
			}
			// Location is requested on both branches, independent of the seller result.
			requestLocation();
		}

		public void requestLocation() {

			LocationService locService = BNApplication.getInstance().locationService();
			// Without a location service, no location event is ever sent.
			if (locService == null) {
				return;
			}
			BDLocation location = locService.location();
			// A cached fix is used at once without starting the service.
			if (locService.hasLocation() && location != null) {
				getModel().mMyLocationChangeEvent = new MyLocationChangeEvent(location.getLatitude(),
						location.getLongitude());
				getModel().notifyDataChanged(getModel().mMyLocationChangeEvent);
			} else {
				// The service is started before its status is read; -1 goes straight to fallback,
				// 0 or 1 waits for the listener, 2 resolves now, and any other value sends no
				// event.
				locService.start();
				int state = locService.status();
				switch (state) {
					case -1:
						fallbackLocation(locService);
						break;
					case 0:
					case 1:
						locService.addListener(locationListener);
						break;
					case 2:
						onLocationResolved(locService);
						break;
					default:
						break;
				}
			}
		}

		/**
		 * 当位置变化时被调用
		 */
		private void onLocationResolved(LocationService locationService) {
			if (locationService != null) {
				// Detaching the listener here keeps a later callback from resolving a second time.
				locationService.removeListener(locationListener);
			}
			BDLocation loc = locationService.location();
			if (locationService.hasLocation() && loc != null) {
				getModel().mMyLocationChangeEvent = new MyLocationChangeEvent(loc.getLatitude(), loc.getLongitude());
				getModel().notifyDataChanged(getModel().mMyLocationChangeEvent);

			} else {
				// No current fix, so fall back to the last fix or a failure event.
				fallbackLocation(locationService);
			}
		}

		/**
		 * Removes itself before resolving, so it fires once per registration.
		 */
		LocationListener locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(LocationService locationService) {
				locationService.removeListener(this);
				onLocationResolved(locationService);
			}
		};

		/**
		 * 当本次定位失败时被调用
		 *
		 * @param locationService 定位服务
		 */
		private void fallbackLocation(LocationService locationService) {
			if (locationService != null) {
				locationService.removeListener(locationListener);
			}
			BDLocation loc = locationService.location();
			if (locationService.hasLocation() && loc != null) {
				getModel().mMyLocationChangeEvent = new MyLocationChangeEvent(loc.getLatitude(), loc.getLongitude());
				getModel().notifyDataChanged(getModel().mMyLocationChangeEvent);
			} else {
				// Fallback order is current fix, then lastLocation, then 0,0 with success false,
				// which is how listeners tell that case from a real position.
				loc = locationService.lastLocation();
				if (loc != null) {
					getModel().mMyLocationChangeEvent = new MyLocationChangeEvent(loc.getLatitude(), loc.getLongitude());
					getModel().notifyDataChanged(getModel().mMyLocationChangeEvent);
				} else {
					getModel().mMyLocationChangeEvent = new MyLocationChangeEvent(0, 0);
					getModel().mMyLocationChangeEvent.success = false;
					getModel().notifyDataChanged(getModel().mMyLocationChangeEvent);
				}
			}
		}

		/**
		 * Seller request in flight, or null; cancelLoad uses it.
		 */
		private MApiRequest request;

		private SimpleRequestHandler<SellerInfoBean> sellerHandler = new SimpleRequestHandler<SellerInfoBean>() {


			@Override
			public void onRequestFinish(MApiRequest request, MApiResponse response, SellerInfoBean result) {
				handleSeller(request, response, result);
			}

			public void handleSeller(MApiRequest request, MApiResponse response, SellerInfoBean result) {
				// A reply without a seller sets EMPTY and leaves the seller field unchanged.
				if (result == null || result.getSeller() == null) {
					getModel().updateStatus(ModelStatus.EMPTY);
					return;
				}
				getModel().seller = result.getSeller();
				if (ValueUtil.isEmpty(getModel().seller.deal_id)) {
					getModel().seller.deal_id = getModel().sellerId;
				}
				getModel().notifyDataChanged(new SellerChangeEvent(getModel().seller));
				getModel().updateStatus(ModelStatus.NORMAL);
			}

			@Override
			public void onRequestFailed(MApiRequest request, MApiResponse error) {

				// Failure clears seller; errorNo -1 gives LOAD_FAILED_NET, and anything else gives
				// LOAD_FAILED.
				getModel().seller = null;
				if (error != null && error.message() != null && error.message().getErrorNo() == -1) {
					getModel().updateStatus(ModelStatus.LOAD_FAILED_NET);

				} else {
					getModel().updateStatus(ModelStatus.LOAD_FAILED);
				}
			}
		};

		@Override
		public void cancelLoad() {
			if (request != null) {
				BNApplication.getInstance().mapiService().abort(request, sellerHandler, true);
				request = null;
			}

			// The listener is removed even when no request was pending, because startLoad may have
			// registered it on either branch.
			LocationService service = BNApplication.getInstance().locationService();
			if (service != null) {
				service.removeListener(locationListener);
			}
		}
	}

	public static class MyLocationChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = 3748996891360262897L;
		/**
		 * True by default; only fallbackLocation sets it false, when there is no position at all.
		 */
		public boolean success = true;
		public double latitude;
		public double longitude;

		public MyLocationChangeEvent(double latitude, double longitude) {
			super(System.currentTimeMillis(), 0, "mylocation");
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public static class SellerChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = 9212904668049809444L;

		/**
		 * Holds the same seller object as the model, not a copy.
		 */
		final SellerLocationBean.Seller mData;

		protected SellerChangeEvent(SellerLocationBean.Seller data) {
			super(System.currentTimeMillis(), 0, "SellerChangeEvent");
			mData = data;
		}
	}
}
