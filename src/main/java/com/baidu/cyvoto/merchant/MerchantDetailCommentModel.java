/*
 * Holds the comment list for a merchant detail page. The model keeps the seller and deal ids read
 * from the page Uri and the last converted CommentDetailBean, while the nested controller fetches
 * labelled comments over MApi and writes the results back to it. loadLabelList cancels any pending
 * request, builds a GET with fixed paging plus optional filters, and moves the model to LOADING.
 * The handler converts the response, puts a header label at position 0, and fires a
 * CommentChangeEvent before setting NORMAL; failures clear the data and set only a failure status.
 * startLoad is unsupported, so loadLabelList is the entry point.
 */
package com.baidu.cyvoto.merchant;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.comment.CommentListBean;
import com.baidu.cyvoto.comment.CommentListNetBean;
import com.baidu.cyvoto.comment.ImpressItem;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MerchantDetailCommentModel extends DefaultPageModel {

	/**
	 * Response envelope whose only payload is a CommentDetailBean.
	 */
	public static class CommentBean extends BaseNetBean implements KeepAttr, Serializable {
		private static final long serialVersionUID = -2826088013939828004L;

		public CommentDetailBean data;
	}

	/**
	 * Carries the new comment data to listeners; mData is null when a response had no data.
	 */
	public static class CommentChangeEvent extends ModelChangeEvent {

		private static final long serialVersionUID = 9212904668049809444L;

		final CommentDetailBean mData;

		protected CommentChangeEvent(CommentDetailBean data) {
			super(System.currentTimeMillis(), 0, "CommentChangeEvent");
			mData = data;
		}
	}

	private static final long serialVersionUID = -2425643859110235164L;

	public static class CommentModelCtrl extends DefaultPageModelCtrl<MerchantDetailCommentModel> {

		protected CommentModelCtrl(MerchantDetailCommentModel model) {
			super(model);
		}

		@Override
		public boolean needLoad() {
			return true;
		}

		@Override
		public void startLoad() {
			throw new UnsupportedOperationException("");
		}

		public void loadLabelList(ImpressItem impressItem) {
			// Cancelling first keeps only one request live, so a reply for an earlier label cannot
			// overwrite the newer one.
			cancelLoad();
			String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/ugc/querylabelseller";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("seller_id", this.getModel().sellerId);
			// Paging is fixed: results from index 0, at most 3.
			param.put("startIndex", 0);
			param.put("maxResults", 3);
			param.put("method", "bnuoapi.ugc.querylabelseller");
			if (!ValueUtil.isEmpty(this.getModel().dealId)) {
				param.put("deal_id", this.getModel().dealId);
			}
			// A null item or one with an empty desc, such as the header built in handleComment
			// whose desc is null, loads without a label filter.
			if (impressItem != null && !ValueUtil.isEmpty(impressItem.desc)) {
				param.put("label", impressItem.desc);
			}
			param.put("logpage", "PoiDetail");

			// Reuses s from the previous response; on the first load data is null, so no s is
			// sent.
			if (this.getModel().data != null && !ValueUtil.isEmpty(this.getModel().data.s)) {
				param.put("s", this.getModel().data.s);
			}
			// Caching is disabled, so every call goes to the network.
			commentRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, CommentListNetBean.class, param);

			BNApplication.getInstance().mapiService().exec(commentRequest, commentHandler);

			// LOADING is set after exec; the handler later replaces it with NORMAL or a failure
			// status.
			getModel().updateStatus(ModelStatus.LOADING);
		}

		/**
		 * Request currently in flight, or null; cancelLoad pairs it with commentHandler to abort
		 * it.
		 */
		private MApiRequest commentRequest = null;
		private SimpleRequestHandler<CommentListNetBean> commentHandler =
				new SimpleRequestHandler<CommentListNetBean>() {


					@Override
					public void onRequestFinish(MApiRequest request, MApiResponse response,
												CommentListNetBean result) {
						handleComment(request, response, result);
					}

					public void handleComment(MApiRequest request, MApiResponse response, CommentListNetBean result) {
						// An empty reply clears data and still sends an event carrying null so
						// listeners can clear, then sets NORMAL rather than a failure status.
						if (result == null || result.data == null) {
							getModel().data = null;
							getModel().notifyDataChanged(new CommentChangeEvent(getModel().data));
							getModel().updateStatus(ModelStatus.NORMAL);
							return;
						}
						CommentListBean commentlistTemp = result.data;
						CommentDetailBean commentAll = CommentDetailConverter.convert(commentlistTemp);
						getModel().data = commentAll;

						// Example: labels [A, B] become [header, A, B] with length 3; the header
						// has type 1, num 0 and desc null.
						if (commentlistTemp != null && commentAll.expression_label != null
								&& commentAll.expression_label.length > 0) {
							// prepend a header item ahead of the labels
							ImpressItem[] exp = new ImpressItem[commentAll.expression_label.length + 1];
							ImpressItem header = new ImpressItem();
							header.type = 1;
							header.num = 0;
							header.desc = null;

							exp[0] = header;

							for (int i = 1; i < exp.length; ++i) {
								exp[i] = commentAll.expression_label[i - 1];
							}

							commentAll.expression_label = exp;
						}

						// The data event goes out before the status change, so listeners already
						// have the new data when NORMAL arrives.
						getModel().notifyDataChanged(new CommentChangeEvent(commentAll));
						getModel().updateStatus(ModelStatus.NORMAL);
					}

					@Override
					public void onRequestFailed(MApiRequest request, MApiResponse error) {
						// Data is cleared but no data event is sent; errorNo -1 gives
						// LOAD_FAILED_NET, and anything else, including a missing message, gives
						// LOAD_FAILED.
						getModel().data = null;
						if (error != null && error.message() != null && error.message().getErrorNo() == -1) {
							getModel().updateStatus(ModelStatus.LOAD_FAILED_NET);
						} else {
							getModel().updateStatus(ModelStatus.LOAD_FAILED);
						}
					}
				};

		@Override
		public void cancelLoad() {
			if (commentRequest != null) {
				// Resetting the field afterwards makes a second cancel a no-op.
				BNApplication.getInstance().mapiService().abort(commentRequest, commentHandler, true);
				commentRequest = null;
			}
		}

	}

	/**
	 * Taken from the shopid and tuanid query parameters; null when the Uri is null or a parameter
	 * is absent.
	 */
	String sellerId;
	String dealId;
	/**
	 * Latest converted comments, replaced on each reply and null after a failure or an empty
	 * reply.
	 */
	CommentDetailBean data;

	public MerchantDetailCommentModel(Uri uri) {
		if (uri != null) {
			sellerId = uri.getQueryParameter("shopid");
			dealId = uri.getQueryParameter("tuanid");
		}
		// setStatus is called directly, so no status-change notification is sent during
		// construction.
		setStatus(ModelStatus.NORMAL);
	}

	/**
	 * Reads the old status before setting the new one so listeners receive both values.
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

}
