/*
 * Shows a swipeable detail pager in one of two modes, chosen by an int type read from the
 * launching intent. Types 0, 1 and 2 page through a list of coupons, orders or lucky coupons
 * handed over through the GalleryDataHolder singleton. Any other type pages through deal ids and
 * shows a favorite button. The static start methods fill the intent extras, and one also fills the
 * holder, which onCreate then reads to pick the mode and the adapter. Clicks, the back key and
 * activity results all act on the current page index and that type, and saved state carries the
 * type and the list across recreation.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.R;
import com.alvatix.adapter.CouponDetailPagerAdapter;
import com.alvatix.adapter.DealDetailPagerAdapter;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.data.DealStore;
import com.alvatix.entity.Coupon;
import com.alvatix.entity.Deal;
import com.alvatix.entity.DealDetail;
import com.alvatix.entity.LuckyCoupon;
import com.alvatix.entity.Order;
import com.alvatix.manager.FavoriteManager;
import com.alvatix.manager.GalleryDataHolder;
import com.alvatix.request.RequestManager;
import com.alvatix.task.DealStatusTask;
import com.alvatix.thirdparty.share.ShareHelper;
import com.alvatix.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class DealGallery extends BaseFragmentEffectActivity implements View.OnClickListener {
	/**
	 * Extra key for the name of the screen that opened this one; trackAggregatePv compares it.
	 */
	private static final String PARAM_COME_FROM_KEY = "come_from";
	private static final String ORDER_LIST = "orderlist";
	/**
	 * Keys under which onSaveInstanceState stores the type and the list for types 0 to 2.
	 */
	private static final String TYPE = "type";
	private static final String PDETAIL_CLICK = "pdetail1_click";
	private static final String PDETAIL_CATALOG = "detail_catalog";

	/**
	 * Mode selector read in onCreate: types 0, 1 and 2 use the list adapter, and every other value
	 * uses the deal adapter.
	 */
	private int type;
	int currentIndex;
	/**
	 * Type restored from saved state; initPagerAdapter applies it only when the holder has no
	 * list.
	 */
	private int savedType;
	private long dealId;
	private String curArea;
	private double[] location;
	private String comeFrom;

	private PagerAdapter pagerAdapter = null;
	private String catalogName;
	/**
	 * Ids paged by the deal adapter; filled only in onCreate's default branch, so it stays empty
	 * for types 0 to 2.
	 */
	final ArrayList<Long> dealIds = new ArrayList<Long>();
	Future<?> pendingTask = null;
	int loadedCount;
	private Future<?> pendingRequest;// 正在请求的task
	ProgressBar progressBar;
	private ViewPager viewPager;
	private Button prevButton;
	private Button nextButton;
	private PageChangeListener pageCallback;
	ImageView favoriteIcon;// 收藏按钮
	private TextView titleView;
	/**
	 * List restored from saved state under ORDER_LIST; initPagerAdapter puts it back into the
	 * holder.
	 */
	private Object savedOrderList;
	private boolean fromNotification = false;// 是否从通知栏点击而来.
	private Dialog loginDialog;

	/**
	 * 查询收藏状态
	 * 
	 * @param index
	 */
	private void loadFavoriteState(final int index) {
		// Id 0 sends no request. The local favorite state (1 if the id is in FavoriteManager's
		// set, else 0) goes to both the task and its callback, together with the page index, and
		// the returned future is kept in pendingRequest.
		final long id = dealIds.get(index);
		if (id != 0) {
			final FavoriteManager favoriteManager = FavoriteManager.getInstance();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			final int favoriteState = favoriteManager.getFavoriteIds().contains(dealIds.get(index)) ? 1 : 0;
			final long uid = PrefsHelper.getUserId(sp);
			final String token = PrefsHelper.getToken(sp);
			final DealStatusTask task = new DealStatusTask(this, favoriteState);
			task.setParams(uid, token, id);
			pendingRequest = task.execute(new FavoriteCallback(this, favoriteState, index, favoriteManager));
		}
	}

	private void trackDealEvent(long id, String event, String catalog) {
		// 未指定事件时按团购类型选择事件名
		if (event == null || TextUtils.isEmpty(event)) {
			// With no event name given, the name comes from the deal's kind: kind 1 gives
			// "pdetail2_click", kind 2 gives "pdetail3_click" and any other kind gives
			// PDETAIL_CLICK. A deal not found in DealStore logs nothing. When a name is given the
			// id is never looked up, so callers may pass 0.
			Deal deal = DealStore.getDeal(this, id);
			if (deal == null) {
				return;
			}
			event = PDETAIL_CLICK;
			switch (deal.getKind()) {
			case 1:
				event = "pdetail2_click";
				break;
			case 2:
				event = "pdetail3_click";
				break;
			}
		}
		MobclickAgent.onEvent(DealGallery.this, event, catalog);
	}

	/**
	 * 团购list启动
	 * 
	 * @param context
	 * @param type
	 * @param orderList
	 */
	public static void startWithOrderList(Context context, int type, ArrayList<?> orderList) {
		// The list travels through the singleton holder, not the intent, so only the type is an
		// extra; onSaveInstanceState copies the list into the saved bundle for types 0 to 2.
		GalleryDataHolder.getInstance().data = orderList;
		Intent intent = new Intent(context, com.alvatix.activity.DealGallery.class);
		intent.putExtra("detail_type", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 团购id打开
	 * 
	 * @param context
	 * @param id
	 */
	public static void startByDealId(Context context, long id) {
		// No "detail_type" extra is set, so onCreate falls back to type 10 and pages this single
		// id.
		Intent intent = new Intent(context, com.alvatix.activity.DealGallery.class);
		intent.putExtra("deal_id", id);
		context.startActivity(intent);
	}

	/**
	 * 团购id打开
	 * 
	 * @param context
	 * @param id
	 */
	public static void startByDealIdFrom(Context context, long id, String catalog) {
		Intent intent = new Intent(context, com.alvatix.activity.DealGallery.class);
		intent.putExtra("deal_id", id);
		intent.putExtra("detail_type", 10);
		intent.putExtra(PARAM_COME_FROM_KEY, catalog);
		context.startActivity(intent);
	}

	/**
	 * catalog打开
	 * 
	 * @param context
	 * @param id
	 * @param catalogName
	 * @param type
	 */
	public static void startWithCatalog(Context context, long id, String catalogName, int type) {
		Intent intent = new Intent(context, com.alvatix.activity.DealGallery.class);
		intent.putExtra("deal_id", id);
		// Empty names and negative types are left out, so onCreate keeps its own defaults; a type
		// of -1, for example, opens as type 10.
		if (catalogName != null && !TextUtils.isEmpty(catalogName)) {
			intent.putExtra("cur_catalog_name", catalogName);
		}
		if (type >= 0) {
			intent.putExtra("detail_type", type);
		}
		context.startActivity(intent);
	}

	/**
	 * 地区打开
	 * 
	 * @param context
	 * @param curArea
	 * @param location
	 */
	public static void startWithLocation(Context context, long id, String curArea, double[] location) {
		Intent intent = new Intent(context, com.alvatix.activity.DealGallery.class);
		intent.putExtra("deal_id", id);
		// The area and location are passed on to the deal adapter; the type again defaults to 10.
		intent.putExtra("curArea", curArea);
		intent.putExtra("location", location);
		context.startActivity(intent);
	}

	private void initPagerAdapter() {
		GalleryDataHolder galleryHolder = GalleryDataHolder.getInstance();
		// When the holder's list is null, the list and type saved in onSaveInstanceState are used
		// instead; otherwise the type stays as read from the intent.
		if (galleryHolder.data == null) {
			galleryHolder.data = savedOrderList;
			type = savedType;
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		CouponDetailPagerAdapter temp = new CouponDetailPagerAdapter(DealGallery.this, getSupportFragmentManager(),
				(ArrayList) galleryHolder.data, type);
		pagerAdapter = temp;
		viewPager.setAdapter(pagerAdapter);
	}

	public static void promptLogin(final Context context, String message) {
		Intent intent = new Intent(context, LoginActivity.class);
		((Activity) context).startActivityForResult(intent, 5);
		if (TextUtils.isEmpty(message)) {
			message = context.getString(R.string.login_required);
		}
		ToastUtil.getInstance().show(context, message);
	}

	private void trackAggregatePv(String event) {
		// Only screens that passed that exact name (case ignored) in the come-from extra are
		// counted; a missing extra never matches.
		if ("AggregateDealListActivity".equalsIgnoreCase(comeFrom)) {
			MobclickAgent.onEvent(this, event, "PV");
		}
	}

	public final void finishWithTransition() {
		// Acts only in type 10: prev shows when the current page is not the first, and next shows
		// when it is not the last. Neither button is hidden here. Example: with 3 pages and
		// currentIndex 2, only prev is made visible.
		if (type == 10) {
			if (currentIndex != 0) {
				prevButton.setVisibility(View.VISIBLE);
			}
			if (currentIndex != pagerAdapter.getCount() - 1) {
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// This opens MainActivity once, on key-up, and consumes both key-down and key-up.
			if (fromNotification) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					Intent intent = new Intent(DealGallery.this, MainActivity.class);
					startActivity(intent);
					this.finish();
				}
				return true;
			} else {
				// In type 5 the result tells the caller whether dealId is still a favorite:
				// RESULT_OK if it has left the favorite set, RESULT_CANCELED if it is still in it.
				// The activity finishes on the first back event seen and consumes it.
				if (type == 5) {
					setResult(FavoriteManager.getInstance().getFavoriteIds().contains(dealId) ? RESULT_CANCELED
							: RESULT_OK);
					this.finish();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 2 refreshes orders only in type 0; request 3 refreshes them in any mode that
		// uses the coupon adapter.
		case 2:
			if (type == 0 && resultCode == Activity.RESULT_OK) {
				if (pagerAdapter != null && pagerAdapter instanceof CouponDetailPagerAdapter) {
					CouponDetailPagerAdapter cdPagerAdapter = (CouponDetailPagerAdapter) pagerAdapter;
					cdPagerAdapter.updateOrder();
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK && pagerAdapter instanceof CouponDetailPagerAdapter) {
				CouponDetailPagerAdapter cdPagerAdapter = (CouponDetailPagerAdapter) pagerAdapter;
				cdPagerAdapter.refreshOrder();
			}
			break;
		case 5:
			// 登录返回
			if (resultCode == Activity.RESULT_OK || resultCode == 1) {
				if (pagerAdapter != null && pagerAdapter instanceof DealDetailPagerAdapter) {
					loadFavoriteState(currentIndex);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// Back from a notification always goes to MainActivity first and skips the per-type
			// events below.
			if (fromNotification) {
				Intent intent = new Intent(DealGallery.this, MainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			switch (type) {
			case 0:
				MobclickAgent.onEvent(this, "odetail1_click", "back");
				finish();
				break;
			case 1:
				MobclickAgent.onEvent(this, "odetail2_click", "back");
				finish();
				break;
			case 2:
				MobclickAgent.onEvent(this, "odetail3_click", "back");
				finish();
				break;
			case 5:
				setResult(FavoriteManager.getInstance().getFavoriteIds().contains(dealId) ? RESULT_CANCELED
						: RESULT_OK);
				this.finish();
				break;
			default:
				// With no ids, the back tap is ignored and the activity stays open.
				if (dealIds == null || dealIds.size() == 0) {
					return;
				}
				trackDealEvent(dealIds.get(currentIndex), null, "back");
				finish();
				break;
			}

		} else if (id == R.id.share) {
			// This shadows the dealId field. For types 0 to 2 it is taken from the list item of
			// the current page.
			long dealId = 0;
			switch (type) {
			case 0:
				// The pager's current item indexes the holder list, whose elements must match the
				// cast for this type.
				dealId = ((Coupon) ((ArrayList<?>) GalleryDataHolder.getInstance().data).get(viewPager.getCurrentItem())).dealId;
				MobclickAgent.onEvent(this, "odetail1_click", "share");
				break;
			case 1:
				dealId = ((Order) ((ArrayList<?>) GalleryDataHolder.getInstance().data).get(viewPager.getCurrentItem())).dealId;
				MobclickAgent.onEvent(this, "odetail2_click", "share");
				break;
			case 2:
				dealId = ((LuckyCoupon) ((ArrayList<?>) GalleryDataHolder.getInstance().data).get(viewPager.getCurrentItem())).dealId;
				MobclickAgent.onEvent(this, "odetail3_click", "share");
				break;
			case 5:
				dealId = this.dealId;
				break;
			default:
				dealId = dealIds.get(currentIndex);
				trackDealEvent(dealId, null, "share");
				break;
			}
			// Sharing needs a nonzero id, a detail from DealStore and non-empty share text;
			// without all three, a retry toast is shown and nothing is shared.
			final DealDetail deal = dealId == 0 ? null : DealStore.getDealDetail(this, dealId);

			if (dealId == 0 || deal == null || TextUtils.isEmpty(deal.shareContent)) {

				ToastUtil.getInstance().show(this, "数据获取失败，请刷新后重试");

				return;
			}
			new ShareHelper().share(this, deal.shareContent, null);
		} else if (id == R.id.prev) {
			// Both buttons are bounds-checked, so a tap at either end does nothing.
			if (currentIndex > 0) {
				viewPager.setCurrentItem(currentIndex - 1);
			}
		} else if (id == R.id.next) {
			if (currentIndex < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(currentIndex + 1);
			}
		} else if (id == R.id.favorite) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// A zero user id, a null token or a logged-out flag each counts as not logged in. Any
			// login dialog already showing is dismissed before a new one is built, so at most one
			// is on screen.
			if (PrefsHelper.getUserId(sp) == 0 || PrefsHelper.getToken(sp) == null
					|| !PrefsHelper.isLoggedIn(sp)) {
				// 提示登陆
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.i_please_login).setCancelable(true).setMessage(R.string.please_login)
						.setPositiveButton(R.string.login, new LoginDialogListener(this))
						.setNegativeButton(R.string.cancel, new CancelListener(this));
				loginDialog = builder.create();
				loginDialog.show();
			} else {
				loadFavoriteState(currentIndex);// 查询当前收藏状态;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_view);
		// These saved values are only stored here; the type still comes from the intent, and
		// savedType is used later only if the holder is empty.
		if (savedInstanceState != null) {
			savedOrderList = savedInstanceState.getSerializable(ORDER_LIST);
			savedType = savedInstanceState.getInt(TYPE);
		}
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle paras = intent.getExtras();
			if (paras != null) {
				// Without extras, type keeps its field default of 0 unless a link supplies a deal
				// id, and currentIndex stays 0.
				currentIndex = paras.getInt("cur_index");
				catalogName = paras.getString("cur_catalog_name");
				type = paras.getInt("detail_type", 10);
				dealId = paras.getLong("deal_id");

				curArea = paras.getString("curArea");
				location = paras.getDoubleArray("location");
			}

			Uri data = intent.getData();
			if (data != null) {
				try {
					// A missing or non-numeric "dealid" parameter makes Long.valueOf throw
					// NumberFormatException, which is ignored, so dealId keeps the value from the
					// extras.
					dealId = Long.valueOf(data.getQueryParameter("dealid"));
					if (paras == null) {
						type = 10;
					}
				} catch (NumberFormatException nfe) {
				}
			}
			fromNotification = intent.getBooleanExtra("from_notification", false);
			if (fromNotification) {
				// A launch from a notification sets BuyActivity's static catalog and logs a label
				// chosen by whether a deal id came with it.
				BuyActivity.allCatalog = "recommend";
				if (dealId == 0) {
					MobclickAgent.onEvent(this, "notification_click", "PUSH_ACTIVITY_NOTIFICATION");
				} else {
					MobclickAgent.onEvent(this, "notification_click", "EVERYDAY_NOTIFICATION");
				}
			}
			comeFrom = intent.getStringExtra(PARAM_COME_FROM_KEY);

		}
		titleView = (TextView) findViewById(R.id.title);
		TextView backView;
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		ImageView shareView = (ImageView) findViewById(R.id.share);
		shareView.setOnClickListener(this);
		prevButton = (Button) findViewById(R.id.prev);
		prevButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.imagepager);
		// Types 0 to 2 set a fixed title and catalog name and use the list adapter; type 2 logs no
		// aggregate PV.
		switch (type) {
		case 0:
			titleView.setText("糯米券详情");
			catalogName = "我的糯米券";
			trackAggregatePv("pdetail1_pre");
			initPagerAdapter();
			break;
		case 1:
			trackAggregatePv("pdetail2_pre");
			titleView.setText("邮递单详情");
			catalogName = "我的邮递单";
			initPagerAdapter();
			break;
		case 2:
			titleView.setText("抽奖单详情");
			catalogName = "我的抽奖单";
			initPagerAdapter();
			break;
		default:// 团购详情
			dealIds.clear();
			Bundle extras = getIntent().getExtras();
			Serializable ser = extras != null ? extras.getSerializable("deal_list_id") : null;
			boolean flag = true;
			// A "deal_list_id" list takes precedence over the single dealId; with neither, the
			// launcher is started and this activity finishes.
			if (ser != null && ser instanceof ArrayList) {
				dealIds.addAll((ArrayList<Long>) ser);

			} else if (dealId != 0) {
				dealIds.add(dealId);
			} else {
				startActivity(new Intent(this, AlvatixLauncher.class));
				flag = false;
				finish();
			}
			if (flag) {
				// An empty list passed in "deal_list_id" ends up here and closes the activity with
				// a toast.
				if (dealIds == null || dealIds.size() == 0) {
					Toast.makeText(this, "列表数据错误，请刷新后重试", Toast.LENGTH_SHORT).show();
					finish();
				} else {
				progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				favoriteIcon = (ImageView) findViewById(R.id.favorite);
				favoriteIcon.setVisibility(View.VISIBLE);
				// 查询收藏状态
				if (FavoriteManager.getInstance().getFavoriteIds().contains(dealIds.get(currentIndex))) {
					favoriteIcon.setImageResource(R.drawable.button_favorite_selector_checked);
				} else {
					favoriteIcon.setImageResource(R.drawable.button_favorite_selector);
				}
				favoriteIcon.setOnClickListener(this);
				pageCallback = new PageChangeListener(this);
				PagerCallback callback = new PagerCallback(this);
				pagerAdapter = new DealDetailPagerAdapter(this, getSupportFragmentManager(), dealIds, callback,
						pageCallback, curArea, location);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(pageCallback);
				viewPager.setCurrentItem(currentIndex);
				// the first page's prev and next buttons (the pager tells only a change of page)
				finishWithTransition();
				}
			}
			break;
		}
		// Logged for every type, even when onCreate has already called finish. The event name is
		// given, so the id 0 is never looked up.
		trackDealEvent(0, PDETAIL_CATALOG, catalogName);

	}

	@Override
	protected void onDestroy() {
		// Cancels the requests registered under this activity. The dialog is dismissed so that its
		// window does not outlive the activity.
		RequestManager.getInstance().cancelAll(this);
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume to bracket the analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TYPE, type);
		// Types 0 to 2 save the holder's list for initPagerAdapter. Other types save only the
		// type, because their ids are read from the intent again.
		switch (type) {
		case 0:
			outState.putSerializable(ORDER_LIST, (ArrayList<?>) GalleryDataHolder.getInstance().data);
			break;
		case 1:
			outState.putSerializable(ORDER_LIST, (ArrayList<?>) GalleryDataHolder.getInstance().data);
			break;
		case 2:
			outState.putSerializable(ORDER_LIST, (ArrayList<?>) GalleryDataHolder.getInstance().data);
			break;
		}
	}
}
