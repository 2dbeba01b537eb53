/*
 * Fills the header of a deal detail screen from a TuanDetailBean: the title, subtitle and sold
 * count, a header image sized to the screen width, and optional hotel-service, group-order and
 * protection sections. initView looks up the views and builds two sub-controllers, one for the
 * protection table and one for the price block. updateView then pushes parts of the model's data
 * into those sub-controllers and into ViewStubs that are inflated the first time they are needed.
 * Four static maps, shared by every instance and filled once, turn a hotel service key into an
 * icon and a label for its on and off states. The class also receives the price controller's
 * statistics events and handles taps on the header image, which open either a photo browser or a
 * picture-detail page.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.comment.CommentListOverBean;
import com.baidu.bainuo.common.comp.ABTestDoor;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.SafeGuardInfo;
import com.baidu.cyvoto.tuandetail.StructService;
import com.baidu.cyvoto.tuandetail.TuanBean;
import com.baidu.cyvoto.tuandetail.TuanDetailBean;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;

public class TuanDetailHeaderController extends ViewControllerBase<TuanDetailBean> implements
		View.OnClickListener,ActionListener {

	private TextView titleText;
	private TextView subtitleText;
	private TextView soldCountText;
	private NetworkPhotoView headerImage;
	private View protectionTableView;
	private SafeGuardController basicInfoController;
	private TuanDetailPriceController priceController;
	private View hotelServiceView;
	private View gatherFavourView;
	/**
	 * Checked before loading the header image: while it is false, each update loads the first
	 * image of the model.
	 */
	private boolean headerImageSet = false;
	
	// service icon
	private static HashMap<String, Integer> serviceIconsOff;
	/**
	 * Keyed by the service keys "breakfast", "wifi", "broadband" and "bath". Because the maps are
	 * static, the first instance that sees a model with services fills them for all instances.
	 */
	private static HashMap<String, Integer> serviceIconsOn;
	private static HashMap<String, Integer> serviceTextsOn;
	private static HashMap<String, Integer> serviceTextsOff;

	public TuanDetailHeaderController(Activity owner, View rootView) {
		super(owner, rootView);
	}

	@Override
	protected void initView() {
		titleText = (TextView) this
				.findViewById(R.id.groupon_detail_text_view_title);
		soldCountText = (TextView) this
				.findViewById(R.id.groupon_detail_text_view_num_sold);
		subtitleText = (TextView) this
				.findViewById(R.id.groupon_detail_text_view_subtitle);
		headerImage = (NetworkPhotoView) this
				.findViewById(R.id.titleBGImageNew);
		// The height is 0.625 of the full display width, so a display 720 px wide gives a header
		// image of 720 x 450.
		Display display = ((WindowManager) getOwner().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = (int) (width * 0.625f);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		headerImage.setLayoutParams(layoutParams);
		headerImage.setOnClickListener(this);
		protectionTableView = this.findViewById(R.id.protectionTableNew);
		
		// Both sub-controllers must exist before updateView runs, because updateSafeGuard and
		// updateRushBuy call into them.
		initSubControllers();
	}
	
	@Override
	protected void updateView() {
		Activity owner = getOwner();
		// Without an owning activity or model data nothing is changed, and the views keep whatever
		// they showed before.
		if (owner == null) {
			return;
		}
		final TuanDetailBean bean = getModel();
		if (bean == null || bean.data == null) {
			return;
		}
		if (bean.data.title_about != null) {
			// A count of 0 still shows the sold line; only a negative count such as -1 hides it
			// with GONE.
			if (bean.data.title_about.sell_count >= 0) {
				soldCountText.setVisibility(View.VISIBLE);
				soldCountText.setText(owner.getString(
						R.string.tuan_detial_basic_info_sold_count,
						bean.data.title_about.sell_count));
			} else {
				soldCountText.setVisibility(View.GONE);
			}
			// Only the first entry of the image array is used for the header.
			if (bean.data.title_about.image != null
					&& bean.data.title_about.image.length > 0 && !headerImageSet) {
				headerImage.setImage(bean.data.title_about.image[0]);
			}
			if (!ValueUtil.isEmpty(bean.data.title_about.business_title)) {
				titleText.setText(bean.data.title_about.business_title);
			} else {
				// Setting an empty text clears a title left over from an earlier model instead of
				// keeping it.
				titleText.setText("");
			}
			if (!ValueUtil.isEmpty(bean.data.title_about.subtitle)) {
				subtitleText.setText(bean.data.title_about.subtitle);
			} else {
				subtitleText.setText("");
			}
		}
		if (bean.data.rush_buy != null) {
			// The deal id and type are written into the rush_buy object of the shared model, so
			// later readers of rush_buy get them too, such as the bundle built in onClick.
			bean.data.rush_buy.deal_id = bean.data.deal_id;
			bean.data.rush_buy.deal_type = bean.data.deal_type;
			// All of bean.data is passed; the price controller reads its rush_buy field itself.
			updateRushBuy(bean.data);
		}
		// Called even when safeguard_info is null, so that the protection table is hidden for such
		// deals.
		updateSafeGuard(bean.data.safeguard_info);


		if (bean.hasServices()) {
			if (hotelServiceView == null) {
				// A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
				// inflated view is kept and reused on later updates.
				hotelServiceView = ((ViewStub) findViewById(R.id.hotel_service)).inflate();
			}
			// The four maps are created and filled together, so one null check on serviceIconsOn
			// covers all of them.
			if (serviceIconsOn == null) {
				serviceIconsOn = new HashMap<String, Integer>();
				serviceIconsOff = new HashMap<String, Integer>();
				serviceTextsOn = new HashMap<String, Integer>();
				serviceTextsOff = new HashMap<String, Integer>();
				serviceIconsOn.put("breakfast", R.drawable.hotel_with_breakfast);
				serviceIconsOn.put("wifi", R.drawable.hotel_with_wifi);
				serviceIconsOn.put("broadband", R.drawable.hotel_with_computer);
				serviceIconsOn.put("bath", R.drawable.hotel_with_bath);

				serviceIconsOff.put("breakfast", R.drawable.hotel_without_breakfast);
				serviceIconsOff.put("wifi", R.drawable.hotel_without_wifi);
				serviceIconsOff.put("broadband", R.drawable.hotel_without_computer);
				serviceIconsOff.put("bath", R.drawable.hotel_without_bath);

				serviceTextsOn.put("breakfast", R.string.groupon_detail_hotel_service_breakfast_included);
				serviceTextsOn.put("wifi", R.string.groupon_detail_hotel_service_wifi);
				serviceTextsOn.put("broadband", R.string.groupon_detail_hotel_service_computer);
				serviceTextsOn.put("bath", R.string.groupon_detail_hotel_service_bath);

				serviceTextsOff.put("breakfast", R.string.groupon_detail_hotel_service_breakfast_not_included);
				serviceTextsOff.put("wifi", R.string.groupon_detail_hotel_service_no_wifi);
				serviceTextsOff.put("broadband", R.string.groupon_detail_hotel_service_no_computer);
				serviceTextsOff.put("bath", R.string.groupon_detail_hotel_service_no_bath);
			}

			hotelServiceView.setVisibility(View.VISIBLE);
			// updateHotelServices reads structService directly and writes item i into the i-th of
			// its four text slots.
			updateHotelServices(hotelServiceView, bean.data.structService);
		} else {
			if (hotelServiceView != null) {
				hotelServiceView.setVisibility(View.GONE);
			}
		}

		// 组队拼单
		updateGatherFavour(bean);
	}

	private void updateGatherFavour(final TuanDetailBean bean) {
		if (bean.hasGatherFavourSchema()) {
			if (gatherFavourView == null) {
				gatherFavourView = ((ViewStub) findViewById(R.id.gather_favour)).inflate();
			}

			gatherFavourView.setVisibility(View.VISIBLE);
			// A new listener is attached on every update and captures the current bean, so a click
			// uses the schema of the latest model.
			gatherFavourView.findViewById(R.id.gather_start).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BNApplication.getInstance().statisticsService().onEvent("detail_discount_click", "", null, null);
					UiUtil.redirect(getOwner(), bean.getGatherFavourSchema());
				}
			});
			((TextView) gatherFavourView.findViewById(R.id.gather_desc)).setText(bean.getGatherFavourText());
		} else if (gatherFavourView != null) {
			gatherFavourView.setVisibility(View.GONE);
		}
	}

	private void initSubControllers() {
		// Each sub-controller is bound to its own sub-layout, found under this controller's root
		// view.
		basicInfoController = new SafeGuardController(getOwner(), this.findViewById(R.id.tuan_detail_basic_info_layout));
		priceController = new TuanDetailPriceController(getOwner(), this.findViewById(R.id.tuan_detail_buy));
		
	}

	private void updateSafeGuard(final SafeGuardInfo[] safeGuardInfo) {
		// An empty array is treated the same as null, and the table is hidden.
		if(basicInfoController == null || safeGuardInfo ==  null || safeGuardInfo.length==0){
			protectionTableView.setVisibility(View.GONE);
			return ;
		}
		protectionTableView.setVisibility(View.VISIBLE);
		// The listener is replaced on each update. data should be an Integer from 1 to 4 naming
		// the reputation item that was tapped, and each value sends its own id/ext pair. Other
		// values are ignored, and a null or non-Integer data fails the cast and is swallowed by
		// the catch.
		basicInfoController.setOnStatisticsListener(new ActionListener() {
			
			@Override
			public void onAction(int action, Object data) {
				try {
					int type = (Integer) data;
					switch (type) {
					case 1:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationsbt),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationsbt),
										null, null);
						break;

					case 2:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationsf),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationsf),
										null, null);
						break;
					case 3:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationjyps),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationjyps),
										null, null);
						break;
					case 4:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationxxpf),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationxxpf),
										null, null);
						break;
					default:
						break;
					}

				} catch (Exception e) {
				}
			}
		});
		basicInfoController.setModel(safeGuardInfo);
	}
	

	private void updateRushBuy(TuanBean rushBuy) {
		// This controller takes the price block's statistics events, which are handled in
		// onAction.
		priceController.setOnStatisticsListener(this);
		priceController.setModel(rushBuy);
	}

	private void updateHotelServices(View serviceView, StructService service) {
		TextView[] hotelServiceTxt = new TextView[] {
				(TextView) serviceView.findViewById(R.id.service_1),
				(TextView) serviceView.findViewById(R.id.service_2),
				(TextView) serviceView.findViewById(R.id.service_3),
				(TextView) serviceView.findViewById(R.id.service_4) };

		// Item i goes into slot i. An item whose value is 1 counts as on; any other value counts
		// as off. For example, {key "wifi", value 0} gets the no-wifi text, the hotel_without_wifi
		// icon and the lighter grey. A key missing from the maps leaves that slot's text or icon
		// unchanged, but its color is still set.
		List<StructService.ServiceItem> items = service.getServices();
		for (int i=0; i<items.size(); i++) {
			boolean on = items.get(i).value == 1;
			Integer textId = null;
			if (on) {
				textId = serviceTextsOn.get(items.get(i).key);
			} else {
				textId = serviceTextsOff.get(items.get(i).key);
			}
			if (textId != null) {
				hotelServiceTxt[i].setText(textId);
			}
			Integer drawableId = null;
			if (on) {
				drawableId = serviceIconsOn.get(items.get(i).key);
			} else {
				drawableId = serviceIconsOff.get(items.get(i).key);
			}
			if (drawableId != null) {
				// The icon is placed in the top position, above the label.
				hotelServiceTxt[i].setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
			}
			// These are ARGB color values, not resource ids: lighter grey for off and darker grey
			// for on.
			int colorId = 0xffaaaaad;
			if (on) {
				colorId = 0xff55555d;
			}
			hotelServiceTxt[i].setTextColor(colorId);
		}
	}

	// 这里是tuandetailheadercontroller的statistics listener
	@Override
	public void onAction(int action, Object data) {
		// Action 1 is the buy button. Action 2 carries an Integer from 1 to 4 in data and sends
		// the same four reputation events as the safeguard listener. Any other action code is
		// ignored.
		switch (action) {
		case 1:// for buy button
			BNApplication
					.getInstance()
					.statisticsService()
					.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_buy),
							BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_buy),
							null, null);
			break;
		case 2:// for basic info
			if(data != null){
				try {
					int type = (Integer) data;
					switch (type) {
					case 1:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationsbt),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationsbt),
										null, null);
						break;

					case 2:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationsf),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationsf),
										null, null);
						break;
					case 3:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationjyps),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationjyps),
										null, null);
						break;
					case 4:
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_reputationxxpf),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_reputationxxpf),
										null, null);
						break;
					default:
						break;
					}

				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header image is handled. If the model has photos, the photo list is wrapped in
		// a CommentListOverBean and opened with an implicit VIEW intent. Otherwise the tap is
		// reported as action 7 to this controller's statistics listener, and the picture-detail
		// page may open.
		switch (v.getId()) {
		case R.id.titleBGImageNew:

			TuanDetailBean detailBean = getModel();

			if (detailBean != null && detailBean.hasPhotos()) {
				CommentListOverBean overBean = new CommentListOverBean();
				overBean.overUrls = detailBean.getPhotoList();
				Bundle bundle = new Bundle();
				bundle.putSerializable("TAG_LIST_OVER", overBean);

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("cyvoto://commentlistover"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				getOwner().startActivity(intent);
			} else {
				if(statisticsListener!=null){
					statisticsListener.onAction(7, null);
				}
				// The picture-detail page opens only for deals whose have_buy_details is 1 and
				// whose deal_id is not empty.
				if (detailBean != null && detailBean.data != null
						&& detailBean.data.buy_content != null
						&& detailBean.data.buy_content.have_buy_details == 1) {
					if (!ValueUtil.isEmpty(detailBean.data.deal_id)) {

						if (ValueUtil.isEmpty(detailBean.data.summary)) {
							// summary is normalized to an empty string so the detail page never
							// receives null.
							detailBean.data.summary = "";
						}
						BNApplication
								.getInstance()
								.statisticsService()
								.onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_image_click),
										BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_image_click),
										null, null);
						Bundle bundle = new Bundle();
						if (detailBean.data.rush_buy != null) {
							// isOption is copied onto rush_buy before rush_buy is serialized into
							// the bundle.
							detailBean.data.rush_buy.isOption = detailBean.data.isOption;
						}
						bundle.putSerializable("rushbuy", detailBean.data.rush_buy);
						
						// Only deals of type 2 also pass the whole TuanBean.
						if(detailBean.data.deal_type==2){
							bundle.putSerializable("tuanbean", detailBean.data);
						}
						
						ABTestDoor.openPicDetailPage(getOwner(), detailBean.data.deal_id,
								detailBean.data.summary, bundle, "top_desc", null, null);
					}
				}
			}
			break;
		}
	}

}
