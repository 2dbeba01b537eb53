/*
 * Fills the seller section of a deal page from a MerchantInfo model and turns taps in that section
 * into deep-link launches, phone calls and statistics events. initView looks up the views, saves
 * the phone text's original drawables and colours, and attaches one shared click listener.
 * updateView hides the whole section and reports empty to stateListener when there is no owner, no
 * model, no shops, or no seller details, menu or environment content at all. Otherwise it sets up
 * the multi-store title, the basic info, and the phone, environment, movie and tag rows. The
 * listener reads the merchantInfo field stored by the latest updateView, so clicks act on that
 * model.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.merchant.link.ShopDetailUrlBuilder;
import com.baidu.cyvoto.tuandetail.MerchantInfo;
import com.alvatix.R;

public class SellerInfoController extends ViewControllerBase<MerchantInfo> {
    private TextView sellerTagView; // 标签
    private TextView sellerCounterView; // 门店数量
    private TextView distanceView; // 距离
    private TextView sellerAddressView; // 商户地址
    private TextView sellerNameView; // 商户名
    private LinearLayout sellerRootLayout; // 整个根view
    private RelativeLayout sellerTitleLayout; // 门店title的父布局
    private RelativeLayout sellerBasicInfoLayout; // 门店基本信息的父布局
    private LinearLayout sellerPhoneLayout;// 电话父布局
    private LinearLayout sellerEvnLayout; // 环境图布局
    private LinearLayout sellerMovieLayout;// 购票布局
    private TextView sellerStoreTitleView;// 多门店
    private ImageView sellerArrowView;// 右箭头
    private View verticalLineView;// 竖线
    private TextView sellerPhoneTextView;// 电话
    private Drawable[] phoneDrawables;
    private ColorStateList phoneTextColors;
    private TextView sellerEvnTextView; // 环境图
    private RelativeLayout shareWiFiParentLayout; // wifi父布局
    private View shareWiFiLineView; // wifi横线
    private TextView connectWiFiView; // wifi

    public SellerInfoController(Activity owner, View parentView) {
        super(owner, parentView);
    }

    @Override
    protected void initView() {
        sellerRootLayout = (LinearLayout) this.getRootView();
        sellerTagView = (TextView) findViewById(R.id.sellerTagNew);
        sellerCounterView = (TextView) findViewById(R.id.sellerCounterNew);
        distanceView = (TextView) findViewById(R.id.distanceNew);
        sellerTitleLayout = (RelativeLayout) findViewById(R.id.sellerTitleClk);
        sellerAddressView = (TextView) findViewById(R.id.sellerAddressNew);
        sellerBasicInfoLayout = (RelativeLayout) findViewById(R.id.sellerBasicInfoClk);
        sellerPhoneLayout = (LinearLayout) findViewById(R.id.sellerPhoneClk);
        sellerStoreTitleView = (TextView) findViewById(R.id.sellerStoreTitleNew);
        sellerEvnLayout = (LinearLayout) findViewById(R.id.sellerEvnClk);
        sellerNameView = (TextView) findViewById(R.id.sellerNameNew);
        verticalLineView = findViewById(R.id.vertical2New);
        sellerArrowView = (ImageView) findViewById(R.id.sellerArrowNew);
        sellerMovieLayout = (LinearLayout) findViewById(R.id.sellerMovieClk);
        sellerPhoneTextView = (TextView) findViewById(R.id.sellerPhoneTextNew);
        // Saved so updateView can restore the normal phone icon and colours after a previous model
        // grayed them out.
        phoneDrawables = sellerPhoneTextView.getCompoundDrawables();
        phoneTextColors = sellerPhoneTextView.getTextColors();
        sellerEvnTextView = (TextView) findViewById(R.id.sellerEvnTextNew);
        shareWiFiParentLayout = (RelativeLayout) findViewById(R.id.shareWiFiParentNew);
        shareWiFiLineView = findViewById(R.id.shareWiFiLineNew);
        connectWiFiView = (TextView) findViewById(R.id.connectWiFiNew);
        // One listener serves every clickable row and branches on the view id. Each branch reports
        // its own action code only when statisticsListener is set, and then navigates if its data
        // allows.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.sellerBasicInfoClk:
                    if (statisticsListener != null) {// 门店基本信息
                        statisticsListener.onAction(65538, null);
                    }
                    // The shop detail page opens only when a deal id is present; the URL comes
                    // from seller id, deal id and s.
                    if (!ValueUtil.isEmpty(merchantInfo.deal_id)) {
                        String shopUrl = ShopDetailUrlBuilder
                                .buildShopDetailUrl(merchantInfo.seller_id, merchantInfo.deal_id, merchantInfo.s);
                        getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl)));
                    }
                    break;
                case R.id.sellerTitleClk:
                    if (statisticsListener != null) {// 多门店
                        statisticsListener.onAction(3, null);
                    }
                    // Deal types 1 to 5 share one branch-office link, and type 6 adds a source
                    // parameter. Any other type only reports the statistics event.
                    switch (merchantInfo.deal_type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (!ValueUtil.isEmpty(merchantInfo.city_id)) {
                            String url;
                            // An empty s still emits "&s=", so the parameter is always present
                            // with an empty value.
                            if (!ValueUtil.isEmpty(merchantInfo.s)) {
                                url = "cyvoto://branchofficelist?tuanid=" + merchantInfo.deal_id + "&cityid="
                                        + merchantInfo.city_id + "&s=" + merchantInfo.s;
                            }
                            else {
                                url = "cyvoto://branchofficelist?tuanid=" + merchantInfo.deal_id + "&cityid="
                                        + merchantInfo.city_id + "&s=";
                            }
                            if (!ValueUtil.isEmpty(merchantInfo.seller_id)) {
                                url = url + "&shopid=" + merchantInfo.seller_id;
                            }
                            else {
                                url = url + "&shopid=";
                            }
                            url += "&detail_cityid=" + merchantInfo.city_id;
                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        break;
                    case 6:
                        if (!ValueUtil.isEmpty(merchantInfo.city_id)) {
                            String url;
                            if (!ValueUtil.isEmpty(merchantInfo.s)) {
                                url = "cyvoto://branchofficelist?tuanid=" + merchantInfo.deal_id + "&cityid="
                                        + merchantInfo.city_id + "&s=" + merchantInfo.s;
                            }
                            else {
                                url = "cyvoto://branchofficelist?tuanid=" + merchantInfo.deal_id + "&cityid="
                                        + merchantInfo.city_id + "&s=";
                            }
                            if (!ValueUtil.isEmpty(merchantInfo.seller_id)) {
                                url = url + "&shopid=" + merchantInfo.seller_id;
                            }
                            else {
                                url = url + "&shopid=";
                            }
                            // Same link as the types 1 to 5 branch, with "&source=bookpreview"
                            // placed before detail_cityid.
                            url += "&source=bookpreview";
                            url += "&detail_cityid=" + merchantInfo.city_id;
                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case R.id.sellerPhoneClk:
                    if (statisticsListener != null) {// 门店拨打电话
                        statisticsListener.onAction(4, null);
                    }
                    // updateView enables this row only when seller_list exists and has a phone;
                    // otherwise the row is disabled.
                    if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_phone)) {
                        UiUtil.makeCall(getOwner(), merchantInfo.seller_list.seller_phone);
                    }
                    break;
                case R.id.sellerEvnClk:
                    if (statisticsListener != null) {// 门店环境
                        statisticsListener.onAction(5, null);
                    }
                    // The environment page is keyed by deal id, and the model's rush_buy value is
                    // passed along as the "rushbuy" extra.
                    if (!ValueUtil.isEmpty(merchantInfo.deal_id)) {
                        if (!ValueUtil.isEmpty(merchantInfo.s)) {
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://shopenv" + "?tuanid="
                                    + merchantInfo.deal_id + "&s=" + merchantInfo.s));
                            it.putExtra("rushbuy", merchantInfo.rush_buy);
                            getOwner().startActivity(it);
                        }
                        else {
                            Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("cyvoto://shopenv" + "?tuanid="
                                    + merchantInfo.deal_id + "&s="));
                            it.putExtra("rushbuy", merchantInfo.rush_buy);
                            getOwner().startActivity(it);
                        }
                    }
                    break;
                case R.id.sellerMovieClk:
                    if (statisticsListener != null) {// 购票
                        statisticsListener.onAction(6, null);
                    }
                    // The check is on deal_id, but the cinema link carries seller_id as the cinema
                    // id, with schedule=1.
                    if (!ValueUtil.isEmpty(merchantInfo.deal_id)) {
                        if (!ValueUtil.isEmpty(merchantInfo.s)) {
                            String url = "cyvoto://cinemadetail" + "?cinemaid=" + merchantInfo.seller_id
                                    + "&schedule=1&s=" + merchantInfo.s;
                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        else {
                            String url = "cyvoto://cinemadetail" + "?cinemaid=" + merchantInfo.seller_id
                                    + "&schedule=1&s=";
                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    break;
                case R.id.connectWiFiNew:
                    // The WiFi tap only reports action 19; updateView hides the WiFi row on every
                    // call.
                    if (statisticsListener != null) {// wiFi连接
                        statisticsListener.onAction(19, null);
                    }
                    break;
                }

            }
        };
        sellerPhoneLayout.setOnClickListener(mOnClickListener);
        // Attaching a listener makes the title clickable; updateView then turns that off again for
        // single-store merchants.
        sellerTitleLayout.setOnClickListener(mOnClickListener);
        sellerBasicInfoLayout.setOnClickListener(mOnClickListener);
        sellerEvnLayout.setOnClickListener(mOnClickListener);
        sellerMovieLayout.setOnClickListener(mOnClickListener);
        connectWiFiView.setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener;

    /**
     * Written by updateView and read by the click listener, so taps always use the most recently
     * shown model.
     */
    private MerchantInfo merchantInfo;

    @Override
    protected void updateView() {
        // Without an owner there are no resources or activity to launch from, so the section is
        // hidden and reported empty.
        if (getOwner() == null) {
            sellerRootLayout.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }
        merchantInfo = getModel();

        // 数据为空
        if (merchantInfo == null) {
            sellerRootLayout.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }

        // 没有商铺
        if (merchantInfo.shop_num <= 0) {
            sellerRootLayout.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }
        // stateListener.setEmpty is only ever called with true here, on the hidden paths; nothing
        // is reported when the section is shown.
        sellerRootLayout.setVisibility(View.VISIBLE);

        // 没有商户基本信息和没有环境图和菜单列表
        if (merchantInfo.seller_list != null && ValueUtil.isEmpty(merchantInfo.seller_list.seller_name)
                && ValueUtil.isEmpty(merchantInfo.seller_list.seller_address)
                && ValueUtil.isEmpty(merchantInfo.seller_list.location_distance)
                && ValueUtil.isEmpty(merchantInfo.seller_list.seller_phone) && merchantInfo.have_content == 0
                && merchantInfo.have_tablelist == 0) {

            sellerRootLayout.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }

        // 多门店
        if (merchantInfo.shop_num > 1) {
            sellerCounterView.setVisibility(View.VISIBLE);
            sellerStoreTitleView.setVisibility(View.VISIBLE);
            sellerArrowView.setVisibility(View.VISIBLE);
            sellerTitleLayout.setClickable(true);
            sellerCounterView.setText(merchantInfo.shop_num + "");
        }
        else {// 单门店
            // Undoes the clickable state set by setOnClickListener in initView, so a single-store
            // title ignores taps.
            sellerTitleLayout.setClickable(false);
            sellerCounterView.setVisibility(View.GONE);
            sellerStoreTitleView.setVisibility(View.GONE);
            sellerArrowView.setVisibility(View.GONE);
        }

        // 商户基本信息
        if (merchantInfo.seller_list != null) {
            sellerBasicInfoLayout.setVisibility(View.VISIBLE);
            // Empty fields are set to "" rather than skipped, so a reused view never keeps the
            // previous model's text.
            if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_name)) {
                sellerNameView.setText(merchantInfo.seller_list.seller_name);
            }
            else {
                sellerNameView.setText("");
            }
            if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_address)) {
                sellerAddressView.setText(merchantInfo.seller_list.seller_address);
            }
            else {
                sellerAddressView.setText("");
            }
            if (!ValueUtil.isEmpty(merchantInfo.seller_list.location_distance)) {
                distanceView.setText(merchantInfo.seller_list.location_distance);
            }
            else {
                distanceView.setText("");
            }
        }
        else {
            sellerBasicInfoLayout.setVisibility(View.GONE);
        }

        // 电话
        if (merchantInfo.seller_list != null) {
            if (!ValueUtil.isEmpty(merchantInfo.seller_list.seller_phone)) {
                sellerPhoneLayout.setEnabled(true);
                // Restores the saved drawables without re-measuring them, undoing any gray state
                // from an earlier update.
                sellerPhoneTextView.setCompoundDrawables(phoneDrawables[0], phoneDrawables[1], phoneDrawables[2],
                        phoneDrawables[3]);
                sellerPhoneTextView.setTextColor(phoneTextColors);
            }
            else {
                sellerPhoneLayout.setEnabled(false);
                // The gray icon is loaded by resource id with intrinsic bounds, and a disabled row
                // does not trigger the listener's phone call.
                sellerPhoneTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuan_details_phone_gray,
                        0,
                        0,
                        0);
                sellerPhoneTextView.setTextColor(getOwner().getResources().getColor(
                        R.color.tuan_detail_seller_phone_gray_color));
            }
        }
        else {
            sellerPhoneLayout.setEnabled(false);
            sellerPhoneTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuan_details_phone_gray,
                    0,
                    0,
                    0);
            sellerPhoneTextView.setTextColor(getOwner().getResources().getColor(
                    R.color.tuan_detail_seller_phone_gray_color));
        }
        // 环境图
        if (merchantInfo.have_content == 1) {
            sellerEvnLayout.setEnabled(true);
        }
        else {
            sellerEvnLayout.setEnabled(false);
            sellerEvnTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuan_details_huanjing_gray,
                    0,
                    0,
                    0);
            sellerEvnTextView.setTextColor(getOwner().getResources().getColor(
                    R.color.tuan_detail_seller_evn_gray_color));
        }

        // The movie row and its separator line appear together, only for deal_type 5 with
        // have_tablelist 1.
        if (merchantInfo.deal_type == 5 && (merchantInfo.have_tablelist == 1)) {// 电影
            verticalLineView.setVisibility(View.VISIBLE);
            sellerMovieLayout.setVisibility(View.VISIBLE);
        }
        else {
            verticalLineView.setVisibility(View.GONE);
            sellerMovieLayout.setVisibility(View.GONE);
        }

        // 标签
        sellerTagView.setVisibility(View.VISIBLE);
        // flag_shop 0 uses tag3 with the tuan_detial_nearst string, and only for multi-store
        // merchants. Values 1 and 2 prefix areaname to tuan_detial_nearby, with tag2 and tag1
        // backgrounds respectively. Value 3, any other value, and a missing areaname all hide the
        // tag.
        switch (merchantInfo.flag_shop) {
        case 0:
            if (merchantInfo.shop_num > 1) {
                sellerTagView.setBackgroundDrawable(getOwner().getResources()
                        .getDrawable(R.drawable.tuan_detail_business_tag3));
                String sellerTag = getOwner().getResources().getString(R.string.tuan_detial_nearst);
                sellerTagView.setText(sellerTag);
            }
            else {
                sellerTagView.setVisibility(View.GONE);
                sellerTagView.setVisibility(View.GONE);
            }
            break;
        case 1:
            if (!ValueUtil.isEmpty(merchantInfo.areaname)) {
                sellerTagView.setBackgroundDrawable(getOwner().getResources()
                        .getDrawable(R.drawable.tuan_detail_business_tag2));
                String sellerTag = merchantInfo.areaname
                        + getOwner().getResources().getString(R.string.tuan_detial_nearby);
                sellerTagView.setText(sellerTag);
            }
            else {
                sellerTagView.setVisibility(View.GONE);
                sellerTagView.setVisibility(View.GONE);
            }
            break;
        case 2:
            if (!ValueUtil.isEmpty(merchantInfo.areaname)) {
                sellerTagView.setBackgroundDrawable(getOwner().getResources()
                        .getDrawable(R.drawable.tuan_detail_business_tag1));
                String sellerTag = merchantInfo.areaname
                        + getOwner().getResources().getString(R.string.tuan_detial_nearby);
                sellerTagView.setText(sellerTag);
            }
            else {
                sellerTagView.setVisibility(View.GONE);
                sellerTagView.setVisibility(View.GONE);
            }
            break;
        case 3:// 不显示标签
            sellerTagView.setVisibility(View.GONE);
            sellerTagView.setVisibility(View.GONE);
            break;
        default:
            sellerTagView.setVisibility(View.GONE);
            sellerTagView.setVisibility(View.GONE);
            break;
        }

        // wifi始终隐藏
        shareWiFiParentLayout.setVisibility(View.GONE);
        shareWiFiLineView.setVisibility(View.GONE);
    }

}
