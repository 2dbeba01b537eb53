/*
 * Backs a pull-to-refresh list for choosing promotions and vouchers. A caller sets the promo and
 * voucher arrays and the dealId on the model; startLoad then builds the list locally with no
 * network call, hands it to the page command and posts a MSG_REQUEST_DONE event. requestAddVoucher
 * sends the entered code, plus the dealId when set, to /naserver/user/addvoucher, and its finish
 * or failure posts a MSG_ADDT_DONE event with isSucceed and either the new voucher or an error
 * message. Listeners tell the two events apart with isRequestDone and isAddVoucherDone.
 */
package com.baidu.cyvoto.pay;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoSelectionModel extends PTRListPageModel {

	private static final long serialVersionUID = 1L; // 序列化
	private String dealId;
	private SubmitBaseBean.SubmitActivityBean[] promoList;
	private SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList;

	/**
	 * Only a null URI changes the status; otherwise the base default stays.
	 */
	public PromoSelectionModel(Uri configuration) {
		if (configuration == null) {
			setStatus(ModelStatus.INVALID);
		}
	}

	public void setPromoList(SubmitBaseBean.SubmitActivityBean[] promoList) {
		this.promoList = promoList;
	}

	public void setVoucherList(SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList) {
		this.voucherList = voucherList;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public SubmitBaseBean.SubmitActivityBean[] getPromoList() {
		return promoList;
	}

	public SubmitInitOptimizedNetBean.SubmitVoucherBean[] getVoucherList() {
		return voucherList;
	}

	/**
	 * 构建数据集合
	 */
	private List<PromoSelectionDataItem> buildItems() {
		return buildDataItems(promoList, voucherList);
	}

	/**
	 * 构建数据集合
	 */
	private List<PromoSelectionDataItem> buildDataItems(
			SubmitBaseBean.SubmitActivityBean[] promoList,
			SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList) {
		// For 2 promos and 3 vouchers this yields 7 rows: promo title, promos at index 0 and 1
		// with total 2, voucher title, then vouchers at index 0 to 2 with total 3. The promo title
		// appears only for a non-empty promo array, but the voucher title is always added, so null
		// or empty arrays give a one-row list.
		List<PromoSelectionDataItem> items = new ArrayList<PromoSelectionDataItem>();

		if (null != promoList && promoList.length > 0) {
			PromoSelectionDataItem titleItem = new PromoSelectionDataItem();
			titleItem.type = PromoSelectionDataItem.TYPE_TITLE;
			titleItem.msg = BNApplication.instance().getString(
					com.alvatix.R.string.submit_info_promo_sel_promo);
			items.add(titleItem);
			for (int i = 0; i < promoList.length; i++) {
				PromoSelectionDataItem item = new PromoSelectionDataItem();
				item.type = PromoSelectionDataItem.TYPE_ITEM_PROMO;
				// index and total give each row's position within its own section.
				item.index = i;
				item.total = promoList.length;
				item.promo = promoList[i];
				items.add(item);
			}
		}

		PromoSelectionDataItem titleItem = new PromoSelectionDataItem();
		titleItem.type = PromoSelectionDataItem.TYPE_TITLE;
		titleItem.msg = BNApplication.instance().getString(
				com.alvatix.R.string.submit_info_promo_sel_voucher);
		items.add(titleItem);
		if (null != voucherList) {
			for (int i = 0; i < voucherList.length; i++) {
				PromoSelectionDataItem item = new PromoSelectionDataItem();
				item.type = PromoSelectionDataItem.TYPE_ITEM_VOUCHER;
				item.index = i;
				item.total = voucherList.length;
				item.voucher = voucherList[i];
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * 
	 * 活动列表Controller
	 */
	public static class PromoSelectionController extends
			PTRListModelController<PromoSelectionModel> implements
			MApiRequestHandler {

		protected MApiRequest addVoucherRequest;

		protected PromoSelectionController(Uri configuration) {
			super(new PromoSelectionModel(configuration));
			// Automatic restoring of paged list state is turned off.
			enableListAutoRestored(false); // 关闭自动翻页恢复功能。
		}

		protected PromoSelectionController(PromoSelectionModel model) {
			super(model);
			enableListAutoRestored(false); // 关闭自动翻页恢复功能。
		}

		@Override
		public boolean needLoad() {
			// Always true, so the list is rebuilt from the current arrays each time the base asks.
			return true;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * Nothing to cancel, since startLoad finishes synchronously.
		 */
		@Override
		public void cancelLoad() {
		}

		@Override
		public void startLoad(int pageIndex, int startIndex) {
			// pageIndex and startIndex are not used: the whole list goes back in one result,
			// flagged by whether the page manager's start index is 0. The cast needs the PTR
			// command to be an AsyncPageCommand.
			AsyncPageCommand asyncCommand = (AsyncPageCommand) getPTRCommand();
			CommandResult result = asyncCommand.generateResult(getModel()
					.buildItems(), false, asyncCommand.getPageManager()
					.getStartIndex() == 0);
			getPTRCommand().callback(result);

			// Posted after the list callback, carrying the arrays the list was built from.
			PromoSelectionModelChangeEvent event = new PromoSelectionModelChangeEvent(
					PromoSelectionModelChangeEvent.MSG_REQUEST_DONE);
			event.isSucceed = true;
			event.promoList = getModel().getPromoList();
			event.voucherList = getModel().getVoucherList();
			getModel().notifyDataChanged(event);
		}

		/**
		 * 发送添加代金券的http请求
		 */
		protected void requestAddVoucher(String code) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", code);
			if (!ValueUtil.isEmpty(getModel().dealId)) {
				params.put("dealId", getModel().dealId);
			}

			// Caching is disabled, and each call replaces addVoucherRequest, so only the latest
			// one is matched in the callbacks.
			addVoucherRequest = BasicMApiRequest.mapiGet(BNEnvConfig
					.getInstance().getBaseUrl()
					+ "/naserver/user/addvoucher", CacheType.DISABLED,
					AddVoucherNetBean.class, params);
			BNApplication.getInstance().mapiService()
					.exec(addVoucherRequest, this);
		}

		protected void cancelAddVoucherRequest() {
			if (addVoucherRequest != null) {
				BNApplication.getInstance().mapiService()
						.abort(addVoucherRequest, this, true);
			}
		}

		@Override
		public void onRequestStart(MApiRequest request) {
		}

		@Override
		public void onRequestProgress(MApiRequest request, int current, int max) {
		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			// Responses to any other request, including an earlier replaced add request, are
			// ignored.
			if (request == addVoucherRequest) {
				Object result = response.result();
				if (result instanceof AddVoucherNetBean) {
					AddVoucherNetBean bean = (AddVoucherNetBean) result;
					if (bean.data != null) {
						PromoSelectionModelChangeEvent event = new PromoSelectionModelChangeEvent(
								PromoSelectionModelChangeEvent.MSG_ADDT_DONE);
						event.isSucceed = true;
						event.voucher = bean.data;
						getModel().notifyDataChanged(event);
						return;
					}
				}
				// Reached when the result is not an AddVoucherNetBean or has no data; this failure
				// event carries no errorMsg.
				PromoSelectionModelChangeEvent event = new PromoSelectionModelChangeEvent(
						PromoSelectionModelChangeEvent.MSG_ADDT_DONE);
				event.isSucceed = false;
				getModel().notifyDataChanged(event);
			}
		}

		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			// Identity check; failures from any other request are dropped.
			if (request != addVoucherRequest) {
				return;
			}
			PromoSelectionModelChangeEvent event = new PromoSelectionModelChangeEvent(
					PromoSelectionModelChangeEvent.MSG_ADDT_DONE);
			event.isSucceed = false;
			// The failure reason comes from the response message, unlike the failure path in
			// onRequestFinish.
			event.errorMsg = response.message().getErrorMsg();
			getModel().notifyDataChanged(event);
		}
	}

	/**
	 * 
	 * 数据List的条目
	 */
	public static class PromoSelectionDataItem implements KeepAttr,
			Serializable {
		public static final int TYPE_TITLE = 0;
		public static final int TYPE_ITEM_PROMO = 1;
		public static final int TYPE_ITEM_VOUCHER = 2;
		public String msg;
		public int type;
		public int index;
		public int total;
		public String promoIconText;
		public SubmitBaseBean.SubmitActivityBean promo;
		public SubmitInitOptimizedNetBean.SubmitVoucherBean voucher;

		/**
		 * Gives the promo id or voucher coupon_id according to type, and "" for title rows or rows
		 * missing their bean.
		 */
		public String getId() {
			if (type == TYPE_ITEM_PROMO && promo != null) {
				return promo.id;
			} else if (type == TYPE_ITEM_VOUCHER && voucher != null) {
				return voucher.coupon_id;
			} else {
				return "";
			}
		}
	}

	/**
	 * 活动列表ModelChangeEvent
	 * 
	 */
	public static class PromoSelectionModelChangeEvent extends PageModel.ModelChangeEvent {

		public final static int MSG_REQUEST_DONE = 1;
		public final static int MSG_ADDT_DONE = 2;

		public SubmitBaseBean.SubmitActivityBean[] promoList; // 有效活动列表
		public SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList;// 有效代金券Bean
		public AddVoucherNetBean.AddVoucherBean voucher; // 添加成功之后的代金券
		public String errorMsg; // 失败的原因
		/**
		 * Set only by the constructor and read through isRequestDone and isAddVoucherDone; the
		 * default 0 matches neither.
		 */
		private int msg = 0;
		public boolean isSucceed = false;

		public PromoSelectionModelChangeEvent(int msg) {
			super(0, 0, "_ALL");
			this.msg = msg;
		}

		public boolean isRequestDone() {
			return msg == MSG_REQUEST_DONE;
		}

		public boolean isAddVoucherDone() {
			return msg == MSG_ADDT_DONE;
		}
	}
}
