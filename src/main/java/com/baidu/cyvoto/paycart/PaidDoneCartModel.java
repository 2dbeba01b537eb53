/*
 * Holds the payment-result state for one shopping cart and loads it from the server. The
 * constructor reads the cart id from the page Uri and sets the status to NEED_LOAD or INVALID. The
 * nested controller's startLoad cancels any pending call, sends a GET to cartorderresult and sets
 * LOADING. The callbacks then either move the model to NORMAL and publish a change event carrying
 * the parsed bean, or move it to LOAD_FAILED and notify the status change. The controller keeps
 * the request it sent so that a later load or destroy can abort it.
 */
package com.baidu.cyvoto.paycart;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

public class PaidDoneCartModel extends DefaultPageModel {
	private static final long serialVersionUID = -190156856784484508L;

	/**
	 * The same key name is sent as the request parameter in sendRequest, so the cart id goes
	 * unchanged from the Uri to the server.
	 */
	public static final String SCHEME_PARAM_KEY_ORDERID = "shoppingCartId";

	private String shoppingCartId;

	public PaidDoneCartModel(Uri uri) {
		// A null Uri, or one without a non-empty shoppingCartId, leaves the model INVALID, so
		// needLoad returns false and no request is made; for example "?shoppingCartId=123" gives
		// NEED_LOAD.
		if (uri == null) {
			setStatus(ModelStatus.INVALID);
		} else {
			shoppingCartId = uri.getQueryParameter(SCHEME_PARAM_KEY_ORDERID);
			if (!ValueUtil.isEmpty(shoppingCartId)) {
				setStatus(ModelStatus.NEED_LOAD);
			} else {
				setStatus(ModelStatus.INVALID);
			}
		}
	}

	/**
	 * ************** MC 相关 ***************
	 */

	public static class PaidDoneCartModelChangeEvent extends PageModel.ModelChangeEvent {
		private static final long serialVersionUID = 1L;

		/**
		 * Stays false unless the success path in onRequestFinish sets it.
		 */
		public boolean isSucceed = false;

		public PaidDoneCartNetBean.PaidDoneCartBean paidDonebean;

		protected PaidDoneCartModelChangeEvent() {
			super(0L, 0, "_ALL");
		}
	}

	/**
	 * ****************** ModelCtrl 相关 **************************
	 */
	public static class PaidDoneCartModelCtrl extends
			DefaultPageModelCtrl<PaidDoneCartModel> implements
			MApiRequestHandler {
		/**
		 * Holds the last request sent; cancelRequest aborts whatever it references.
		 */
		protected MApiRequest request;

		protected PaidDoneCartModelCtrl(PaidDoneCartModel model) {
			super(model);
		}

		protected PaidDoneCartModelCtrl(Uri uri) {
			super(new PaidDoneCartModel(uri));
		}

		@Override
		public boolean needLoad() {
			return getModel().getStatus() == ModelStatus.NEED_LOAD;
		}

		@Override
		public void onDestroy() {
			cancelRequest();
			super.onDestroy();
		}

		/**
		 * 发送cartorderresult请求
		 */
		protected void sendRequest() {
			PaidDoneCartModel model = getModel();

			// Aborting here as well means a direct call to sendRequest also never leaves two
			// requests running.
			cancelRequest();

			HashMap params = new HashMap();
			params.put("shoppingCartId", model.shoppingCartId);
			params.put("logpage", "CartPayResult");

			City city = CityRepository
					.getCurrentCityOrDefault(BNApplication.getInstance());

			// areaId is sent only when a city could be resolved.
			if (city != null)
				params.put("areaId", city.cityId);

			AccountService account = BNApplication.getInstance().accountService();
			// account() is checked before getBduss is read, and the bduss token is only added for
			// a logged-in user.
			if (account.account() != null && account.isLogin()) {
				params.put("bduss", account.account().getBduss());
			}

			// Caching is disabled so each load asks the server again; the body is parsed into
			// PaidDoneCartNetBean.
			request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
					+ "/naserver/trade/cartorderresult", CacheType.DISABLED,
					PaidDoneCartNetBean.class, params);
			BNApplication.getInstance().mapiService().exec(request, this);
		}

		protected void cancelRequest() {
			if (null != request) {
				BNApplication.getInstance().mapiService()
						.abort(request, this, true);
			}
		}

		@Override
		public void startLoad() {
			cancelRequest();
			sendRequest();
			// LOADING is set after the request is handed to the service, which is the state the
			// failure callbacks report leaving.
			getModel().setStatus(ModelStatus.LOADING);
		}

		@Override
		public void cancelLoad() {
			cancelRequest();
		}

		@Override
		public void onRequestStart(MApiRequest request) {
		}

		@Override
		public void onRequestProgress(MApiRequest request, int current,
				int total) {

		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			Object result = response.result();
			// Any result that is not a PaidDoneCartNetBean, or has null data, is handled exactly
			// like onRequestFailed.
			if (!(result instanceof PaidDoneCartNetBean)
					|| ((PaidDoneCartNetBean) result).data == null) {
				getModel().setStatus(ModelStatus.LOAD_FAILED);
				getModel().notifyStatusChanged(ModelStatus.LOADING, ModelStatus.LOAD_FAILED);
				return;
			}
			PaidDoneCartNetBean.PaidDoneCartBean data = ((PaidDoneCartNetBean) result).data;
			// The status becomes NORMAL before listeners receive the event, so they see the loaded
			// state.
			getModel().setStatus(ModelStatus.NORMAL);
			PaidDoneCartModelChangeEvent me = new PaidDoneCartModelChangeEvent();
			me.isSucceed = true;
			me.paidDonebean = data;
			getModel().notifyDataChanged(me);
		}

		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			getModel().setStatus(ModelStatus.LOAD_FAILED);
			getModel().notifyStatusChanged(ModelStatus.LOADING, ModelStatus.LOAD_FAILED);
		}

	}
}
