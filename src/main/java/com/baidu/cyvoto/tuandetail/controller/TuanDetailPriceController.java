/*
 * Renders a deal's price block from the rush_buy part of a TuanBean: the current price, an
 * optional discount price with the struck-through group price, the market price, promotion tags, a
 * reservation tip and a countdown banner. initView finds the fixed views and makes the tip area
 * open a promotion dialog. updateView decides from rush_buy's fields which parts are visible, and
 * inflates the reservation-tip and countdown stubs the first time they are needed. rushBuy is
 * cached by updateView and read later by the dialog and the member-level lookup, so both see the
 * model of the last update.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.GrouponDetailAutoWrapLayout;
import com.baidu.cyvoto.groupondetail.widget.PromoInfoDialog;
import com.baidu.cyvoto.tuandetail.ActivityTag;
import com.baidu.cyvoto.tuandetail.RushBuy;
import com.baidu.cyvoto.tuandetail.TuanBean;
import com.baidu.cyvoto.view.FeatureBrandsCountdownView;
import com.alvatix.R;

public class TuanDetailPriceController extends ViewControllerBase<TuanBean> {

	/**
	 * 货币图标
	 */
	private TextView moneyIconView;

	/**
	 * 门市价格
	 */
	private TextView marketPriceText;
	
	/**
	 * 商品价格
	 */
	private TextView priceText;
	
	/**
	 * 原价，只有显示favour的时候才显示
	 */
	private TextView originalPriceText; 
	
	/**
	 * 团购价标签
	 */
	private TextView priceLabelText;

	/**
	 * Both stay null until a model with reservation text inflates the reserve_tip stub.
	 */
	private TextView reserveTipText;
	private View reserveTipView;
	
	/**
	 * 活动倒计时
	 */
	private FeatureBrandsCountdownView countdownView;

	/**
	 * Set by each updateView; it stays null before the first update and is null when the model has
	 * no rush_buy.
	 */
	private RushBuy rushBuy;
	private GrouponDetailAutoWrapLayout promoTagLayout;
	private View tipParentView;//提示部分
	private View tipBottomLineView;//提示部分下面的分隔线
	private PromoInfoDialog preferentialDialog;//优惠对话框

	public TuanDetailPriceController(Activity owner, View rootView) {
		super(owner, rootView);
	}
	
	@Override
	protected void initView() {
		moneyIconView = (TextView) findViewById(R.id.moneyIconNew); 
		marketPriceText = (TextView) findViewById(R.id.shoppingcart_promo_price);
		priceText = (TextView) findViewById(R.id.txtMoneyCountsNew);
		originalPriceText = (TextView) findViewById(R.id.originalPriceNew);
		priceLabelText = (TextView) findViewById(R.id.promo_price_label);
		tipParentView = findViewById(R.id.tipParentNew);
		// This single listener reads rushBuy when the tap happens, not when the listener is set
		// up.
		tipParentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPreferentialDialog(v);
				//客户端埋点
				BNApplication.getInstance().statisticsService()
							.onEvent("dealdetail_preferential", 
									BNApplication.getInstance().getString(R.string.dealdetail_preferential), 
									null, null);
			}
		});
		promoTagLayout = (GrouponDetailAutoWrapLayout) findViewById(R.id.privilegeTipParentNew);
		// 5 dp between wrapped rows of tags, converted to pixels for the current device.
		int spacingVertical = UiUtil.dip2px(BNApplication.getInstance(), 5);
		promoTagLayout.setViewSpacingVertical(spacingVertical);
		tipBottomLineView = findViewById(R.id.privilegeTipBottomLineNew);
	}

	@Override
	protected void updateView() {
		if (this.getOwner() == null) {
			if (getRootView() != null) {
				getRootView().setVisibility(View.GONE);
			}
			return;
		}
		
		// A model without rush_buy hides the whole price block, and rushBuy is left null.
		rushBuy = getModel().rush_buy;
		if (rushBuy == null) {
			if (getRootView() != null) {
				getRootView().setVisibility(View.GONE);
			}
			return;
		}
		
		// 有优惠价时同时显示划线的团购价
		if ((rushBuy.favour_info != null) && (rushBuy.favour_info.favour_price > 0) 
				&& !ValueUtil.isEmpty(rushBuy.favour_info.favour_id) && rushBuy.favour_info.favour_id.length()>0) {
			originalPriceText.setVisibility(View.VISIBLE);//组优惠的时候原价可见
			priceLabelText.setText(TextUtils.isEmpty(rushBuy.favour_info.priceText)?"优惠价":rushBuy.favour_info.priceText);
			priceLabelText.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.groupon_detail_new_alvatix_red));
			setNormalPrice(rushBuy.favour_info.favour_price, priceText);
			setFavourPrice(rushBuy.current_price, "团购价", originalPriceText);
		} else {
			originalPriceText.setVisibility(View.GONE);
			priceLabelText.setText("团购价");
			priceLabelText.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.groupon_detail_new_alvatix_gray));
			setNormalPrice(rushBuy.current_price, priceText);
		}
		
		setMarketPrice(rushBuy.market_price, "门市价", marketPriceText);
		
		// Counts the sections shown under the prices (tags and reservation tip); the divider
		// appears if at least one of them is shown.
		int promoCount = 0;

		if ((rushBuy.favour_info != null) && (rushBuy.favour_info.activityTags != null)
				&& (rushBuy.favour_info.activityTags.length != 0)) {
			tipParentView.setVisibility(View.VISIBLE);
			promoCount++;
			// Old tags are removed first so that repeated updates do not pile tags on top of each
			// other.
			promoTagLayout.removeAllViews();
			ActivityTag[] activities = rushBuy.favour_info.activityTags;
			addPromoTags(activities);
		} else {
			tipParentView.setVisibility(View.GONE);
		}
		//有预约提示文本时，添加提示layout
		if (rushBuy.reserve_info != null && rushBuy.reserve_info.text != null && rushBuy.reserve_info.text.length > 0) {
			if (reserveTipView == null) {
				reserveTipView = ((ViewStub) findViewById(R.id.reserve_tip)).inflate();
				reserveTipText = (TextView) reserveTipView.findViewById(R.id.reserveTipNew);
			}
			reserveTipView.setVisibility(View.VISIBLE);
			promoCount++;
			String reserveTipStr = "";
			// The text pieces are joined with no separator and then passed through
			// ValueUtil.ToDBC.
			for (int i=0; i<rushBuy.reserve_info.text.length; i++) {
				reserveTipStr += rushBuy.reserve_info.text[i];
			}
			reserveTipText.setText(ValueUtil.ToDBC(reserveTipStr));
		} else {
			if (reserveTipView != null) {
				reserveTipView.setVisibility(View.GONE);
			}
		}
		if (promoCount > 0) {
			tipBottomLineView.setVisibility(View.VISIBLE);
		} else {
			tipBottomLineView.setVisibility(View.GONE);
		}
		// The countdown needs top_info, a positive marketing price, an activity_id and a network
		// connection. It also needs either no membership card or a member_status other than 1.
		if (rushBuy.top_info != null && rushBuy.getMarketingPrice()>0
				&& !TextUtils.isEmpty(rushBuy.top_info.activity_id) 
				&& NetworkUtil.isOnline(BNApplication.getInstance())
				&& (rushBuy.getMembershipCard() == null || rushBuy.getMembershipCard().member_status != 1)) {//开通了超级会员就不显示此浮层。
			if (countdownView == null) {
				countdownView = (FeatureBrandsCountdownView) ((ViewStub) findViewById(R.id.activity_countdown)).inflate();
			}
			countdownView.setVisibility(View.VISIBLE);
			// When back text is present, the view gets that text and initData gets null instead of
			// top_info.
			if (rushBuy.hasBackText()) {
				countdownView.setBackText(rushBuy.top_info.back_text);
				countdownView.initData(null);
			} else {
				countdownView.initData(rushBuy.top_info);
			}
		} else {
			if (countdownView != null) {
				countdownView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is included to keep the text smooth.
	 * This method never sets VISIBLE itself; updateView does that first. A negative value hides
	 * the view with INVISIBLE, so its space is kept.
	 */
	private void setFavourPrice(int valRaw, String prefixText, TextView targetTxtView){
		if (valRaw >= 0) {
			targetTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getOwner()
					.getResources().getDimensionPixelSize(R.dimen.tuan_detail_money_count_favour_size));
			targetTxtView.setText(prefixText + ValueUtil.removeFloatZero(valRaw));
			targetTxtView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			targetTxtView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Unlike the other two setters, this one sets VISIBLE again, so a price hidden by an earlier
	 * negative value comes back.
	 */
	private void setNormalPrice( int valRaw, TextView targetTxtView) {
		if (valRaw >= 0) {
			targetTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getOwner()
					.getResources().getDimensionPixelSize(R.dimen.tuan_detail_money_count_normal_size));
			targetTxtView.setText(ValueUtil.removeFloatZero(valRaw));
			targetTxtView.setVisibility(View.VISIBLE);
		} else {
			targetTxtView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses the same small size and label-prefix format as the struck-through price, but without
	 * the strike-through.
	 */
	private void setMarketPrice( int valRaw, String prefixText, TextView targetTxtView) {
		if (valRaw >= 0) {
			targetTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getOwner()
					.getResources().getDimensionPixelSize(R.dimen.tuan_detail_money_count_favour_size));
			targetTxtView.setText(prefixText + ValueUtil.removeFloatZero(valRaw));
		} else {
			targetTxtView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The dialog is created once, and its activity list is set each time it is shown. favour_info is
	 * non-null here because the tip view is visible only when favour_info has tags.
	 */
	private void showPreferentialDialog(View v) {
		if(preferentialDialog == null){
			preferentialDialog = new PromoInfoDialog(getOwner());
		}
		if(rushBuy != null){
			preferentialDialog.setActivities(rushBuy.favour_info.allActivity);
		}
		preferentialDialog.showDialog();
	}

	/**
	 * Tags with favourType 11 or 12 use the VIP layout, with an icon for the member's level. Any
	 * other type becomes a plain red 9 sp text on the promo background. Every tag is 16 dp high
	 * and as wide as its content.
	 */
	private void addPromoTags(ActivityTag[] activities){
		for(int i=0; i<activities.length; i++){
			if (activities[i].favourType != 11 && activities[i].favourType != 12) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dip2px(BNApplication.getInstance(), 16));
				TextView textView = new TextView(BNApplication.getInstance());
				textView.setTextSize(9);
				textView.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.groupon_detail_new_alvatix_red));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(
						UiUtil.dip2px(BNApplication.getInstance(), 2.5f), 0, 
						UiUtil.dip2px(BNApplication.getInstance(), 2.5f), 0);
				textView.setBackgroundResource(R.drawable.groupon_detail_promo_bg);
				textView.setText(activities[i].text);
				promoTagLayout.addView(textView, params);
			} else {
				View vipItem = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.groupon_detail_promo_label_with_vip, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dip2px(BNApplication.getInstance(), 16));
				ImageView vipLabel = (ImageView) vipItem.findViewById(R.id.vip_label);
				vipLabel.setImageResource(getVipIconRes(getMemberLevel()));

				TextView promoName = (TextView) vipItem.findViewById(R.id.promo_name);
				promoName.setText(activities[i].text);
				promoTagLayout.addView(vipItem, params);
			}
		}
	}

	/**
	 * Levels 1 to 4 map to their own drawables; 0 or any other level falls back to the generic vip
	 * icon. The parameter is reused to hold the result.
	 */
	private int getVipIconRes(int level) {
		switch (level) {
		case 1:
			level = R.drawable.vip1;
			break;
		case 2:
			level = R.drawable.vip2;
			break;
		case 3:
			level = R.drawable.vip3;
			break;
		case 4:
			level = R.drawable.vip4;
			break;
		default:
			level = R.drawable.vip;
			break;
		}
		return level;
	}

	/**
	 * Reads rushBuy, so it relies on updateView having set it. Without a membership card the level
	 * is 0, which getVipIconRes turns into the generic icon.
	 */
	private int getMemberLevel() {
		int level = 0;
		if (rushBuy.getMembershipCard() != null) {
			level = rushBuy.getMembershipCard().memberLevel;
		}
		return level;
	}

}
