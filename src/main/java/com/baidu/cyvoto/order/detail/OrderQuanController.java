/*
 * Shows the coupon codes of one order as rows inside the root view, and keeps each row's status,
 * SMS-send countdown and scratch-to-reveal flow in step with a local coupon state cache. Setting a
 * model sorts the codes into quanCodes. updateView then binds the first codes to the fixed holder
 * array and inflates extra holders for the rest, which stay hidden until the show-more toggle
 * expands them. For coupons of type 2 and subtype 1, revealed states are kept as QuanBean entries
 * in OutQuanStateCache: the first load verifies them and later loads only redispatch them. Cache
 * state changes come back through onStateChanged, which computes the flag passed to
 * QuanActionListener.onButtonState.
 */
package com.baidu.cyvoto.order.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DESEncryptUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderDetailReserveInfo;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.order.OutQuanStateCache;
import com.baidu.cyvoto.order.OutQuanStateCache.QuanBean;
import com.baidu.cyvoto.order.OutQuanStateCache.QuanState;
import com.baidu.cyvoto.order.OutQuanStateCache.StateListener;
import com.baidu.cyvoto.quan.CouponCopyPopup;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.cyvoto.quan.ScratchDialog;
import com.baidu.cyvoto.quan.ScratchDialog.OnScratchResultListener;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;
import com.sina.weibo.sdk.utils.i;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controller registers itself as the StateListener of the OutQuanStateCache it creates, so
 * cache verifications started here report back through onStateChanged.
 */
public class OrderQuanController extends ViewControllerBase<QuanCodeBean[]> implements StateListener {

	private OrderDetailReserveInfo[] reserveInfos;

	/**
	 * Key under which coupon states are cached and verified; while it is empty, the first-load
	 * verification is skipped and saveQuanState does nothing.
	 */
	public String dealId;
	private View showMoreView;
	private TextView showMoreText;
	private ImageView showMoreArrow;
	/**
	 * Whether the inflated extra rows are shown; the flag is toggled by the show-more click and is
	 * not reset when the view is rebuilt.
	 */
	private boolean showMoreExpanded = false;

	/**
	 * Fixed row holders found in the layout; codes beyond this array's length get inflated holders
	 * in extraItems.
	 */
	private QuanItemHolder[] quanItems;
	private TextView expireDateView;
	private TextView expireTimeView;
	/**
	 * Holders inflated for codes that do not fit the fixed rows, in code order; they are removed
	 * from the root and rebuilt on every updateView.
	 */
	private Vector<QuanItemHolder> extraItems;
	private QuanCodeBean[] quanCodes;
	/**
	 * Pending countdown Runnables keyed by row position; each position holds at most one task
	 * because every new task replaces the previous entry.
	 */
	private ConcurrentHashMap<Integer, Runnable> countdownTasks;
	private QrSender qrSender;
	private RefundClickListener refundClickListener;
	private Handler handler;
	/**
	 * True until the first updateView with a dealId and at least one type 2 / subtype 1 coupon has
	 * asked the cache to verify the stored states.
	 */
	private boolean firstLoad = true;
	/**
	 * Cached states of the type 2 / subtype 1 coupons shown in the current list; it stays null
	 * until updateView runs, which makes saveQuanState and hasUnuploadedQuan return early.
	 */
	private ArrayList<QuanBean> quanBeans;
	private OutQuanStateCache quanStateCache;

	public OrderQuanController(Activity activity, View rootView) {
		super(activity, rootView);
		// The cache is built before initView and model binding, so bind and updateView can query
		// it from the first render.
		quanStateCache = new OutQuanStateCache(activity);
		quanStateCache.setStateListener(this);
	}

	public void setQrSender(QrSender value) {
		qrSender = value;
	}

	public void setReserveInfos(OrderDetailReserveInfo[] value) {
		reserveInfos = value;
	}

	public void setRefundClickListener(RefundClickListener value) {
		refundClickListener = value;
	}

	public static interface RefundClickListener {
		public void onRefundClick(QuanCodeBean quan);
	}

	public static interface QuanActionListener {
		public void onVerified();

		public void onButtonState(boolean isAllUsed, int errcode);
	}

	private QuanActionListener quanActionListener;

	@Override
	protected void initView() {
		expireDateView = (TextView) findViewById(R.id.order_detail_quan_expire_date);
		expireTimeView = (TextView) findViewById(R.id.order_detail_quan_expire_time);
		showMoreView = findViewById(R.id.order_detail_quan_show_more);
		showMoreText = (TextView) findViewById(R.id.show_more_text);
		showMoreArrow = (ImageView) findViewById(R.id.show_more_spin);
		// Only one fixed slot exists, so every code after the first is shown through an inflated
		// extra holder.
		quanItems = new QuanItemHolder[]{
			new QuanItemHolder((ViewGroup) findViewById(R.id.quan0)),
		};
		extraItems = new Vector<OrderQuanController.QuanItemHolder>();
		handler = new Handler();
		countdownTasks = new ConcurrentHashMap<Integer, Runnable>();
		// Resetting firstLoad here makes a re-initialised view verify the cached coupon states
		// again on its next update.
		this.firstLoad = true;
	}

	@Override
	protected void onModelSet() {
		// The sorted copy is what updateView and the click handlers read, so row positions follow
		// the sorted order rather than the raw model order.
		quanCodes = OrderUtils.sortQuanCodes(getModel());
	}

	@Override
	protected void updateView() {

		// With no owning activity, or no codes, the whole section is hidden and any stateListener
		// is told it is empty.
		if (getOwner() == null) {
			setContentVisible(false);
			return;
		}
		final QuanCodeBean[] allQuan = quanCodes;
		if (allQuan == null) {
			setContentVisible(false);
			return;
		}
		setContentVisible(true);

		// Only the first code that has an expired_time decides the shown date and time; codes
		// without one are skipped, and if none has one both labels are hidden.
		String expireDate = findExpireDate(allQuan);
		if (expireDate != null && expireDate.length() > 0) {
			expireDateView.setVisibility(View.VISIBLE);
			expireDateView.setText(BNApplication.instance().getString(R.string.order_quan_expire)
					+ OrderUtils.formatDate(expireDate));
			expireTimeView.setVisibility(View.VISIBLE);
			expireTimeView.setText(OrderUtils.formatTime(expireDate));
		} else {
			expireDateView.setVisibility(View.GONE);
			expireTimeView.setVisibility(View.GONE);
		}

		// Pending countdowns are cancelled before the rows are rebuilt, because they find their
		// row by position and would otherwise update the holder that now sits at that position.
		clearTask();
		for (int i = 0; i < extraItems.size(); ++i) {
			((ViewGroup) getRootView()).removeView(extraItems.get(i).root);
		}
		extraItems.clear();
		LayoutInflater inflater = (LayoutInflater) BNApplication.instance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		int index;
		// The loop counter is kept outside the loop so the later loop can hide the fixed rows that
		// received no code.
		for (index = 0; index < allQuan.length; ++index) {

			if (index < quanItems.length) {
				quanItems[index].root.setVisibility(View.VISIBLE);
				quanItems[index].bind(allQuan[index], index);
			} else {
				QuanItemHolder newItem = new QuanItemHolder(
						(ViewGroup) inflater.inflate(R.layout.order_detail_quan_item, null));
				// Extra rows are inserted at child index index + 3 of the root. For example, with
				// one fixed slot the second code (index 1) is placed at child index 4 and the
				// third at 5, in code order.
				extraItems.add(newItem);
				((ViewGroup) getRootView()).addView(newItem.root, index + 3,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

				newItem.bind(allQuan[index], index);
			}
		}

		// Collects the cached states of all type 2 / subtype 1 codes; codes of other types are
		// skipped, and codes with no cache entry add nothing but still set isP2P.
		quanBeans = new ArrayList<QuanBean>();
		boolean isP2P = false;
		for (int i = 0; i < allQuan.length; i++) {
			QuanCodeBean quan = allQuan[i];
			if (quan.type == null || !quan.type.equals("2") || quan.subType == null
					|| !quan.subType.equals("1")) {
				continue;
			}
			isP2P = true;
			QuanBean localstate = quanStateCache.getCache(dealId, quan.coupon_id);
			if (localstate != null) {
				quanBeans.add(localstate);
			}
		}

		if (isP2P) {
			// Verification runs once per controller; later updates only redispatch the cached
			// states, so the listener is refreshed without a new verification.
			if (firstLoad && !TextUtils.isEmpty(dealId)) {
				firstLoad = false;
				// A code whose coupon_status is "2" needs no local state any more. Its cached
				// entry is removed from both the cache and quanBeans before the remaining states
				// are sent for verification.
				for (int i = 0; i < quanCodes.length; i++) {
					QuanCodeBean quan = quanCodes[i];
					if (quan.type != null && quan.type.equals("2") && quan.subType != null
							&& quan.subType.equals("1") && quan.coupon_status != null
							&& quan.coupon_status.equals("2")) {
						// 已使用的券本地缓存去除
						QuanBean localstate = quanStateCache.getCache(dealId,
								quan.coupon_id);
						if (localstate != null) {
							quanStateCache.removeCache(dealId, quan.coupon_id);
							quanBeans.remove(localstate);
						}
					}
				}
				quanStateCache.verifyCouponList(dealId, quanBeans);
			} else {
				quanStateCache.dispatchStateList(quanBeans);
			}
		}

		// Continues from the number of codes. For example, with zero codes and one fixed slot,
		// that slot is hidden.
		for (; index < quanItems.length; ++index) {
			quanItems[index].root.setVisibility(View.GONE);
		}

		// The toggle only appears when the codes outnumber the fixed slots; its label shows how
		// many rows are hidden, such as 2 for three codes and one slot.
		if (allQuan.length <= quanItems.length) {
			showMoreView.setVisibility(View.GONE);
		} else {
			showMoreView.setVisibility(View.VISIBLE);
			showMoreText.setText(String.format(BNApplication.getInstance().getString(
					R.string.order_quan_show), (allQuan.length - quanItems.length)));
			showMoreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderUtils.trackEventByResIds(R.string.stat_id_CouponDetail_show_more,
							R.string.stat_ext_CouponDetail_show_more);
					showMoreExpanded = !showMoreExpanded;
					updateShowMore();
				}
			});
		}
		// Called in both branches so the extra rows' visibility and the arrow always match
		// showMoreExpanded after a rebuild.
		updateShowMore();
	}

	/**
	 * Sends every state collected by the last updateView or verification, including ones added by
	 * verifyQuan, to the cache's batch verification for this deal.
	 */
	public void saveQuanState() {
		if (quanStateCache == null || TextUtils.isEmpty(dealId) || quanBeans == null) {
			return;
		}
		quanStateCache.verifyInBatches(dealId, quanBeans.toArray(new QuanBean[0]), 1);
	}

	/**
	 * Shows or hides all extra rows together and swaps the arrow and label. When collapsed, the
	 * hidden count is the model length minus the fixed slot count, with a generic label if no
	 * model is set.
	 */
	private void updateShowMore() {
		for (int i = 0; i < extraItems.size(); ++i) {
			extraItems.get(i).root.setVisibility(showMoreExpanded ? View.VISIBLE : View.GONE);
		}

		if (showMoreExpanded) {
			showMoreArrow.setImageDrawable(BNApplication.instance().getResources()
					.getDrawable(R.drawable.icon_arrows_gray_up));
			showMoreText.setText(BNApplication.instance().getString(R.string.order_quan_hide));

		} else {
			showMoreArrow.setImageDrawable(BNApplication.instance().getResources()
					.getDrawable(R.drawable.icon_arrows_gray_down));
			if (getModel() != null) {
				int hiddenQuan = getModel().length - quanItems.length;
				showMoreText.setText(String.format(BNApplication.getInstance().getString(
						R.string.order_quan_show), hiddenQuan));
			} else {
				showMoreText.setText(BNApplication.getInstance().getString(R.string.order_quan_show_lite));
			}
		}
	}

	/**
	 * Cancels pending countdown callbacks and closes any open copy popups, so nothing posts to or
	 * shows over the destroyed screen.
	 */
	public void onDestory() {
		clearTask();
		dismissDialogs();
	}

	/**
	 * Hides the whole root view rather than single rows; stateListener, when set, receives the
	 * inverse of the visibility as its empty flag.
	 */
	private void setContentVisible(boolean visible) {
		getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
		if (stateListener != null) {
			stateListener.setEmpty(!visible);
		}
	}

	/**
	 * Each task is removed from the Handler before the map is cleared, so no countdown tick runs
	 * after this call.
	 */
	private void clearTask() {
		for (Integer pos : countdownTasks.keySet()) {
			Runnable task = countdownTasks.get(pos);
			if (task != null) {
				handler.removeCallbacks(task);
			}
		}
		countdownTasks.clear();
	}

	private void dismissDialogs() {
		for (QuanItemHolder quan : quanItems) {
			if (quan.copyHelper != null) {
				quan.copyHelper.dismiss();
			}
		}
		for (QuanItemHolder quan : extraItems) {
			if (quan.copyHelper != null) {
				quan.copyHelper.dismiss();
			}
		}
	}

	/**
	 * Returns the expired_time of the first non-null code that has one, or null when the array is
	 * null, empty or has no such code.
	 */
	private String findExpireDate(QuanCodeBean[] quanCode) {
		if (quanCode != null) {
			for (int i = 0; i < quanCode.length; i++) {
				if (quanCode[i] != null && quanCode[i].expired_time != null) {
					return quanCode[i].expired_time;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Maps a list position across both holder lists. With one fixed slot, position 0 is that slot,
	 * position 2 is extraItems[1], and a position past the end of extraItems gives null, for
	 * example after a rebuild with fewer codes.
	 */
	private QuanItemHolder getQuanItem(int index) {
		if (index < quanItems.length) {
			return quanItems[index];
		} else if (index - quanItems.length < extraItems.size()) {
			return extraItems.get(index - quanItems.length);
		} else {
			return null;
		}
	}

	/**
	 * Click handler for the send button of an info coupon row; it keeps the row position rather
	 * than the holder, so it reaches whichever holder is at that position when clicked.
	 */
	class SendQrClickListener implements OnClickListener {

		private int position;

		SendQrClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// 汇报短信票码
			OrderUtils.trackEventByResIds(R.string.stat_id_CouponDetail_Msgsend,
					R.string.stat_ext_CouponDetail_Msgsend);
			// Without a sender, a row, or a coupon_id, only a failure toast is shown and no
			// countdown starts.
			QuanItemHolder quan = getQuanItem(position);
			if (qrSender == null || quan == null || quan.quan == null || quan.quan.coupon_id == null) {
				UiUtil.showToast(BNApplication.instance().getString(R.string.order_quan_send_qr_failed));
			} else {
				if (quan != null) {
					// The button shows 30 at once. The first task, posted one second later, shows
					// 29, and each later tick counts down until 0 re-enables the button, about 30
					// seconds in all.
					quan.setCountdown(30);
				}
				Runnable task = new CountdownTask(position, 29);
				countdownTasks.put(position, task);
				handler.postDelayed(task, 1000);
				// The result handler gets the same position, so a failed send can stop this row's
				// countdown and re-enable its button.
				qrSender.sendQr(quan.quan, new SendQrResultHandler(position, quan.quan));
			}
		}

	}

	/**
	 * View holder for one coupon row; it keeps the bound coupon and a lazily created copy popup,
	 * which dismissDialogs closes.
	 */
	class QuanItemHolder {
		TextView codeText;
		TextView passwordText;
		ViewGroup root;
		TextView substoreText;
		TextView reserveDateText;
		TextView statusText;
		TextView refundProgressText;
		Button openButton;
		ImageView arrowView;
		View statusArea;
		View codeArea;
		Button sendQrButton;
		View noCodeView;
		TextView noCodeText;
		QuanCodeBean quan;
		CouponCopyPopup copyHelper;
		/**
		 * X position of the last touch-down on the code text, used to place the copy popup near
		 * the finger.
		 */
		float downX;

		public QuanItemHolder(ViewGroup parent) {
			root = parent;
			codeText = (TextView) root.findViewById(R.id.ticket_code);
			passwordText = (TextView) root.findViewById(R.id.ticket_password);
			substoreText = (TextView) root.findViewById(R.id.reserve_substore);
			reserveDateText = (TextView) root.findViewById(R.id.reserve_date);
			codeArea = root.findViewById(R.id.ticket_code_area);
			noCodeView = root.findViewById(R.id.ticket_no_code);
			noCodeText = (TextView) root.findViewById(R.id.ticket_no_code_text);
			statusText = (TextView) root.findViewById(R.id.status);
			statusArea = root.findViewById(R.id.status_area);
			sendQrButton = (Button) root.findViewById(R.id.send_qr);
			refundProgressText = (TextView) root.findViewById(R.id.quan_refund_status_detail);
			arrowView = (ImageView) root.findViewById(R.id.arrow);
			openButton = (Button) root.findViewById(R.id.quan_open);

			codeText.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records the press position only; returning false leaves the event unconsumed
					// so the long-click listener still fires.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downX = event.getX();
					}
					return false;
				}

			});
			codeText.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The popup is created once per row and reused. It copies the tag value, which
					// bind sets to the undivided code, or the decrypted one, rather than the
					// spaced display text.
					if (copyHelper == null) {
						copyHelper = new CouponCopyPopup(getOwner());
					}
					String value = (String) (v.getTag());
					copyHelper.showPopupBelow(v, downX, value);
					return false;
				}
			});
		}

		/**
		 * Fills the row from one code. Unparsable or missing fields fall back to type 1, status 0,
		 * refund status 0 and expiry 0; with an expiry of 0, any positive server time counts as
		 * past it.
		 */
		public void bind(final QuanCodeBean quanCode, int position) {
			quan = quanCode;
			int type = OrderUtils.parseIntOrDefault(quanCode.type, 1);
			int status = OrderUtils.parseIntOrDefault(quanCode.coupon_status, 0);
			int refundStatus = OrderUtils.parseIntOrDefault(quanCode.refund_status, 0);
			long expiredTime = OrderUtils.parseLongOrDefault(quanCode.expired_time, 0);

			// A type 3 code with no coupon_code has nothing to display, so the row shows a title
			// and status instead of a code.
			if (type == 3 && ValueUtil.isEmpty(quanCode.coupon_code)) { // 信息券
				codeText.setVisibility(View.INVISIBLE);
				passwordText.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
				noCodeView.setVisibility(View.VISIBLE);
				noCodeText.setText(BNApplication.instance().getString(R.string.order_quan_title));
				substoreText.setVisibility(View.GONE);
				reserveDateText.setVisibility(View.GONE);

				// When a refund status produces text, the send button is hidden. Otherwise the row
				// offers sending, and only in that case is its padding left unchanged.
				if (updateStatus(refundStatus, status, expiredTime, true, quanCode.coupon_refund_progress_status)) {
					sendQrButton.setVisibility(View.GONE);
					codeArea.setPadding(0, 0, 0, 0);
					statusArea.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 8), 0, 0);
				} else {
					sendQrButton.setVisibility(View.VISIBLE);
					sendQrButton.setOnClickListener(new SendQrClickListener(position));
				}
			} else {
				noCodeView.setVisibility(View.GONE);
				sendQrButton.setVisibility(View.GONE);
				codeText.setVisibility(View.VISIBLE);

				if (quanCode.coupon_code != null) {
					String code_temp = ValueUtil.split(quanCode.coupon_code, 4, " ");
					codeText.setText(code_temp);
				} else {
					codeText.setText("");
				}

				if (quanCode.coupon_password != null && quanCode.coupon_password.length() != 0) {
					passwordText.setVisibility(View.VISIBLE);
					passwordText.setText(BNApplication.instance().getString(R.string.order_quan_password)
							+ quanCode.coupon_password);
					codeArea.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 8), 0, UiUtil
							.dip2px(BNApplication.instance(), 15));
					statusArea.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 16), 0, 0);
				} else {
					passwordText.setVisibility(View.GONE);
					codeArea.setPadding(0, 0, 0, 0);
					statusArea.setPadding(0, UiUtil.dip2px(BNApplication.instance(), 8), 0, 0);
				}

				// Sets the generic used, not used, expired or refund text first; the type 2 /
				// subtype 1 branch below may overwrite it.
				updateStatus(refundStatus, status, expiredTime, false, quanCode.coupon_refund_progress_status);

				// 门票有预约信息
				if (reserveInfos != null && reserveInfos.length > 0) {
					substoreText.setVisibility(View.VISIBLE);
					reserveDateText.setVisibility(View.VISIBLE);
					substoreText.setText(BNApplication.getInstance().getString(
							R.string.order_quan_reserve_substore, reserveInfos[0].mcName));
					reserveDateText.setText(BNApplication.getInstance().getString(
							R.string.order_quan_reserve_date,
							formatReserveDate(reserveInfos[0].appointTime)));
				} else {
					substoreText.setVisibility(View.GONE);
					reserveDateText.setVisibility(View.GONE);
				}
				openButton.setVisibility(View.GONE);

				// Holds the value that the long-press copy uses; it stays the raw coupon_code
				// unless a branch below decrypts it.
				String tagCode = quanCode.coupon_code;
				if (quanCode.type != null && quanCode.type.equals("2")
						&& quanCode.subType != null && quanCode.subType.equals("1")) {
					statusArea.setPadding(0, 0, 0, 0);
					boolean hasCache = quanStateCache.hasCache(dealId, quanCode.coupon_id);
					if (quanCode.refund_status == null || quanCode.refund_status.equals("0")) {
						// 不显示退款
						if (quanCode.coupon_status != null && quanCode.coupon_status.equals("1") && !hasCache) {
							codeText.setVisibility(View.GONE);
							statusText.setTextColor(Color.GRAY);
							statusText.setText(R.string.order_quan_open_tip);
							arrowView.setVisibility(View.GONE);
							openButton.setVisibility(View.VISIBLE);
							statusArea.setPadding(0, 0, UiUtil.dip2px(BNApplication.instance(), 6), 0);
							if ((DateUtil.serverTimeMillis() / 1000) <= expiredTime) {
								openButton.setTextColor(0xFFFF4978);
								openButton.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										verifyQuan(root, quanCode);
									}
								});
							} else {
								statusText.setText(R.string.order_quan_expired_time);
								statusText.setTextColor(Color.GRAY);
								openButton.setTextColor(Color.GRAY);
							}
						} else if ((quanCode.coupon_status != null && quanCode.coupon_status
								.equals("2")) || hasCache) {
							tagCode = DESEncryptUtils.desDecrypt(quanCode.coupon_code);
							String code_temp = ValueUtil.split(tagCode, 4, " ");
							codeText.setText(code_temp);
							statusText.setTextColor(Color.GRAY);
							statusText.setText(R.string.order_quan_open_use);
						}

					} else {
						// The refund branch always starts with a disabled grey open button and no
						// listener; only a refund status of 2 or 4 can enable it again below.
						final int rstatus = OrderUtils.parseIntOrDefault(quanCode.refund_status, 0);
						codeText.setVisibility(View.GONE);
						openButton.setVisibility(View.VISIBLE);

						openButton.setTextColor(0xffcccccc);
						openButton.setOnClickListener(null);
						statusText.setTextColor(Color.GRAY);

						String statusStr = "";
						int strColor = Color.GRAY;
						if (rstatus == 1) {
							statusStr = BNApplication.instance().getString(R.string.order_quan_status_refunding);
							strColor = BNApplication.instance().getResources().getColor(R.color.order_list_red);
						} else if (rstatus == 3) {
							statusStr = BNApplication.instance().getString(R.string.order_quan_status_refunded);
							strColor = BNApplication.instance().getResources().getColor(R.color.order_list_grey);
						} else if (rstatus == 2) {
							statusStr = BNApplication.instance().getString(R.string.order_quan_status_refund_failed);
							strColor = BNApplication.instance().getResources().getColor(R.color.order_list_red);
						} else if (rstatus == 4) {
							statusStr = BNApplication.instance().getString(R.string.order_quan_status_refund_canceled);
							strColor = BNApplication.instance().getResources().getColor(R.color.order_list_red);
						}

						statusText.setTextColor(strColor);
						statusText.setText(statusStr);

						// 退款中、退款失败、成功、退款取消都允许进入页面
						if (rstatus != 1 && rstatus != 2 && rstatus != 3 && rstatus != 4) {
							statusArea.setEnabled(false);
						} else if ((quanCode.coupon_refund_progress_status >= 1 && quanCode.coupon_refund_progress_status <= 4)
								|| quanCode.coupon_refund_progress_status == 20 || quanCode.coupon_refund_progress_status == 30) {
							arrowView.setVisibility(View.VISIBLE);
							statusArea.setEnabled(true);
							statusArea.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (refundClickListener != null) {
										refundClickListener.onRefundClick(quan);
									}
								}
							});
						} else {
							statusArea.setEnabled(false);
						}

						// 退款失败/退款取消显示二维码
						if (rstatus == 2 || rstatus == 4) {
							if (quanCode.coupon_status != null && quanCode.coupon_status.equals("1")) {
								if (!hasCache) {
									codeText.setVisibility(View.GONE);
									openButton.setVisibility(View.VISIBLE);

									if ((DateUtil.serverTimeMillis() / 1000) <= expiredTime) {
										openButton.setTextColor(0xFFFF4978);
										openButton.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												verifyQuan(root, quanCode);
											}
										});
									} else {
										statusText
												.setText(R.string.order_quan_expired_time);
										statusText.setTextColor(Color.GRAY);
										openButton.setTextColor(Color.GRAY);
									}
								} else {
									openButton.setVisibility(View.GONE);
									codeText.setVisibility(View.VISIBLE);

									tagCode = DESEncryptUtils.desDecrypt(quanCode.coupon_code);
									String code_temp = ValueUtil.split(tagCode, 4, " ");
									codeText.setText(code_temp);
								}
							}
						}
					}
				}

				// The tag is set on every non-info bind, so a reused holder never keeps the
				// previous code's copy value.
				codeText.setTag(tagCode);
			}
		}

		/**
		 * Treats the value as seconds since the epoch and formats it as month-day plus weekday; a
		 * null or non-numeric value yields an empty string.
		 */
		private String formatReserveDate(String from) {
			long time = 0;
			try {
				time = Long.valueOf(from);
			} catch (Exception e) {
				return "";
			}
			return String.format("%s (%s)",
					new SimpleDateFormat("MM-dd", Locale.getDefault())
							.format(new Date(time * 1000)),
					OrderUtils.formatWeekday(from));
		}

		/**
		 * Refund statuses 1, 3, 2 and 4 take precedence. Used and not-used or expired texts apply
		 * only to coded rows. Returns true when a status text was set, which is how info rows
		 * decide whether to hide the send button.
		 */
		private boolean updateStatus(int refundStatus, int status, long expiredDate, boolean isInfoQuan, int quanStatus) {
			String statusStr = "";
			int strColor = BNApplication.instance().getResources().getColor(R.color.order_list_grey);
			boolean showArrow = false;
			if (refundStatus == 1) {
				statusStr = BNApplication.instance().getString(R.string.order_quan_status_refunding);
				strColor = BNApplication.instance().getResources().getColor(R.color.order_list_red);
				showArrow = true;
			} else if (refundStatus == 3) {
				statusStr = BNApplication.instance().getString(R.string.order_quan_status_refunded);
				strColor = BNApplication.instance().getResources().getColor(R.color.order_list_grey);
				showArrow = true;
			} else if (refundStatus == 2) {
				statusStr = BNApplication.instance().getString(R.string.order_quan_status_refund_failed);
				strColor = BNApplication.instance().getResources().getColor(R.color.order_list_red);
				showArrow = true;
			} else if (refundStatus == 4) {
				statusStr = BNApplication.instance().getString(R.string.order_quan_status_refund_canceled);
				strColor = BNApplication.instance().getResources().getColor(R.color.order_list_red);
				showArrow = true;
			} else if (!isInfoQuan && status == 2) {
				statusStr = BNApplication.instance().getString(R.string.order_quan_status_used);
				strColor = BNApplication.instance().getResources().getColor(R.color.order_list_grey);
				showArrow = false;
			} else if (!isInfoQuan && status == 1) {
				// expiredDate is compared in seconds, so server milliseconds are divided by 1000;
				// equal values still count as not expired.
				if ((DateUtil.serverTimeMillis() / 1000) > expiredDate) {
					statusStr = BNApplication.instance().getString(R.string.order_quan_status_expired);
					strColor = BNApplication.instance().getResources().getColor(R.color.order_list_grey);
					showArrow = false;
				} else {
					statusStr = BNApplication.instance().getString(R.string.order_quan_status_not_used);
					strColor = BNApplication.instance().getResources().getColor(R.color.order_list_green);
					showArrow = false;
				}
			}

			if (ValueUtil.isEmpty(statusStr)) {
				statusText.setVisibility(View.GONE);
			} else {
				statusText.setVisibility(View.VISIBLE);
			}
			statusText.setText(statusStr);
			statusText.setTextColor(strColor);
			// The arrow and a clickable status area require both a refund status of 1 to 4 and a
			// progress status of 1 to 4, 20 or 30; otherwise showArrow is forced off.
			if (refundStatus != 1 && refundStatus != 2 && refundStatus != 3 && refundStatus != 4) {
				statusArea.setEnabled(false);
				showArrow = false;
			} else if ((quanStatus >= 1 && quanStatus <= 4)
					|| quanStatus == 20 || quanStatus == 30) {
				statusArea.setEnabled(true);
				statusArea.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (refundClickListener != null) {
							refundClickListener.onRefundClick(quan);
						}
					}
				});
			} else {
				statusArea.setEnabled(false);
				showArrow = false;
			}

			// 设置券推进进度
			if (refundStatus == 1 && refundProgressText != null) {
				if (quanStatus >= 1 && quanStatus <= 4) {
					refundProgressText.setVisibility(View.VISIBLE);
					switch (quanStatus) {
					case 1:
						refundProgressText
								.setText(R.string.order_quan_refund_progress_1);
						break;
					case 2:
						refundProgressText
								.setText(R.string.order_quan_refund_progress_2);
						break;
					case 3:
						refundProgressText
								.setText(R.string.order_quan_refund_progress_3);
						break;
					case 4:
						refundProgressText
								.setText(R.string.order_quan_refund_progress_4);
						break;
					default:
						refundProgressText.setVisibility(View.GONE);
						break;
					}
				} else {
					refundProgressText.setVisibility(View.GONE);
				}
			} else {
				refundProgressText.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
			// between states.
			arrowView.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);

			return !ValueUtil.isEmpty(statusStr);
		}

		/**
		 * Zero or negative values restore the plain, enabled button; positive values disable it
		 * and append the remaining seconds in full-width parentheses.
		 */
		public void setCountdown(int value) {
			if (value <= 0) {
				sendQrButton.setEnabled(true);
				sendQrButton.setText(BNApplication.instance().getString(R.string.order_quan_send_qr));
			} else {
				sendQrButton.setEnabled(false);
				sendQrButton.setText(BNApplication.instance().getString(
						R.string.order_quan_send_qr)
						+ "（" + value + "）");
			}
		}

	}

	/**
	 * One tick of a row's countdown; each run shows its value and schedules the next with one
	 * less, until the value 0 ends the chain.
	 */
	class CountdownTask implements Runnable {
		private int position;
		private int time;

		CountdownTask(int pos, int startTime) {
			position = pos;
			time = startTime;
		}

		@Override
		public void run() {
			// Removing its own entry first and then putting the follow-up task keeps the map
			// pointing at the Runnable that is actually pending, so clearTask and a failed send
			// can cancel it.
			countdownTasks.remove(position);
			QuanItemHolder quan = getQuanItem(position);
			if (quan != null) {
				quan.setCountdown(time);
			}
			if (time > 0) {
				Runnable newTask = new CountdownTask(position, time - 1);
				countdownTasks.put(position, newTask);
				handler.postDelayed(newTask, 1000);
			}
		}
	}

	public static interface QrSender {
		public static interface SendResultCallback {
			public void onResult(boolean success, String msg);
		}

		public void sendQr(QuanCodeBean quanCode, SendResultCallback callback);
	}

	/**
	 * Receives the outcome of one send. On success it builds a message that names the coupon's
	 * mobile number when present; on failure it ends this row's countdown early and shows the
	 * given message.
	 */
	public class SendQrResultHandler implements QrSender.SendResultCallback {
		int position;
		QuanCodeBean quan;

		SendQrResultHandler(int pos, QuanCodeBean q) {
			position = pos;
			quan = q;
		}

		@Override
		public void onResult(boolean success, String msg) {

			if (success) {
				msg = BNApplication.instance().getString(R.string.quan_send_qr_succeed);
				if (quan != null && !ValueUtil.isEmpty(quan.mobile)) {
					msg += BNApplication.instance().getString(R.string.quan_send_qr_succeed_to);
					msg += quan.mobile;
				}
			} else {
				QuanItemHolder quan = getQuanItem(position);
				if (quan != null) {
					// -1 makes setCountdown re-enable the button at once instead of waiting for
					// the countdown to finish.
					quan.setCountdown(-1);
				}
				Runnable task = countdownTasks.get(position);
				handler.removeCallbacks(task);
			}

			if (!ValueUtil.isEmpty(msg)) {
				// Shown only when a message exists, so a failure with an empty message produces no
				// toast.
				i.c(BNApplication.instance(), msg, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Returns true only when the list has at least one type 2 / subtype 1 code and the refreshed
	 * cached states are computed as HASUN_UPLOAD; before updateView has run, it returns false.
	 */
	public boolean hasUnuploadedQuan() {
		if (quanCodes == null) {
			return false;
		}
		if (quanBeans == null) {
			return false;
		}
		// States are refreshed from the cache before they are judged, and the refreshed list
		// replaces quanBeans for later calls.
		quanBeans = quanStateCache.refreshStates(quanBeans);
		
		boolean isP2P = false;
		for (int i = 0; i < quanCodes.length; i++) {
			QuanCodeBean quan = quanCodes[i];
			if (quan.type == null || !quan.type.equals("2") || quan.subType == null
					|| !quan.subType.equals("1")) {
				continue;
			}
			isP2P = true;
			break;
		}
		if (isP2P) {
			QuanState state = quanStateCache.computeStateList(quanBeans);
			if (state == QuanState.HASUN_UPLOAD) {
				return true;
			}
		}
		return false;
	}

	public void setStateListener(QuanActionListener stateListener) {
		this.quanActionListener = stateListener;
	}

	/**
	 * Opens the scratch dialog for a code; nothing happens when the activity fails
	 * UiUtil.checkActivity or the code is empty.
	 */
	public void verifyQuan(View view, final QuanCodeBean quan) {
		final String code = quan.coupon_code;
		final Activity activity = getOwner();
		if (!UiUtil.checkActivity(activity) || TextUtils.isEmpty(code)) {
			return;
		}
		new ScratchDialog(activity, view, code, false).setResultListener(new OnScratchResultListener() {
			@Override
			public void onResult(boolean dimiss) {
				if (dimiss) {
					// Sets result code 101 on the activity once a code is revealed.
					activity.setResult(101);
					QuanCodeBean[] allQuan = quanCodes;
					if (allQuan == null) {
						setContentVisible(false);
						return;
					}
					QuanBean quanBean = new QuanBean(1, quan.coupon_id, quan.order_id, dealId);
					// The reveal is cached before the rows are rebound, so bind sees hasCache as
					// true and shows the decrypted code instead of the open button.
					quanStateCache.saveCache(quanBean);
					// Rebinds in place without rebuilding rows, so countdowns and the show-more
					// state are kept.
					for (int i = 0; i < allQuan.length; i++) {
						if (i < quanItems.length) {
							quanItems[i].bind(allQuan[i], i);
						} else if (i - quanItems.length < extraItems.size()) {
							extraItems.get(i - quanItems.length).bind(allQuan[i], i);
						}
					}
					if (quanBeans != null) {
						quanBeans.add(quanBean);
					}
					// The new state is both sent for verification and, when a listener exists,
					// dispatched before onVerified is called.
					quanStateCache.verifyCoupons(dealId, new QuanBean[] { quanBean });
					if (quanActionListener != null) {
						quanStateCache.dispatchState(new QuanBean[] { quanBean }, 0);
						quanActionListener.onVerified();
					}
				}
			}
		});
	}
	
	@Override
	public void onStateChanged(QuanState state, int errcode) {
		if (quanActionListener != null) {

			quanBeans = quanStateCache.refreshStates(quanBeans);
			if (quanBeans != null) {
				quanBeans.size();
			}
			boolean enableButton = false;
			// Starts as true only when codes exist, so an empty or missing list always reports
			// false.
			if (quanCodes != null && quanCodes.length != 0) {
				enableButton = true;
			}
			if (quanCodes != null) {
				for (int i = 0; i < quanCodes.length; i++) {
					QuanCodeBean quan = quanCodes[i];
					if (quan.type == null || !quan.type.equals("2") || quan.subType == null
							|| !quan.subType.equals("1")) {
						continue;
					}
					boolean match = false;
					if (quanBeans != null) {
						for (int j = 0; j < quanBeans.size(); j++) {
							QuanBean bean = quanBeans.get(j);
							if (bean.code != null && quan.coupon_id != null
									&& bean.code.equals(quan.coupon_id)) {
								match = true;
								break;
							}
						}
					}
					if (!match) {
						enableButton = enableButton && (quan.coupon_status != null && quan.coupon_status.equals("2"));
						continue;
					}
					QuanBean quanBean = quanStateCache.getCache(dealId, quan.coupon_id);
					// A code that matched a state but has no cache entry leaves the flag
					// unchanged.
					if (quanBean != null) {
						enableButton = enableButton && (quanBean.state == 2);
					}
				}
			}
			quanActionListener.onButtonState(enableButton, errcode);
		}
	}

}
