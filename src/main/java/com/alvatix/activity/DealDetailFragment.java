/*
 * Shows one deal's detail page inside a gallery. onCreateView resolves the deal from AreaDatabase,
 * then DealCache, and otherwise through reloadDeal while a DealsListRequest fetches the gallery's
 * next id batch. Once a deal exists, initViews calls getNearestShop to fill the header, the
 * floating buy bar and the countdown, then adds rows chosen by deal type. Type 2 gets ticket
 * wording and no shop rows; type 1 gets refund tags and the merchant phone; type 0 gets promise
 * tags, a nearby shop and packages. A Timer-driven CountdownTask and CountdownHandler run the
 * countdown, which pause, share and destroy stop.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.DealInfoRequest;
import com.alvatix.api.DealsListHandler;
import com.alvatix.api.DealsListRequest;
import com.alvatix.base.ImageCallback;
import com.alvatix.base.ImageLoader2;
import com.alvatix.config.ConfigManager;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.Business;
import com.alvatix.entity.Deal;
import com.alvatix.entity.Deal2;
import com.alvatix.manager.DealCache;
import com.alvatix.thirdparty.GalleryCallback;
import com.alvatix.thirdparty.GalleryScrollView;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.PriceFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class DealDetailFragment extends com.alvatix.activity.BaseDetailFragment implements ImageCallback {

	/**
	 * Computed by toServerTime from dealDetail.endTime. A negative value makes startCountdown send
	 * message 1 to the handler instead of 0.
	 */
	long countdownRemaining;

	/**
	 * Floating copy of the buy bar. getNearestShop inflates it once and adds it hidden; share
	 * removes and nulls it so the next getNearestShop builds a fresh one.
	 */
	View buyFloatView;

	ImageView dealImage;
	/**
	 * Set only for deals other than type 2; while it is null, showDealEnded skips the ended text.
	 */
	TextView soldOutText;

	/**
	 * Leaves context, loaders and location unset; onCreateView then takes the context from the
	 * inflater and builds the gallery helpers when that context is a DealGallery.
	 */
	public DealDetailFragment() { }

	private Timer countdownTimer;
	/**
	 * Height cached by the first onDrawableLoaded, padding included; 0 means not yet measured.
	 */
	private int imageHeight = 0;
	private CountdownTask countdownTask;

	public DealDetailFragment(Context context, long dealId, GalleryCallback galleryHelper,
			PageChangeListener dealLoader, String from, double[] location) {
		super(context);
		this.dealId = dealId;
		this.galleryHelper = galleryHelper;
		this.dealLoader = dealLoader;
		this.fromSource = from;
		this.location = location;
	}

	/**
	 * Screen width minus the horizontal padding of the parent and of the image: 720 px with 10+10
	 * and 5+5 padding gives 690. The image's parent must be a View.
	 */
	private int getImageWidth(ImageView imageView) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View parent = (View) imageView.getParent();
		int scaleWidth = dm.widthPixels - parent.getPaddingLeft() - parent.getPaddingRight()
				- imageView.getPaddingLeft() - imageView.getPaddingRight();
		return scaleWidth;
	}


	/**
	 * Fills price and buy button in one layout. getNearestShop calls this for both the main layout
	 * and the floating bar, and a null layout is skipped.
	 */
	private void bindDealViews(View layout) {
		if (layout == null || dealDetail == null) {
			return;
		}
		Button buyButton = (Button) layout.findViewById(R.id.buy);
		if (dealDetail.type == 2) {
			if (dealDetail.endTime > 0 && countdownRemaining < 0) {
				countdownHandler.sendEmptyMessage(1);
			}
			buyButton.setText(R.string.ticket_buy_now);
		}
		TextView priceText = (TextView) layout.findViewById(R.id.price);
		priceText.getPaint().setFakeBoldText(true);
		if (dealDetail.marketPrice != null) {
			TextView apprizeText = (TextView) layout.findViewById(R.id.appraiseValue);
			apprizeText.setVisibility(View.VISIBLE);
			// The leading slash sits outside the strikethrough, which starts at index 1, so only
			// the formatted market price is struck.
			String appraisePrrice = "/" + PriceFormat.format(dealDetail.marketPrice);
			SpannableString oldPriceSpannable = new SpannableString(appraisePrrice);
			StrikethroughSpan strikespan = new StrikethroughSpan();
			oldPriceSpannable.setSpan(strikespan, 1, appraisePrrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			apprizeText.setText(oldPriceSpannable);
		}
		((TextView) layout.findViewById(R.id.price_value)).setText(PriceFormat.format(dealDetail.price));
		// getString needs the fragment attached. Type 2 stays enabled; other types are disabled
		// when ended or sold out, and the label is picked in the order ended, sold out, buy.
		if (isAdded()) {
			if (dealDetail.type == 2) {
				setButtonState(getBuyButton(layout), true, getString(R.string.ticket_buy_now));
			} else {
				setButtonState(getBuyButton(layout), (!dealDetail.isEnded() && !dealDetail.isSoldOut()),
						getString(dealDetail.isEnded() ? R.string.list_status_label_end_short :
								dealDetail.isSoldOut() ? R.string.order_status_sold_out : R.string.buy_label));
			}
		}
		// Routes buy clicks to onClick, which tells the two bars apart for analytics.
		buyButton.setOnClickListener(this);
	}

	private static void setButtonState(Button button, boolean enabled, String text) {
		if (button != null) {
			button.setEnabled(enabled);
			button.setClickable(enabled);
			button.setText(text);
		}
	}

	/**
	 * Subtracts the configured offset: with endTime 10000 and offset 3000 the result is 7000.
	 */
	private static long toServerTime(long localTime) {
		return localTime - ConfigManager.getInstance().getTimeOffset();
	}

	/**
	 * Returns null when the layout or the deal is missing; setButtonState tolerates that.
	 */
	private Button getBuyButton(View layout) {
		return layout != null && dealDetail != null ? (Button) layout.findViewById(R.id.buy) : null;
	}

	/**
	 * Does nothing unless the deal has a positive endTime. It sends message 1 for a negative
	 * value, otherwise 0, then schedules a new task every second after a one-second delay.
	 */
	private void startCountdown(long countdown) {
		if (dealDetail != null && dealDetail.endTime > 0) {
			if (countdown < 0) {
				countdownHandler.sendEmptyMessage(1);
			} else {
				countdownHandler.sendEmptyMessage(0);
			}
			// Replacing any running timer and task keeps a single countdown going when onResume
			// and getNearestShop both start one.
			if (countdownTimer != null) {
				stopCountdown();
			}
			countdownTimer = new Timer();
			if (countdownTask != null) {
				countdownTask.cancel();
			}
			countdownTask = new CountdownTask(this);
			countdownTimer.schedule(countdownTask, 1000, 1000);
		}
	}

	/**
	 * Shows the ended text on the main row and the floating bar when present, then disables both
	 * buy buttons with the end label; the button part needs the fragment attached for getString.
	 */
	void showDealEnded() {
		if (soldOutText != null) {
			soldOutText.setText("团购已结束");
			soldOutText.setVisibility(View.VISIBLE);
			if (buyFloatView != null) {
				TextView floatEndText = (TextView) buyFloatView.findViewById(R.id.end);
				if (floatEndText != null) {
					floatEndText.setText("团购已结束");
					floatEndText.setVisibility(View.VISIBLE);
				}
			}
		}
		if (isAdded()) {
			setButtonState(getBuyButton(buyFloatView), false, getString(R.string.list_status_label_end));
			setButtonState(getBuyButton(contentView), false, getString(R.string.list_status_label_end));
		}
	}

	/**
	 * Fills the header from dealDetail: countdown value, image, merchant, title, floating bar,
	 * prices, shop rows, badge and sold count. It returns early when there is no deal or no
	 * scrollAll view, before setting dealType.
	 */
	private void getNearestShop() {
		if (dealDetail == null) {
			return;
		}
		if (dealDetail.endTime > 0) {
			countdownRemaining = toServerTime(dealDetail.endTime);
		}
		View layout = contentView.findViewById(R.id.scrollAll);
		if (layout == null) {
			return;
		}
		dealType = dealDetail.type;
		boolean loadImage = ImageLoader2.isAutoLoadEnabled(context);
		if (imageLoader == null) {
			imageLoader = new ImageLoader2();
		}
		imageLoader.load(dealImage, dealDetail.imageUrl, dealDetail.thumbnailUrl, R.drawable.deal_logo_default, loadImage, this);

		TextView merchantName = (TextView) layout.findViewById(R.id.restaurant_name);
		merchantName.setText(dealDetail.merchantName);

		TextView titleText = (TextView) layout.findViewById(R.id.title);
		int pos = 0;
		// Keeps the text after the first '】': for '【A】B' pos is 3 and the title becomes 'B'.
		// Without one, indexOf gives -1, pos 0 and the title stays; a title ending with it is kept
		// whole.
		pos = dealDetail.title != null ? (dealDetail.title.indexOf("】") + 1) : 0;
		String title = (pos > 0 && pos < dealDetail.title.length()) ? dealDetail.title.substring(pos) : dealDetail.title;
		titleText.setText(title);

		TextView sellCountText = (TextView) layout.findViewById(R.id.sold_count);

		// The root view must be a FrameLayout; the bar is added hidden across its full width.
		if (dealDetail != null && buyFloatView == null) {
			buyFloatView = inflater.inflate(R.layout.floating_deal, null);
			if (buyFloatView != null) {
				buyFloatView.setVisibility(View.GONE);
				FrameLayout rootView = (FrameLayout) contentView;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				rootView.addView(buyFloatView, params);
			}
		}
		bindDealViews(layout);
		bindDealViews(buyFloatView);
		if (dealDetail.type == 2) {
			layout.findViewById(R.id.shop_count).setVisibility(View.GONE);
			layout.findViewById(R.id.end).setVisibility(View.GONE);
			layout.findViewById(R.id.shop_name).setVisibility(View.GONE);
		} else {
			soldOutText = (TextView) layout.findViewById(R.id.end);
			layout.findViewById(R.id.shop_all_layout).setVisibility(View.VISIBLE);
			String selectedShop = dealDetail.shopName;
			if (TextUtils.isEmpty(selectedShop)) {
				// With no shop name on the deal, the first name of the shop nearest the current
				// location is used if there is one.
				Business business = dealDetail.findNearestShop(LocationUtil.getLocation());
				if (business != null && business.names != null && business.names.length > 0) {
					selectedShop = business.names[0];
				}
			}
			TextView shopName = (TextView) layout.findViewById(R.id.shop_name);
			if (TextUtils.isEmpty(selectedShop)) {
				shopName.setVisibility(View.GONE);
			} else {
				shopName.setText(selectedShop);
				shopName.setVisibility(View.VISIBLE);
				// Only when there is more than one shop is the total shop count shown next to the
				// name.
				if (dealDetail.shops != null && dealDetail.shops.size() > 1) {
					TextView shopCountTextView = (TextView) layout.findViewById(R.id.shop_count);
					shopCountTextView.setText("等" + dealDetail.shops.size() + "店");
					shopCountTextView.setVisibility(View.VISIBLE);
				}
			}

			ImageView badgeImage = (ImageView) layout.findViewById(R.id.badge);
			// The new tag wins over the promise tag; with neither, the badge keeps its layout
			// state.
			if (dealDetail.isNew()) {
				badgeImage.setImageResource(R.drawable.new_tag);
				badgeImage.setVisibility(View.VISIBLE);
			} else if (dealDetail.isPromised()) {
				badgeImage.setImageResource(R.drawable.promise_tag);
				badgeImage.setVisibility(View.VISIBLE);
			}
			// 开始倒计时
			startCountdown(countdownRemaining);
		}

		sellCountText.setText(dealDetail.soldCount + "人");
		sellCountText.setVisibility(View.VISIBLE);
		initBuyButton();
	}

	/**
	 * A field initializer, so the handler exists before any countdown code sends it messages.
	 */
	CountdownHandler countdownHandler = new CountdownHandler(this);

	/**
	 * Cancels only the timer; startCountdown cancels the old task the next time it runs.
	 */
	final void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private GalleryCallback galleryHelper;
	private PageChangeListener dealLoader;
	private String fromSource;
	private double[] location;

	@Override
	public final void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
			int scaleWidth = getImageWidth(imageView);
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();
			int scaleHeight = oldHeight * scaleWidth / oldWidth;
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.height = scaleHeight + imageView.getPaddingTop() + imageView.getPaddingBottom();
			imageView.setLayoutParams(params);
		}
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Drawable drawable) {
		int scaleHeight;
		if (imageHeight == 0) {
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			int scaleWidth = getImageWidth(imageView);
			scaleHeight = intrinsicHeight * scaleWidth / intrinsicWidth + imageView.getPaddingTop()
					+ imageView.getPaddingBottom();
			imageHeight = scaleHeight;
		} else {
			scaleHeight = imageHeight;
		}
		imageView.setImageDrawable(drawable);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = scaleHeight;
		imageView.setLayoutParams(params);
	}

	@Override
	protected final void initViews() {
		if (dealDetail == null) {
			return;
		}
		getNearestShop();
		if (dealDetail.type == 0) {
			showPromiseTags();
		} else if (dealDetail.type == 1) {
			showRefundTags();
		}
		// Rows that read string resources are added only while the fragment is attached.
		if (!TextUtils.isEmpty(dealDetail.userLimits) && isAdded()) {
			showTextRow(R.id.limits_item, context.getString(R.string.deal_user_limits), dealDetail.userLimits);
		}
		if (!TextUtils.isEmpty(dealDetail.orderMethod) && isAdded()) {
			if (dealType == 2) {
				showTextRow(R.id.activity_item, context.getString(R.string.ticket_order_method),
						dealDetail.orderMethod);
			} else if (dealType == 1) {
				showTextRow(R.id.activity_item, context.getString(R.string.taobao_order_method),
						dealDetail.orderMethod);
			} else {
				showTextRow(R.id.activity_item, context.getString(R.string.order_method),
						dealDetail.orderMethod);
			}
		}
		if (dealDetail.type == 1) {
			showMerchantPhone();
		} else if (dealDetail.type == 0) {
			showNearbyShop(fromSource, location);
			showPackages();
		}
		showRating();
		showReviews();
		showNearbyDeals(this);
	}

	@Override
	protected final boolean isDealValid() {
		return true;
	}

	@Override
	protected final void share() {
		FrameLayout rootView = (FrameLayout) contentView;
		if (rootView != null) {
			rootView.removeView(buyFloatView);
			buyFloatView = null;
		}
		stopCountdown();
		super.share();
	}

	@Override
	public void onClick(View v) {
		// Share buttons go to the base class. Other clicks on a loaded deal log a label by type (1
		// gives pdetail2, 2 gives pdetail3, otherwise pdetail1), tag the contentView button as
		// buy_up and the floating one as buy_float, then open the buy page.
		if (v.getId() == R.id.share_sina || v.getId() == R.id.share_195 || v.getId() == R.id.share_renren) {
			super.onClick(v);
		} else if (dealDetail != null) {
			String contentLabel = "pdetail1_click";
			switch (dealDetail.type) {
			case 1:
				contentLabel = "pdetail2_click";
				break;
			case 2:
				contentLabel = "pdetail3_click";
				break;
			}
			Button headerBuyButton = getBuyButton(buyFloatView);
			Button floatBuyButton = getBuyButton(contentView);
			if (floatBuyButton != null && v.equals(floatBuyButton)) {
				MobclickAgent.onEvent(context, contentLabel, "buy_up");
			} else if (headerBuyButton != null && v.equals(headerBuyButton)) {
				MobclickAgent.onEvent(context, contentLabel, "buy_float");
			}
			openBuyPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		if (this.context == null) {
			this.context = inflater.getContext();
		}
		if (savedInstanceState != null) {
			// Restores the id written by onSaveInstanceState, overriding the one given to the
			// constructor.
			dealId = savedInstanceState.getLong("dealId");
		}
		share();
		contentView = inflater.inflate(R.layout.deal_detail,
				container, false);
		if (dealLoader == null && this.context instanceof com.alvatix.activity.DealGallery) {
			DealGallery gallery = (DealGallery) this.context;
			dealLoader = new PageChangeListener(
					Objects.requireNonNull(gallery));
		}
		if (galleryHelper == null && this.context instanceof DealGallery) {
			DealGallery gallery = (DealGallery) this.context;
			galleryHelper = new PagerCallback(
					Objects.requireNonNull(gallery));
		}
		dealImage = (ImageView) contentView.findViewById(R.id.deal);
		// Sizing from the placeholder fixes imageHeight before any real image arrives.
		onDrawableLoaded(dealImage, dealImage.getResources().getDrawable(R.drawable.deal_logo_default));
		findHeaderViews();

		dealDetail = AreaDatabase.loadDealDetail(context, dealId);
		if (dealDetail == null) {
			Deal2 deal = DealCache.getInstance().getDeal(dealId);
			if (deal != null) {
				dealDetail = new Deal(dealId);
				dealDetail.copyFrom(deal);
				getNearestShop();
			} else if (dealLoader != null) {
				// The progress dialog is created only while the fragment is attached.
				if (progressDialog == null && isAdded()) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(context.getString(R.string.loading));
				}
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				DealGallery gallery = dealLoader.gallery;
				// request the next page of up to 15 deals unless a request is still running
				if (gallery.loadedCount <= gallery.dealIds.size()
						&& (gallery.pendingTask == null || gallery.pendingTask.isCancelled() || gallery.pendingTask.isDone())) {
					// The batch runs from loadedCount to 15 ids further, capped at the list size:
					// loadedCount 30 of 40 ids requests ids 30 to 39. When loadedCount equals the
					// size the batch is empty and nothing is sent.
					long cityId = PrefsHelper.getCityId(PreferenceManager.getDefaultSharedPreferences(gallery));
					List<Long> ids = gallery.dealIds.subList(gallery.loadedCount,
							Math.min(gallery.loadedCount + 15, gallery.dealIds.size()));
					if (ids != null && !ids.isEmpty()) {
						DealsListRequest request = new DealsListRequest(gallery);
						request.setParams(ids, cityId);
						// Storing the task makes later calls skip the request while it is still
						// running.
						gallery.pendingTask = request.executeAsync(new DealsListHandler(ids));
					}
				}
			}
			// Passes the starting intent's from extra when hosted by an Activity, otherwise null.
			reloadDeal(true, context instanceof Activity ? ((Activity) context).getIntent().getStringExtra("from") : null);
		} else {
			initViews();
		}
		GalleryScrollView scrollView = (GalleryScrollView) contentView.findViewById(R.id.scrollAll);
		if (scrollView != null) {
			scrollView.setScrollListener(new DetailScrollListener(this));
		}

		if (dealDetail != null) {
			DealInfoRequest helper = new DealInfoRequest(context);
			helper.setDealId(dealDetail.dealId);
			helper.execute(new DealInfoCallback(this));
		}

		return contentView;
	}

	@Override
	public void onDestroy() {
		// Drops the floating bar and stops the timer before the fragment is destroyed.
		share();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The timer stops while paused; onResume recomputes the remaining time and restarts it.
		stopCountdown();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		// Type 2 deals get no countdown restart here.
		if (dealDetail != null && dealDetail.endTime > 0 && dealDetail.type != 2) {
			countdownRemaining = toServerTime(dealDetail.endTime);
			startCountdown(countdownRemaining);
		}
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView when the fragment is re-created.
		outState.putLong("dealId", dealId);
	}
}
