/*
 * Holds the state of a merchant detail main page: seller id, deal id and s read from the Uri, plus
 * four beans (seller info, score, hot deals and recommendations) that start null. Each bean has a
 * matching event class that carries one bean to listeners. No loading happens here; the model
 * starts at NEED_LOAD, moves status through updateStatus, and forwards events through
 * notifyDataChanged.
 */
package com.baidu.cyvoto.merchant;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;

public class MerchantDetailMainModel extends DefaultPageModel {

	/**
	 * Query keys the constructor reads the ids from.
	 */
	public static final String SellIdKey = "shopid";
	public static final String DealIdKey = "tuanid";
	private static final long serialVersionUID = -1085889060603706032L;

	String sellerId;
	String dealId;

	/**
	 * Each bean stays null until code in this package assigns it.
	 */
	SellerInfoBean mSellerInfoBean = null;
	SellerScoreInfoBean mSellerScoreInfoBean = null;
	SellerHotBean mSellerHotBean = null;
	RecommendBean mRecommendBean = null;
	String s;

	public MerchantDetailMainModel(Uri uri) {
		// The Uri must be non-null here, unlike in the other models; missing parameters give null
		// fields.
		dealId = uri.getQueryParameter(DealIdKey);
		sellerId = uri.getQueryParameter(SellIdKey);
		// Starts at NEED_LOAD without notifying listeners.
		setStatus(ModelStatus.NEED_LOAD);

		s = uri.getQueryParameter("s");
	}

	/**
	 * Captures the old status so listeners are told the full transition.
	 */
	void updateStatus(int status) {
		int oldStatus = getStatus();
		this.setStatus(status);
		notifyStatusChanged(oldStatus, status);
	}

	@Override
	public void notifyDataChanged(ModelChangeEvent evt) {
		super.notifyDataChanged(evt);
	}

	public static class SellerInfoChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = 9212904668049809444L;

		final SellerInfoBean mSellerInfoBean;

		/**
		 * Wraps one SellerInfoBean, stamped with the current time.
		 */
		protected SellerInfoChangeEvent(SellerInfoBean bean) {
			super(System.currentTimeMillis(), 0, "SellerInfoChangeEvent");
			mSellerInfoBean = bean;
		}
	}

	public static class SellerScoreInfoChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = 9212904668049809444L;

		final SellerScoreInfoBean mSellerScoreInfoBean;

		protected SellerScoreInfoChangeEvent(SellerScoreInfoBean bean) {
			super(System.currentTimeMillis(), 0, "SellerInfoChangeEvent");
			mSellerScoreInfoBean = bean;
		}
	}

	public static class SellerHotChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = -2394057309505575925L;

		final SellerHotBean mSellerHotBean;

		/**
		 * Wraps one SellerHotBean for listeners of the hot-deal section.
		 */
		protected SellerHotChangeEvent(SellerHotBean bean) {
			super(System.currentTimeMillis(), 0, "SellerHotChangeEvent");
			mSellerHotBean = bean;
		}
	}

	public static class SellerRecommendChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = -1172469610246919500L;

		final RecommendBean mRecommendBean;

		/**
		 * Wraps one RecommendBean for listeners of the recommendation section.
		 */
		protected SellerRecommendChangeEvent(RecommendBean bean) {
			super(System.currentTimeMillis(), 0, "SellerRecommendChangeEvent");
			mRecommendBean = bean;
		}
	}

}
