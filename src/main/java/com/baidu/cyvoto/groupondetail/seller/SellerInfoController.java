/*
 * Shows the merchant block on a deal detail page and routes taps on it. initView looks up the
 * child views and attaches one shared listener; it must run before updateView, which uses those
 * views. updateView reads the MerchantInfo model and stores it in merchantInfo. When there is
 * nothing to show, it hides the whole block and reports empty to stateListener; otherwise it fills
 * the name, address, distance, store count, phone state and area tag. The listener reads the
 * stored merchantInfo, so a tap before a successful update only shows a toast. Taps lead to
 * ACTION_VIEW intents with custom-scheme URIs, a phone call or a redirect helper.
 */
package com.baidu.cyvoto.groupondetail.seller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.merchant.link.ShopDetailUrlBuilder;
import com.baidu.cyvoto.tuandetail.MerchantInfo;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.alvatix.R;

/**
 * 商家信息控制器
 */
public class SellerInfoController extends ViewControllerBase<MerchantInfo> {

	/**
	 * Assigned from getModel() in updateView once an owner activity exists. It may hold null,
	 * which the click listener checks first.
	 */
	private MerchantInfo merchantInfo;
	private LinearLayout rootLayout;
	private RelativeLayout basicInfoLayout;
	private ImageView connectWiFiButton;
	private ImageView phoneButton;
	/**
	 * The layout's own phone icon. It is kept so updateView can restore it after switching to the
	 * gray icon for a merchant with no phone number.
	 */
	private Drawable phoneDrawable;
	private RelativeLayout shareWiFiLayout;
	private TextView sellerNameView;
	private TextView addressView;
	private TextView tagView;
	private TextView distanceView;
	private TextView storeCountView;
	private View contentLineView;
	private View verticalLineView;
	private View shareWiFiLineView;
	private View.OnClickListener mOnClickListener;

	public SellerInfoController(Activity activity, View rootView) {
		super(activity, rootView);
	}

	@Override
	protected void initView() {

		rootLayout = (LinearLayout) getRootView();

		tagView = (TextView) findViewById(R.id.sellerTagNew);
		distanceView = (TextView) findViewById(R.id.distanceNew);
		addressView = (TextView) findViewById(R.id.sellerAddressNew);
		storeCountView = (TextView) findViewById(R.id.groupon_detail_seller_info_store_count);
		contentLineView = findViewById(R.id.sellerContentLineNew);
		basicInfoLayout = (RelativeLayout) findViewById(R.id.sellerBasicInfoClk);
		phoneButton = (ImageView) findViewById(R.id.groupon_detail_seller_info_phone);
		phoneDrawable = phoneButton.getDrawable();
		sellerNameView = (TextView) findViewById(R.id.sellerNameNew);
		verticalLineView = findViewById(R.id.vertical2New);
		shareWiFiLayout = (RelativeLayout) findViewById(R.id.shareWiFiParentNew);
		shareWiFiLineView = findViewById(R.id.shareWiFiLineNew);
		connectWiFiButton = (ImageView) findViewById(R.id.connectWiFiNew);
		// One listener serves all the clickable views and dispatches on the view id. A null
		// merchantInfo stops every case with a toast.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (merchantInfo == null) {
					Toast.makeText(BNApplication.getInstance(), "数据异常，请回退页面重试", Toast.LENGTH_SHORT).show();
					return;
				}
				switch (v.getId()) {
				// A non-empty seller schema URL takes priority and goes through UiUtil.redirect.
				// Otherwise a shop URL is built from seller_id, deal_id and s, but only when
				// deal_id is present. With neither, the tap only records the statistics events.
				case R.id.sellerBasicInfoClk:
					BNApplication.getInstance().statisticsService()
							.onEvent(BNApplication.getInstance()
                                    .getString(R.string.stat_id_dealdetail_poidetail)
									, BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_poidetail), null, null);
					BNApplication.getInstance().statisticsService()
							.onCtagCookie(getOwner(), "detail","add", merchantInfo.seller_id, null);
					if (!TextUtils.isEmpty(merchantInfo.getSellerSchemaUrl())) {
						UiUtil.redirect(getOwner(),
								merchantInfo.getSellerSchemaUrl());
					} else if (!ValueUtil.isEmpty(merchantInfo.deal_id)) {
						String url = ShopDetailUrlBuilder.buildShopDetailUrl(
								merchantInfo.seller_id, merchantInfo.deal_id,
								merchantInfo.s);
						getOwner().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
					}
					break;
				// Action code 4 and the ctag event are sent only when statisticsListener is set.
				// The call is placed only when a phone number exists; this is the same condition
				// updateView uses to enable the button.
				case R.id.groupon_detail_seller_info_phone:// 电话
					if (statisticsListener != null) {
						statisticsListener.onAction(4, null);
						// **************统计接口*****************************//
						BNApplication.getInstance().statisticsService()
								.onCtagCookie(getOwner(), "detail","phone", merchantInfo.deal_id, null);
					}
					if (merchantInfo.seller_list != null
							&& !ValueUtil
									.isEmpty(merchantInfo.seller_list.seller_phone)) {
						UiUtil.makeCall(getOwner(),
								merchantInfo.seller_list.seller_phone);
					}
					break;
				// The WiFi button only reports action code 19 and opens nothing.
				case R.id.connectWiFiNew: //wifi
					if (statisticsListener != null) {
						statisticsListener.onAction(19, null);
					}
					break;
				// Opens the branch list for the deal. Both branches build the same query, leaving
				// s and shopid empty when missing, and nothing opens without a city_id. deal_type
				// 6 adds source=bookpreview before detail_cityid. Example: deal_id 12 and city_id
				// 1 with no s or seller_id give
				// branchofficelist?tuanid=12&cityid=1&s=&shopid=&detail_cityid=1.
				case R.id.groupon_detail_seller_info_store_count:
					if (statisticsListener != null) {
						statisticsListener.onAction(3, null);
					}
					switch(merchantInfo.deal_type){
					case 6:
						if (!ValueUtil.isEmpty(merchantInfo.city_id)) {
							StringBuilder schemaUrl;
							if (!ValueUtil.isEmpty(merchantInfo.s)) {
								schemaUrl = new StringBuilder("cyvoto://branchofficelist?tuanid=")
										.append(merchantInfo.deal_id)
										.append("&cityid=")
										.append(merchantInfo.city_id)
										.append("&s=")
										.append(merchantInfo.s);
							} else {
								schemaUrl = new StringBuilder("cyvoto://branchofficelist?tuanid=")
								.append(merchantInfo.deal_id)
								.append("&cityid=")
								.append(merchantInfo.city_id)
								.append("&s=");
							}
				
							if (!ValueUtil.isEmpty(merchantInfo.seller_id)) {
								schemaUrl.append("&shopid=").append(
										merchantInfo.seller_id);
							}else{
								schemaUrl.append("&shopid=");
							}
							// 标记来源为预售
							schemaUrl.append("&source=bookpreview");
							schemaUrl.append("&detail_cityid=").append(merchantInfo.city_id);
							getOwner().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(schemaUrl.toString())));
						}
						break;
					default:
						
						if (!ValueUtil.isEmpty(merchantInfo.city_id)) {
							StringBuilder schemaUrl;
							if (!ValueUtil.isEmpty(merchantInfo.s)) {
								schemaUrl = new StringBuilder("cyvoto://branchofficelist?tuanid=")
										.append(merchantInfo.deal_id)
										.append("&cityid=")
										.append(merchantInfo.city_id)
										.append("&s=")
										.append(merchantInfo.s);
							} else {
								schemaUrl = new StringBuilder("cyvoto://branchofficelist?tuanid=")
								.append(merchantInfo.deal_id)
								.append("&cityid=")
								.append(merchantInfo.city_id)
								.append("&s=");
							}
				
							if (!ValueUtil.isEmpty(merchantInfo.seller_id)) {
								schemaUrl.append("&shopid=").append(
										merchantInfo.seller_id);
							}else{
								schemaUrl.append("&shopid=");
							}
							schemaUrl.append("&detail_cityid=").append(merchantInfo.city_id);
							getOwner().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(schemaUrl.toString())));
						}
						break;
					}
					break;
				// The environment page needs deal_id. s is sent empty when missing, and rush_buy
				// travels as the rushbuy extra.
				case R.id.sellerEvnClk:
					if (statisticsListener != null) {
						statisticsListener.onAction(5, null);
					}
					if (!ValueUtil.isEmpty(merchantInfo.deal_id)) {
						if (!ValueUtil.isEmpty(merchantInfo.s)) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("cyvoto://shopenv?tuanid="
											+ merchantInfo.deal_id + "&s="
											+ merchantInfo.s));
							intent.putExtra("rushbuy", merchantInfo.rush_buy);
							getOwner().startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("cyvoto://shopenv?tuanid="
											+ merchantInfo.deal_id + "&s="));
							intent.putExtra("rushbuy", merchantInfo.rush_buy);
							getOwner().startActivity(intent);
						}
					}
					break;
				// The cinema schedule page uses seller_id as cinemaid and opens only when deal_id
				// is present. s is appended empty when missing.
				case R.id.sellerMovieClk:
					if (statisticsListener != null) {
						statisticsListener.onAction(6, null);
					}

					if (!ValueUtil.isEmpty(merchantInfo.deal_id)) {
						if (!ValueUtil.isEmpty(merchantInfo.s)) {
							StringBuilder movieStringBuilder = new StringBuilder(
									"cyvoto://cinemadetail?cinemaid=")
									.append(merchantInfo.seller_id)
									.append("&schedule=1&s=")
									.append(merchantInfo.s);
							getOwner().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(movieStringBuilder
													.toString())));
						} else {
							StringBuilder movieStringBuilder = new StringBuilder(
									"cyvoto://cinemadetail?cinemaid=")
									.append(merchantInfo.seller_id)
									.append("&schedule=1&s=");
							getOwner().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(movieStringBuilder
													.toString())));
						}
					}
					break;

				default:
					break;
				}
			}
		};

		// The listener is attached to these four views here; its cases for other ids run only if
		// it is set on those views too.
		phoneButton.setOnClickListener(mOnClickListener);
		storeCountView.setOnClickListener(mOnClickListener);
		basicInfoLayout.setOnClickListener(mOnClickListener);
		connectWiFiButton.setOnClickListener(mOnClickListener);

	}

	/**
	 * Hides the block and reports empty in four cases. These are: no owner activity; no model;
	 * shop_num of zero or less; or a seller_list whose name, address, distance and phone are all
	 * empty while have_content and have_tablelist are 0. A null seller_list skips that last test,
	 * so the block still shows, with the basic-info area hidden and the phone disabled.
	 */
	@Override
	protected void updateView() {
		final Activity activity = getOwner();
		if (activity == null) {
			rootLayout.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}
		merchantInfo = getModel();
		if (merchantInfo == null) {// 数据异常
			rootLayout.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}

		if (merchantInfo.shop_num <= 0) {
			rootLayout.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}

		rootLayout.setVisibility(View.VISIBLE);

		if (merchantInfo.seller_list != null) {
			if (ValueUtil.isEmpty(merchantInfo.seller_list.seller_name)
					&& ValueUtil
							.isEmpty(merchantInfo.seller_list.seller_address)
					&& ValueUtil
							.isEmpty(merchantInfo.seller_list.location_distance)
					&& ValueUtil.isEmpty(merchantInfo.seller_list.seller_phone)
					&& merchantInfo.have_content == 0
					&& merchantInfo.have_tablelist == 0) {
				rootLayout.setVisibility(View.GONE);
				if (stateListener != null) {
					stateListener.setEmpty(true);
				}
				return;
			}
		}

		// The store count link and its divider show only when there is more than one shop.
		// Example: shop_num 3 shows the formatted count, while shop_num 1 hides both.
		if (merchantInfo.shop_num > 1) {
			storeCountView.setVisibility(View.VISIBLE);
			contentLineView.setVisibility(View.VISIBLE);
			storeCountView.setText(storeCountView.getContext().getString(
					R.string.tuan_detial_seller_store_count,
					merchantInfo.shop_num));
		} else {
			storeCountView.setVisibility(View.GONE);
			contentLineView.setVisibility(View.GONE);
		}

		if (merchantInfo.seller_list != null) {
			basicInfoLayout.setVisibility(View.VISIBLE);
			// Missing fields are set to an empty string rather than left alone, so text from an
			// earlier model does not remain.
			if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_name)) {
				sellerNameView.setText(merchantInfo.seller_list.seller_name);
			} else {
				sellerNameView.setText("");
			}

			if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_address)) {
				addressView.setText(merchantInfo.seller_list.seller_address);
			} else {
				addressView.setText("");
			}

			if (!ValueUtil.isEmpty(merchantInfo.seller_list.location_distance)) {
				distanceView.setText(merchantInfo.seller_list.location_distance);
			} else {
				distanceView.setText("");
			}
		} else {
			basicInfoLayout.setVisibility(View.GONE);
		}

		// The phone button is enabled with the original icon only when a number exists. Otherwise
		// it is disabled and shows the gray icon, including when seller_list is null.
		if (merchantInfo.seller_list != null) {
			if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_phone)) {// 有电话
				phoneButton.setEnabled(true);
				phoneButton.setImageDrawable(phoneDrawable);
			} else {
				phoneButton.setEnabled(false);
				phoneButton
						.setImageResource(R.drawable.tuan_details_seller_info_phone_gray);
			}
		} else {
			phoneButton.setEnabled(false);
			phoneButton
					.setImageResource(R.drawable.tuan_details_seller_info_phone_gray);
		}

		DisplayUtils.dip2px(activity, 3.0F);

		// The tag is made visible first, then hidden by the cases that have no text. flag_shop 0
		// shows the nearest label only with more than one shop. Values 1 and 2 put areaname before
		// the nearby label when areaname is set. Value 3 and any other value hide the tag.
		tagView.setVisibility(View.VISIBLE);
		switch (merchantInfo.flag_shop) {
		case 0:
			if (merchantInfo.shop_num > 1) {
				String text = getOwner().getResources().getString(
						R.string.tuan_detial_nearst);
				tagView.setText(text);
			} else {
				tagView.setVisibility(View.GONE);
				tagView.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (!ValueUtil.isEmpty(merchantInfo.areaname)) {
				String text = merchantInfo.areaname
						+ getOwner().getResources().getString(
								R.string.tuan_detial_nearby);
				tagView.setText(text);
			} else {
				tagView.setVisibility(View.GONE);
				tagView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (!ValueUtil.isEmpty(merchantInfo.areaname)) {
				String text = merchantInfo.areaname
						+ getOwner().getResources().getString(
								R.string.tuan_detial_nearby);
				tagView.setText(text);
			} else {
				tagView.setVisibility(View.GONE);
				tagView.setVisibility(View.GONE);
			}
			break;
		case 3:
			tagView.setVisibility(View.GONE);
			tagView.setVisibility(View.GONE);
			break;
		default:
			tagView.setVisibility(View.GONE);
			tagView.setVisibility(View.GONE);
			break;
		}
		// The WiFi area and its divider are hidden on every update, whatever the model holds.
		shareWiFiLayout.setVisibility(View.GONE);
		shareWiFiLineView.setVisibility(View.GONE);
	}
}
