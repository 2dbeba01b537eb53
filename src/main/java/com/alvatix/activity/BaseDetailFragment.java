/*
 * Base fragment for deal detail screens. loadDeal turns one of three source kinds into a deal id
 * and reads the stored deal into the shared dealDetail field. reloadDeal refills it through a
 * DealLoadCallbackImpl, either from that stored copy or through DealLoader. The show* methods then
 * fill optional sections of contentView from dealDetail. Subclasses supply initViews and
 * isDealValid, and must set contentView, inflater and context before the show* methods run. Most
 * sections sit in ViewStubs, so each is inflated once and skipped when its stub is gone.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.ImageCallback;
import com.alvatix.base.ImageLoader2;
import com.alvatix.db.AreaDatabase;
import com.alvatix.loader.DealLoadCallback;
import com.alvatix.loader.DealLoader;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.Business;
import com.alvatix.entity.CouponDealSource;
import com.alvatix.entity.Deal;
import com.alvatix.entity.DealSource;
import com.alvatix.entity.GeoLocation;
import com.alvatix.entity.GroupDealSource;
import com.alvatix.entity.LotteryOrder;
import com.alvatix.manager.ActivityCollector;
import com.alvatix.thirdparty.LoadTask;
import com.alvatix.util.ClickTracker;
import com.alvatix.util.DeviceInfo;
import com.alvatix.util.DimenUtil;
import com.alvatix.util.DistanceUtil;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.PriceFormat;

/**
 * Implements OnClickListener only for the tag views that showRefundTags and showPromiseTags wire
 * up; shop, package, review and nearby-deal clicks use separate listener classes that receive this
 * fragment.
 */
public abstract class BaseDetailFragment extends Fragment implements View.OnClickListener{
	
    /**
     * Assigned only by the Context constructor here, yet every lookup, query, loader and intent
     * below uses it, so with the no-argument constructor it must be set before those calls.
     */
    protected Context context;
    /**
     * Values 0, 1 and 2 match the source casts in loadDeal. Value 2 (LotteryOrder source) sends
     * the buy page to JoinLotteryActivity and skips the rating section.
     */
    protected int dealType;
	protected LayoutInflater inflater;
	protected Button bottomButton;
	/**
	 * Read by every show* method; several of them return early when it is null.
	 */
	protected Deal dealDetail;
	public long dealId;
	protected View contentView;
	Handler handler;
	/**
	 * share() does nothing while this is null.
	 */
	LoadTask shareHelper = null;
	
	
	protected ImageLoader2 imageLoader;
	
	View headerView;
	View stubContainer;
	TextView titleView;
	//折叠的其余套餐
	ViewGroup extraGroup;
	View moreItemsView;
	int loadState = 0;
	
	private View.OnClickListener shopDetailClickListener;
	private View.OnClickListener shopNavigateClickListener;
	private View.OnClickListener shopCallClickListener;
	
	protected ProgressDialog progressDialog;
	

	/**
	 * Builds the three shop listeners once, so every inflated shop row and the call button share
	 * the same instances.
	 */
	public BaseDetailFragment(){
		shopDetailClickListener = new ShopDetailClickListener(this);
		shopNavigateClickListener = new ShopNavigateClickListener(this);
		shopCallClickListener = new ShopCallClickListener(this);
	}
	
	/**
	 * Chains to the no-argument constructor so the listeners exist, then keeps the context.
	 */
	public BaseDetailFragment(Context context){
		this();
		this.context = context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Only a context given through the constructor is removed from ActivityCollector; the
        // no-argument constructor leaves it null.
        if(context != null){
        	ActivityCollector.getInstance().removeActivity(context);
        }
	}

	
	protected abstract void initViews();
	protected abstract boolean isDealValid();

	/**
	 * Source must be the class matching dealType: 0 CouponDealSource, 1 GroupDealSource, 2
	 * LotteryOrder; otherwise the cast throws ClassCastException. Any other dealType keeps the
	 * previous dealId, so the query repeats the earlier lookup.
	 */
	public final void loadDeal(int dealType, DealSource source) {
		this.dealType = dealType;
		switch (dealType) {
		case 0:
			this.dealId = ((CouponDealSource) source).id;
			break;
		case 1:
			this.dealId = ((GroupDealSource) source).id;
			break;
		case 2:
			this.dealId = ((LotteryOrder) source).id;
			break;
		}
		this.dealDetail = AreaDatabase.queryDeal(context, dealId);
    }
    
	
	
	/**
	 * Needs findHeaderViews first, since titleView is used here. The button shows only when the
	 * deal names a bottom action.
	 */
	protected void initBuyButton() {
		this.titleView.setOnClickListener(new TitleClickListener(this));
		this.bottomButton = (Button) this.contentView.findViewById(R.id.bottom_btn);
		if ((this.dealDetail == null) || (TextUtils.isEmpty(this.dealDetail.bottomAction))) {
			this.bottomButton.setVisibility(View.GONE);
		} else {
			this.bottomButton.setVisibility(View.VISIBLE);
			this.bottomButton.setOnClickListener(new BuyClickListener(this));
		}
	}

	protected final void findHeaderViews()
	{
		this.headerView = contentView.findViewById(R.id.deal_header);
		this.stubContainer = contentView.findViewById(R.id.stub_container);
		this.titleView = ((TextView)contentView.findViewById(R.id.deal_header_title));
	}

	protected void share() {
		if (shareHelper != null) {
			shareHelper.start();
		}
	}
	
	/**
	 * Always goes through DealLoader, because false skips the stored-deal branch of reloadDeal.
	 */
	protected final void refresh() {
		reloadDeal(false, null);
	}
	/**
	 * With phrase true, a stored deal that already has a shop list is handed to the callback
	 * synchronously as start, success, end, and no loader runs. A stored deal without shops falls
	 * through to a load with the deal id, the city id from default shared preferences and the
	 * method string.
	 */
	protected final void reloadDeal(boolean phrase, String method)
	{
		DealLoadCallback callback = new DealLoadCallbackImpl(this, context);
		if (phrase) {
			Deal d = AreaDatabase.queryDeal(context, this.dealId);
			if ((d != null) && (d.shops != null)) {
				callback.onLoadStart();
				callback.onLoadSuccess(d);
				callback.onLoadEnd();
				return;
			}
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
		long cityId =  PrefsHelper.getCityId(sp);

		DealLoader loader = new DealLoader(this.context);
		loader.load(this.dealId, cityId, method);
		loader.execute(callback);
	}
	
	
	/*
	 * 打开购买界面
	 */
	protected final void openBuyPage() {
		// Nothing opens without a loaded deal.
		if (this.dealDetail != null) {
			Intent intent = new Intent();
			// Type 2 opens JoinLotteryActivity and carries lottery_share only when it is
			// non-empty; every other type opens BuyActivity.
			if (this.dealType == 2) {
				if (!TextUtils.isEmpty(this.dealDetail.lotteryShare)) {
					intent.putExtra("lottery_share", this.dealDetail.lotteryShare);
				}
				intent.setClass(this.context, JoinLotteryActivity.class);
			} else {
				intent.setClass(this.context, BuyActivity.class);
			}
			// The whole deal travels as a Serializable extra under detail, with its id and title
			// also sent as separate extras.
			Bundle b = new Bundle();
			b.putSerializable("detail", this.dealDetail);
			intent.putExtras(b);
			intent.putExtra("dealId", this.dealDetail.dealId);
			intent.putExtra("dealTitle", this.dealDetail.title);
			startActivity(intent);
		}
	}
	

//显示退款标签
	protected final void showRefundTags()
	{
		// -1 marks a tag as absent; when both refund flags are -1 the tag row stays hidden.
		if ((this.dealDetail == null) || ((this.dealDetail.refundAnytime == -1) && (this.dealDetail.refundExpired == -1)))
			return;

		View tabLabel = this.contentView.findViewById(R.id.tab_label);
		tabLabel.setVisibility(View.VISIBLE);

		TextView public1 = (TextView)this.contentView.findViewById(R.id.deal_refund1);
		if (this.dealDetail.refundAnytime != -1) {
			// Flag 1 picks the first icon and any value other than 1 and -1 the second; for
			// example, refundAnytime 0 gets the red icon.
			public1.setCompoundDrawablesWithIntrinsicBounds(this.dealDetail.refundAnytime == 1 ? R.drawable.actionbar_correct : R.drawable.tearm_red, 0, 0, 0);
			public1.setText(R.string.refund_anytime);
			public1.setOnClickListener(this);
		} else {
			public1.setVisibility(View.GONE);
		}

		TextView refund2 = (TextView)this.contentView.findViewById(R.id.deal_refund2);
		if (this.dealDetail.refundExpired != -1) {
			refund2.setCompoundDrawablesWithIntrinsicBounds(this.dealDetail.refundExpired == 1 ? R.drawable.actionbar_security :  R.drawable.terms_gray, 0, 0, 0);	
			refund2.setText(R.string.refund_late);
			refund2.setOnClickListener(this);
		} else {
			refund2.setVisibility(View.GONE);
		}

		// The third tag is only ever made visible here; when flashDelivery is not 1 it keeps the
		// visibility the layout gives it.
		if (this.dealDetail.flashDelivery == 1) {
			TextView refund3 = (TextView)this.contentView.findViewById(R.id.deal_refund3);
			refund3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_flash, 0, 0, 0);
			refund3.setText(R.string.refund_flash);
			refund3.setVisibility(View.VISIBLE);
			refund3.setOnClickListener(this);
		}
	}

	//显示承诺标签
	protected final void showPromiseTags()
	{
		if ((this.dealDetail == null) || ((this.dealDetail.promiseTime == -1) && (this.dealDetail.promiseReceipt == -1)))
			return;

		View tabLabel = this.contentView.findViewById(R.id.tab_label);
		tabLabel.setVisibility(View.VISIBLE);

		// Promise tags reuse the deal_refund1 and deal_refund2 views, so their clicks take the
		// refund branches of onClick.
		TextView promise1 = (TextView)this.contentView.findViewById(R.id.deal_refund1);
		if (this.dealDetail.promiseTime != -1) {
			promise1.setCompoundDrawablesWithIntrinsicBounds(this.dealDetail.promiseTime == 1 ? R.drawable.lock_orange : R.drawable.lock_red, 0, 0, 0);
			// Icon and text switch on the same flag: 1 selects one pair, any other value except -1
			// the other.
			promise1.setText(this.dealDetail.promiseTime == 1 ? R.string.tag_promise_1_time : R.string.tag_promise_otime);
			promise1.setOnClickListener(this);
		} else {
			promise1.setVisibility(View.GONE);
		}

		TextView promise2 = (TextView)this.contentView.findViewById(R.id.deal_refund2);
		if (this.dealDetail.promiseReceipt != -1) {
			promise2.setCompoundDrawablesWithIntrinsicBounds(this.dealDetail.promiseReceipt == 1 ? R.drawable.lock_gray : R.drawable.lock_green, 0, 0, 0);
			promise2.setText(this.dealDetail.promiseReceipt == 1 ? R.string.tab_promise_receipt : R.string.tab_promise_notreceipt);
			promise2.setOnClickListener(this);
		} else {
			promise2.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks the stub up under stubContainer, so findHeaderViews must have run first. When the stub
	 * is not found, for example after an earlier inflate replaced it, nothing is shown.
	 */
	protected final void showTextRow(int stubId, String text1, String text2) {
		ViewStub stub = (ViewStub)this.stubContainer.findViewById(stubId);
		if (stub != null) {
			View v = stub.inflate();
			TextView t1 = (TextView)v.findViewById(R.id.text1);
			TextView t2 = (TextView)v.findViewById(R.id.text2);
			t1.setText(text1);
			t2.setText(text2);
			// setTextIsSelectable exists only from API 11, hence the version check.
			if (PriceFormat.getSdkVersion() >= 11)
				t2.setTextIsSelectable(true);
		}
	}
	
	
//显示附近团购的商家

	protected final void showNearbyShop(String areas, double[] location) {
        // The area label is used only when areas is non-empty and free of the excluded marker
        // words; otherwise the shop nearest the current location is taken and the label is
        // dropped. A two-element location array supplies a reference point for choosing the shop.
        Business shop;

        if ((areas != null) && (!"".equals(areas)) && (!areas.contains("商圈")) && (!"其他".equals(areas)) && (!areas.contains("全线"))) {
        	if (location != null && location.length == 2) {
        		GeoLocation point = LocationUtil.toGeoLocation(location);
        		// A zero latitude or longitude counts as no point, so the current location is used
        		// to choose the shop instead.
        		if (point != null && 0.0 != point.longitude && 0.0 != point.latitude) {
        			if ((this.dealDetail != null) && this.dealDetail.shops != null && !this.dealDetail.shops.isEmpty()) {
        				shop = this.dealDetail.findNearestShop(point);
        			} else {
        				shop = null;
        			}
        		} else {
        			shop = getNearestShop();
        		}
        		// Distance is computed only when both the shop and the current location are known.
        		// It is measured from the current position, not from the passed-in point.
        		if (shop != null && LocationUtil.getCurrentLocation() != null) {
        			GeoLocation shopLocation = LocationUtil.toGeoLocation(new double[] { shop.latitude, shop.longitude });
        			GeoLocation current = LocationUtil.getCurrentLocation();
        			if (shopLocation == null || current == null) {
        				throw new NullPointerException("params must not be null");
        			}
        			if (current == null) {
        				throw new NullPointerException("pt is null");
        			}
        			shop.distance = shopLocation.distanceTo(current.longitude, current.latitude);
        		}
        	} else {
        		shop = getNearestShop();
        		// Clearing areas here means the row below shows no area label.
        		areas = null;
        	}
        } else {
            shop = getNearestShop();
            areas = null;
        }
        
        if (shop == null) {
    		return;
    	}

		// The shop row is inflated once; a missing stub ends the method.
		ViewStub vs = (ViewStub) this.contentView.findViewById(R.id.shop_stub);
		if (vs == null) {
			return;
		}

		View shopRow = vs.inflate();

		TextView name = (TextView) shopRow.findViewById(R.id.shop_name);
		name.setText(shop.name);

		TextView address = (TextView) shopRow.findViewById(R.id.shop_address);
		address.setText(shop.address);

		TextView tv = (TextView) shopRow.findViewById(R.id.nearby);
		tv.setVisibility(View.VISIBLE);
		if (areas != null) {
			tv.setText(areas + "附近");
		}

		tv = (TextView) shopRow.findViewById(R.id.distance);
		// A non-positive distance leaves the layout's distance text in place.
		if (shop.distance > 0)
			tv.setText(DistanceUtil.formatDistance(shop.distance));
		
		name.setText(shop.name);
		View shopInfoView = shopRow.findViewById(R.id.shop_info);
		// The detail listener reads the shop from this view's tag, and the call listener reads the
		// phone number from the call icon's tag.
		shopInfoView.setTag(shop);
		shopInfoView.setOnClickListener(this.shopDetailClickListener);

		ImageView call = (ImageView) shopRow.findViewById(R.id.call);
		call.setOnClickListener(this.shopCallClickListener);
		call.setTag(shop.phone);

		// A parking value of "1" swaps the call icon for a navigation entry tagged with the shop.
		if (shop.parking != null && shop.parking.equals("1")){
			call.setVisibility(View.GONE);
			tv = (TextView) shopRow.findViewById(R.id.shop_parking);
			tv.setVisibility(View.VISIBLE);
			tv.setTag(shop);
			tv.setOnClickListener(this.shopNavigateClickListener);
		}
		
		// A row showing the total shop count is added only when there is more than one shop; for
		// example, 3 shops gives a view-all entry with count 3.
		if ((this.dealDetail.shops != null) && (this.dealDetail.shops.size() > 1)) {
			ViewGroup moreShops = (ViewGroup)shopRow.findViewById(R.id.moreshops);
			View moreView = this.inflater.inflate(R.layout.item_group_detail_address, moreShops, false);
			TextView moreText = (TextView)moreView.findViewById(R.id.text_view);
			moreText.setText(getString(R.string.view_all_shops_count, new Object[] { Integer.valueOf(this.dealDetail.shops.size()) }));

			moreShops.setOnClickListener(new ShopMoreClickListener(this));

			moreShops.addView(moreView);
		}
    }
	
	
	
	
	/**
	 * 显示附近团购
	 */
	protected final void showNearbyDeals(ImageCallback callback) {
		if ((this.dealDetail == null) || (this.dealDetail.nearbyDeals == null)) {
			return;
		}
		// Fewer than four nearby deals hides the section. Otherwise exactly the first four fill
		// the fixed slots deal1 to deal4.
		if ((this.dealDetail.nearbyDeals.size() <= 0) || (this.dealDetail.nearbyDeals.size() < 4)) {
			return;
		}

		ViewStub stub = (ViewStub) this.contentView.findViewById(R.id.nearby_deals_stub);
		if (stub == null) {
			return;
		}
		
		View view = stub.inflate();
		
		TextView nearbyTitle = (TextView) view.findViewById(R.id.section_title);
		nearbyTitle.setText("附近团购");

		Context context = this.context;
		TableLayout deal = (TableLayout) view.findViewById(R.id.nearby_tablelayout);
		// Table height is 80% of the screen width less 25 dp, plus 35 dp, plus the measured title
		// height. Example: width 1080 px where 25 dp is 75 px and 35 dp is 105 px gives newwidth
		// 1005 and tableHeight 804 + 105 = 909, before the title is added.
		DisplayMetrics dm = DeviceInfo.getDisplayMetrics(context);
		if (dm != null) {
			int width = dm.widthPixels;
			int padingLeftRight = DimenUtil.dpToPx(context, 25);
			TextView tableTitle = (TextView) deal.findViewById(R.id.section_title);
			int newwidth = width-padingLeftRight;
			int tableHeight = (int)(newwidth * 0.8) + DimenUtil.dpToPx(context, 35);
			// Measured with an at-most width so the wrapped title height is known before layout.
			tableTitle.measure(View.MeasureSpec.makeMeasureSpec(newwidth, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int height = tableTitle.getMeasuredHeight() + tableHeight;
	        deal.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, height));
		}
		
		View deal1 = null;
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				deal1 = view.findViewById(R.id.deal1);
				break;
			case 1:
				deal1 = view.findViewById(R.id.deal2);
				break;
			case 2:
				deal1 = view.findViewById(R.id.deal3);
				break;
			case 3:
				deal1 = view.findViewById(R.id.deal4);
				break;
			}
			
			// Each slot opens the nearby deal with this id.
			final long id = this.dealDetail.nearbyDeals.get(i).id;

            deal1.setOnClickListener(new NearbyDealClickListener(this, id));
			
            TextView tv = (TextView) deal1.findViewById(R.id.deal_title);
            tv.setText(this.dealDetail.nearbyDeals.get(i).title);

            TextView price = (TextView) deal1.findViewById(R.id.deal_price);
            price.setText("￥" + PriceFormat.format(this.dealDetail.nearbyDeals.get(i).price));

            TextView oldPrice = (TextView) deal1.findViewById(R.id.deal_oldprice);
            // This line prints the raw price values, while the main price above goes through
            // PriceFormat.
            oldPrice.setText("仅售"+ this.dealDetail.nearbyDeals.get(i).price +"元，原价" + this.dealDetail.nearbyDeals.get(i).originalPrice + "元");
            
			ImageView imageView = (ImageView) deal1.findViewById(R.id.deal_image);
			// Whether to fetch images is read for each slot. The loader is created lazily and
			// reused across slots and later calls, with default_image as the placeholder.
			boolean loadImages = ImageLoader2.shouldLoadImage(this.context);
			if (this.imageLoader == null)
				this.imageLoader = new ImageLoader2();

			this.imageLoader.display(imageView,
					this.dealDetail.nearbyDeals.get(i).imageUrl,
					this.dealDetail.nearbyDeals.get(i).imageUrl,
					R.drawable.default_image, loadImages, callback);
		}
	}

	/**
	 * False when the fragment has no activity or its activity is finishing.
	 */
	protected final boolean isActivityAlive() {
		Activity activity = getActivity();
		return (activity != null) && (!activity.isFinishing());
	}

//显示评分
	protected final void showRating()
	{
		// Type 2 deals get no rating section.
		if (this.dealType == 2) {
			return;
		}

		ViewStub ratingContainer = (ViewStub)this.contentView.findViewById(R.id.rating_container);
		if (ratingContainer != null) {
			View ratingArea = ratingContainer.inflate();
			RatingBar ratingBar = (RatingBar)ratingArea.findViewById(R.id.hero_rating);
			// Any exception while setting the rating falls back to zero stars.
			try {
				ratingBar.setRating((float)this.dealDetail.rating);
			} catch (Exception e) {
				ratingBar.setRating(0.0F);
			}
			TextView score = (TextView)ratingArea.findViewById(R.id.hero_rating_score);
			TextView spaceScore = (TextView)ratingArea.findViewById(R.id.hero_space_score);
			ImageView ratingButton = (ImageView)ratingArea.findViewById(R.id.ratingbutton);
			
			// With reviews, the score and count texts are filled and the area opens the rating
			// listener. With none, the score and ratingbutton are hidden, placeholder text is
			// shown and no click listener is set.
			if (this.dealDetail.reviewCount > 0) {
				score.setText(getString(R.string.hero_rating_score, new Object[]{ Double.valueOf(this.dealDetail.rating)}));
				spaceScore.setText(getString(R.string.hero_space_score, new Object[] { Integer.valueOf(this.dealDetail.reviewCount)}));
				ratingArea.setOnClickListener(new RatingClickListener(this));
			} else {
				score.setVisibility(View.GONE);
				spaceScore.setText("暂无评分");
				ratingButton.setVisibility(View.GONE);
			}
		}
	}

//显示商家电话
	protected final void showMerchantPhone()
	{
		// Uses the shop nearest the current location and puts its phone number in the tag read by
		// the call listener; without a shop the button group keeps its layout visibility.
		Business shop = getNearestShop();
		
		if (shop != null) {
			Button callButton = (Button)this.contentView.findViewById(R.id.call_btn);
			View group = this.contentView.findViewById(R.id.call_btn_group);
			group.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.VISIBLE);
			callButton.setText("商家电话：" + shop.phone);
			callButton.setOnClickListener(this.shopCallClickListener);
			callButton.setTag(shop.phone);
		}
	}

//显示团购套餐
	protected final void showPackages()
	{
		ViewStub stub = (ViewStub)this.contentView.findViewById(R.id.package_stub);
		// Requires dealDetail to be set; a missing package list or stub ends the method.
		if ((this.dealDetail.packages == null) || (stub == null)) {
			return;
		}
		int count = this.dealDetail.packages.size();
		if (count == 0) {
			return;
		}
		View packageArea = stub.inflate();

		TextView title = (TextView)packageArea.findViewById(R.id.package_title);
		title.setText(this.dealDetail.packageTitle);

		ViewGroup packages = (ViewGroup)packageArea.findViewById(R.id.packages);

		// Fewer than four packages are all listed. Four or more show the first two and move the
		// rest into extraGroup behind an expander; for example, 5 packages puts indices 0 and 1 in
		// packages and 2, 3 and 4 in extraGroup.
		if (count < 4) {
			addDealItems(packages, 0, count);
		} else {
			this.extraGroup = ((ViewGroup)packageArea.findViewById(R.id.extra_packages));
			int offset = 2;
			addDealItems(packages, 0, offset);
			addDealItems(this.extraGroup, offset, count);
			ViewGroup more = (ViewGroup)packageArea.findViewById(R.id.more);
			// Kept in a field so updateStatus can later change its status icon and text.
			this.moreItemsView = this.inflater.inflate(R.layout.item_group_detail_expand, null);
			this.moreItemsView.setOnClickListener(new MoreItemsClickListener(this));
			more.setVisibility(View.VISIBLE);
			more.addView(this.moreItemsView);
		}
	}
	
	/**
	 * Adds packages from index from up to but not including to, each followed by a one-pixel,
	 * full-width divider; to must not exceed the list size.
	 */
	private void addDealItems(ViewGroup parent, int from, int to) {
		for (int i = from; i < to; i++) {
			final long id = this.dealDetail.packages.get(i).id;
			View v = this.inflater.inflate(R.layout.item_group_detail, null);
			View item = v.findViewById(R.id.item);
			TextView itemTitle = (TextView)v.findViewById(R.id.item_title);
			itemTitle.setText(this.dealDetail.packages.get(i).title);
			TextView itemPrice = (TextView)v.findViewById(R.id.item_price);
			itemPrice.setText("￥" + this.dealDetail.packages.get(i).price);
			item.setOnClickListener(new DealItemClickListener(this, id));
			parent.addView(v);
			View sep = new View(this.context);
			sep.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
			sep.setBackgroundColor(context.getResources().getColor(R.color.list_divider));
			parent.addView(sep);
		}
	}

//显示评论
	protected final void showReviews()
	{
		// Nothing is shown without the stub or with an empty review list.
		ViewStub stub = (ViewStub)this.contentView.findViewById(R.id.comment_container);
		if ((stub == null) || (this.dealDetail == null) || (this.dealDetail.reviews == null) || (this.dealDetail.reviews.size() <= 0)) {
			return;
		}
		View view = stub.inflate();
		ViewGroup reviews = (ViewGroup)view.findViewById(R.id.reviews);
		int count = this.dealDetail.reviews.size();
		for (int i = 0; i < count; i++) {
			View item;
			// At most three reviews are listed; a fourth entry becomes a view-all row showing
			// reviewCount, and the loop stops. Exactly three reviews give no view-all row.
			if (i == 3) {
				item = this.inflater.inflate(R.layout.item_group_detail_more, reviews, false);
				TextView tv = (TextView)item.findViewById(R.id.text_view);
				tv.setText(getString(R.string.view_all_reviews_count, new Object[] { Integer.valueOf(this.dealDetail.reviewCount) }));
				item.setOnClickListener(new ReviewMoreClickListener(this));
				reviews.addView(item);
				break;
			}
			
			item = this.inflater.inflate(R.layout.item_detail_detail_hero_review, reviews, false);
			
			TextView userName = (TextView)item.findViewById(R.id.hero_sum_username);
			userName.setText(this.dealDetail.reviews.get(i).userName);
			RatingBar ratingBar = (RatingBar)item.findViewById(R.id.hero_sum_rating);
			ratingBar.setRating(this.dealDetail.reviews.get(i).rating);
			TextView ratingText = (TextView)item.findViewById(R.id.hero_sum_rating_text);
			ratingText.setText(this.dealDetail.reviews.get(i).content);

			TextView timeText = (TextView)item.findViewById(R.id.hero_sum_time);
			timeText.setText(PriceFormat.formatDate(Long.valueOf(this.dealDetail.reviews.get(i).time).longValue()));
			reviews.addView(item);
		}
	}

	/**
	 * Handles only the three tag views and ignores any other view. Each click is tracked with
	 * isDealValid and dealType, then opens WebViewActivity with show set to 100 plus a title and
	 * page.
	 */
	@Override
	public void onClick(View v)
	{
		
		if (v.getId() == R.id.deal_refund1)
		{
			ClickTracker.track(context, isDealValid(), dealType, "refund1");
			Intent itelt = new Intent(this.context, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("show", 100);
			// For the first two tags, dealType 1 selects a different title and page than the other
			// types; the third tag has one fixed page.
			if (dealType == 1) {
				bundle.putString("web_view_title", "先行赔付说明");
				bundle.putString("web_view_url", "http://www.deals.example/views/event/refund_rule/refund_rule_three.html");
			}
			else
			{
				bundle.putString("web_view_title", "随时退款说明");
				bundle.putString("web_view_url", "http://m.deals.example/deal/serviceNote?client=android&hoff=1&foff=1#a&version=3.3.0&apiver=3.3.0");
			}
			itelt.putExtras(bundle);
			startActivity(itelt);
		}
		else if (v.getId() == R.id.deal_refund2)
		{
			ClickTracker.track(context, isDealValid(), dealType, "refund2");
			Intent itelt = new Intent(this.context, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("show", 100);
			if (dealType == 1) {
				bundle.putString("web_view_title", "假一赔一说明");
				bundle.putString("web_view_url", "http://www.deals.example/views/event/refund_rule/refund_rule_four.html");
			}
			else
			{
				bundle.putString("web_view_title", "过期退款说明");
				bundle.putString("web_view_url", "http://m.deals.example/deal/serviceNote?client=android&hoff=1&foff=1&version=3.3.0&apiver=3.3.0");
			}
			
			itelt.putExtras(bundle);
			startActivity(itelt);
		}
		else if (v.getId() == R.id.deal_refund3)
		{
			ClickTracker.track(context, isDealValid(), dealType, "refund3");
			Intent itelt = new Intent(this.context, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("show", 100);
			bundle.putString("web_view_title", "闪电发货说明");
			bundle.putString("web_view_url", "http://www.deals.example/views/event/refund_rule/refund_rule_five.html");
			itelt.putExtras(bundle);
			startActivity(itelt);
		}
	}
	
	/**
	 * Returns null without a deal or shops; otherwise the deal picks the shop closest to the
	 * current location.
	 */
	private Business getNearestShop() {
		Business shop = null;

		if ((this.dealDetail != null) && this.dealDetail.shops != null
				&& !this.dealDetail.shops.isEmpty()) {
			GeoLocation location = LocationUtil.getCurrentLocation();
			shop = this.dealDetail.findNearestShop(location);
		}

		return shop;
	}
	
	/**
	 * 根据status做出未使用及已使用界面
	 */
	public final void updateStatus(int status) {
		
		// Acts only after showPackages built the expander, which needs four or more packages.
		// Status 0 and 1 set the unused and used look; any other value changes nothing.
		if (this.moreItemsView != null) {
			ImageView statusImageView = (ImageView) this.moreItemsView.findViewById(R.id.card_status_image);
			TextView statusTextView = (TextView) this.moreItemsView.findViewById(R.id.card_status_text);
			if (status == 0) {
				statusImageView.setBackgroundResource(R.drawable.icon_order_unused);
				statusTextView.setText(R.string.deal_info_notused);
			} else if (status == 1) {
				statusImageView.setBackgroundResource(R.drawable.icon_order_used);
				statusTextView.setText(R.string.deal_info_used);
			}
		}
	}	
}
