/*
 * Drives a deal page's purchase bar. updateView reads the TuanBean model and its rush-buy data to
 * fill the price labels and to pick the button's text, background and enabled state. It hides the
 * button when the deal joins a cart on the groupon detail page. A click reports action 1, checks
 * connectivity and opens an order route chosen by deal type and pay config flags. Deal type 2
 * opens a cached option dialog whose confirm builds the same routes with encoded options. The
 * click handler and the dialog read the tuanBean and rushBuy fields that updateView sets, so they
 * rely on an update having run with rush-buy data first.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.PageName;
import com.baidu.cyvoto.pay.PayConfigUtils;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.pay.controller.SubmitSelDlg;
import com.baidu.cyvoto.tuandetail.RushBuy;
import com.baidu.cyvoto.tuandetail.TuanBean;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买控件
 */
public class BuyController extends ViewControllerBase<TuanBean> {

    private TextView buyText;

    private RelativeLayout buyLayout;
    private LinearLayout buyClickLayout;

    /**
     * Built on the first deal-type-2 click, reused by later clicks, and set back to null by every
     * updateView so the next click rebuilds it from fresh model data.
     */
    private SubmitSelDlg submitSelDlg;

    private TextView moneyIcon, promoPrice, moneyCount, originalPrice, buyPriceText;

    /**
     * Decides whether buyLayout is hidden or still shown when there is no owner or no rush-buy
     * data.
     */
    private boolean hideWhenEmpty = true;

    /**
     * Cached by updateView; read by isJoinCart and by the option dialog builder.
     */
    private TuanBean tuanBean;
    private RushBuy rushBuy;

    private View.OnClickListener mOnClickListener;

    /**
     * Together with the bean's join_cart flag, decides whether the cart-style price layout is used
     * and whether the buy button is hidden.
     */
    private PageName pageName;

    public BuyController(Activity module, View owner, PageName name) {
        super(module, owner);
        this.pageName = name;
    }

    @Override
    protected void initView() {
        buyLayout = (RelativeLayout) findViewById(R.id.rlActionBuy);

        moneyIcon = (TextView) findViewById(R.id.moneyIconNew);
        promoPrice = (TextView) findViewById(R.id.shoppingcart_promo_price);
        moneyCount = (TextView) findViewById(R.id.txtMoneyCountsNew);
        originalPrice = (TextView) findViewById(R.id.originalPriceNew);

        buyClickLayout = (LinearLayout) findViewById(R.id.actionBuyClk);
        buyText = (TextView) findViewById(R.id.actionBuyNew);
        buyPriceText = (TextView) findViewById(R.id.actionBuyPrice);

        // One listener serves every update; it reads rushBuy when clicked, so it always acts on
        // the most recently bound deal.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statisticsListener != null) {
                    // Action 1 is reported before the network check, so offline taps are counted
                    // too.
                    statisticsListener.onAction(1, null);
                }
                if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
                    Toast toast = Toast.makeText(BNApplication.getInstance(), "网络不给力哦\n　再试试吧",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    // Deal type 6 goes to the placeorder deep link; every other type goes through
                    // the option dialog or the order-submit routes below.
                    switch (rushBuy.deal_type) {
                        case 6:
                            if (!ValueUtil.isEmpty(rushBuy.deal_id)) {
                                String url;
                                if (!ValueUtil.isEmpty(rushBuy.s)) {
                                    url = "cyvoto://placeorder?dealId=" + rushBuy.deal_id + "&s=" + rushBuy.s;
                                } else {
                                    url = "cyvoto://placeorder?dealId=" + rushBuy.deal_id + "&s=";
                                }
                                if (!ValueUtil.isEmpty(rushBuy.my_seller_id)) {
                                    url = url + "&sellid=" + rushBuy.my_seller_id;
                                } else {
                                    url = url + "&sellid=";
                                }
                                if (!ValueUtil.isEmpty(rushBuy.my_city_id)) {
                                    url = url + "&cityid=" + rushBuy.my_city_id;
                                } else {
                                    url = url + "&cityid=";
                                }
                                if (!ValueUtil.isEmpty(rushBuy.areaname)) {
                                    url = url + "&areaname=" + rushBuy.areaname;
                                } else {
                                    url = url + "&areaname=";
                                }
                                // flagshop and shopnum are appended as they are, with no emptiness
                                // check.
                                url = url + "&flagshop=" + rushBuy.my_flag_shop;
                                url = url + "&shopnum=" + rushBuy.my_shop_num;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                getOwner().startActivity(intent);
                            }
                            break;

                        default:
                            // With an empty deal_id the click does nothing for these types.
                            if (!ValueUtil.isEmpty(rushBuy.deal_id)) {

                                // The saving is measured from the favour price when a valid
                                // favour exists. For example, market 100 and current 80 give 20.
                                final long saveMoney;
                                if (rushBuy.favour_info != null && rushBuy.favour_info.favour_price >= 0
                                        && !ValueUtil.isEmpty(rushBuy.favour_info.favour_id)) {
                                    // For example, market 100 with favour price 70 gives 30,
                                    // whatever the current price is.
                                    saveMoney = rushBuy.market_price - rushBuy.favour_info.favour_price;
                                } else {
                                    saveMoney = rushBuy.market_price - rushBuy.current_price;
                                }

                                // A true result means the dialog now owns the navigation, so this
                                // branch deliberately does nothing.
                                if (showOptionDialog(rushBuy.deal_type, v, saveMoney)) {

                                } else {
                                    //如果打开了组件开关，且isOption为1 跳到旧订单页
                                    final int isOption = rushBuy.isOption;
                                    // This map uses camelCase keys for the ordersubmit route; the
                                    // component map below uses lowercase keys for the same values.
                                    final Map<String, Object> jmapData = new HashMap<String, Object>();
                                    jmapData.put("dealId", rushBuy.deal_id);
                                    jmapData.put("s", ValueUtil.isEmpty(rushBuy.s) ? "" : rushBuy.s);
                                    jmapData.put("dealType", rushBuy.deal_type);

                                    // A zero or negative saving leaves the key out entirely
                                    // instead of sending it.
                                    if (saveMoney > 0) {
                                        jmapData.put("saveMoney", saveMoney);
                                    }
                                    jmapData.put("currentBestPrice", rushBuy.getFinalPrice());
                                    // With the trade component on, the old ordersubmit page is
                                    // used only when multi-option is off and isOption is 1;
                                    // otherwise the component route is used. With the component
                                    // off, ordersubmit is always used.
                                    if (PayConfigUtils.isTradeComponentEnabled()) {
                                        if (!PayConfigUtils.isMutiOptionEnabled() && isOption == 1) {
                                            // Only ordersubmit URIs get attachDataSourceKey; the
                                            // component URI is passed as built.
                                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, SubmitModel
                                                    .attachDataSourceKey(Uri.parse(ValueUtil.createUri(
                                                            "ordersubmit", jmapData)))));
                                        } else {
                                            final Map<String, Object> dataInGroup = new HashMap<String, Object>();
                                            // compid and comppage select the trade_order
                                            // component's order_create page.
                                            dataInGroup.put("compid", "trade_order");
                                            dataInGroup.put("comppage", "order_create");
                                            dataInGroup.put("dealid", rushBuy.deal_id);
                                            dataInGroup.put("s", ValueUtil.isEmpty(rushBuy.s) ? "" : rushBuy.s);
                                            dataInGroup.put("dealtype", rushBuy.deal_type);
                                            if (saveMoney > 0) {
                                                dataInGroup.put("savemoney", saveMoney);
                                            }
                                            dataInGroup.put("dealprice", rushBuy.getFinalPrice());
                                            Intent mainIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(ValueUtil.createUri("component", dataInGroup)));
                                            getOwner().startActivity(mainIntent);
                                        }
                                    } else {
                                        getOwner().startActivity(new Intent(Intent.ACTION_VIEW, SubmitModel
                                                .attachDataSourceKey(Uri.parse(ValueUtil.createUri(
                                                        "ordersubmit", jmapData)))));
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        };
        buyClickLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns true only for deal type 2 once the dialog is shown. It returns false for other
     * types, and also when the dialog must be built but the bean or its deal_order is missing,
     * letting the caller fall back to direct submission.
     */
    private boolean showOptionDialog(int dealType, View anchorView, final long saveMoney) {

        if (dealType == 2) {
            if (submitSelDlg == null) {
                // This check runs only when building; a dialog that already exists is shown
                // without looking at the bean again.
                if (tuanBean == null || tuanBean.deal_order == null) {
                    return false;
                }
                SubmitSelDlg.SubmitSelDlgBaseInfo baseInfo = new SubmitSelDlg.SubmitSelDlgBaseInfo();
                // The title falls back to an empty string when title_about is absent.
                baseInfo.title = tuanBean.title_about != null ? tuanBean.title_about.business_title : "";
                // Both the base info and the options info use current_price, not the favour price.
                baseInfo.price = rushBuy.current_price;
                baseInfo.delivery_cost_property = tuanBean.deal_order.delivery_cost_property;
                SubmitSelDlg.SubmitSelDlgOptionsInfo optionsInfo = new SubmitSelDlg.SubmitSelDlgOptionsInfo();
                optionsInfo.stock = tuanBean.deal_order.stock;
                optionsInfo.bought = tuanBean.deal_order.bought;
                optionsInfo.person_buy = tuanBean.deal_order.person_buy;
                optionsInfo.person_upper = tuanBean.deal_order.person_upper;
                optionsInfo.person_lower = tuanBean.deal_order.person_lower;
                optionsInfo.currentPrice = rushBuy.current_price;
                optionsInfo.options = tuanBean.deal_order.options;

                //如果打开了组件开关，且isOption为1 跳到旧订单页
                final int isOption = rushBuy.isOption;

                submitSelDlg = new SubmitSelDlg(getOwner(), anchorView);
                submitSelDlg.setBaseInfo(baseInfo)
                        .setOptionsInfo(optionsInfo).setCallback(new SubmitSelDlg.SubmitSelDlgCBLite() {
                    @Override
                    public void onConfirm() {
                        // The options chosen in the dialog are encoded by it and passed on as
                        // options_num.
                        final String encodeOptions = submitSelDlg.getEncodedOptions();
                        final Map<String, Object> jmapData = new HashMap<String, Object>();
                        jmapData.put("dealId", rushBuy.deal_id);
                        // Unlike the direct click path, s is passed unchecked, saveMoney is always
                        // included and no price key is sent.
                        jmapData.put("s", rushBuy.s);
                        jmapData.put("dealType", rushBuy.deal_type);
                        // saveMoney is the value captured from the click that built the dialog;
                        // reused dialogs keep it until updateView drops the dialog.
                        jmapData.put("saveMoney", saveMoney);
                        jmapData.put("options_num", encodeOptions);

                        if (PayConfigUtils.isTradeComponentEnabled()) {
                            if (!PayConfigUtils.isMutiOptionEnabled() && isOption == 1) {
                                getOwner().startActivity(new Intent(Intent.ACTION_VIEW, SubmitModel.attachDataSourceKey(
                                        Uri.parse(ValueUtil.createUri("ordersubmit", jmapData)))));
                            } else {
                                final Map<String, Object> dataInGroup = new HashMap<String, Object>();
                                dataInGroup.put("compid", "trade_order");
                                dataInGroup.put("comppage", "order_create");
                                dataInGroup.put("dealid", rushBuy.deal_id);
                                dataInGroup.put("s", rushBuy.s);
                                dataInGroup.put("dealtype", rushBuy.deal_type);
                                dataInGroup.put("savemoney", saveMoney);
                                dataInGroup.put("options_num", encodeOptions);
                                Intent mainIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(ValueUtil.createUri("component", dataInGroup)));
                                getOwner().startActivity(mainIntent);
                            }
                        } else {
                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, SubmitModel.attachDataSourceKey(
                                    Uri.parse(ValueUtil.createUri("ordersubmit", jmapData)))));
                        }
                    }

                    @Override
                    public Context getHostContext() {
                        // The dialog uses the owner activity as its host context.
                        return getOwner();
                    }
                }).build();
            }
            // Shown on every deal-type-2 click, whether just built or reused.
            submitSelDlg.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void updateView() {
        // Without an owner, only the layout's visibility is updated and the model is not read.
        if (getOwner() == null) {
            if (hideWhenEmpty) {
                buyLayout.setVisibility(View.GONE);
            } else {
                buyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tuanBean = getModel();
            // Dropping the dialog makes sure its cached base info and options match the newly
            // bound model.
            submitSelDlg = null;
            rushBuy = getModel().rush_buy;

            if (rushBuy == null) {
                if (hideWhenEmpty) {
                    buyLayout.setVisibility(View.GONE);
                } else {
                    buyLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            buyLayout.setVisibility(View.VISIBLE);

            // No usable favour, meaning it is absent, has a negative price or has an empty id:
            // current price is shown normally and market price struck through, with no favour text
            // on the button.
            if (rushBuy.favour_info == null || rushBuy.favour_info.favour_price < 0
                    || ValueUtil.isEmpty(rushBuy.favour_info.favour_id) || rushBuy.favour_info.favour_id.length() <= 0) {
                moneyIcon.setVisibility(View.VISIBLE);
                setNormalPrice(rushBuy.current_price, moneyCount);
                setStrikePrice(rushBuy.market_price, originalPrice);
                buyPriceText.setVisibility(View.GONE);
            } else if (isJoinCart() && pageName == PageName.GROUPON_DETAIL) {
                //支持加入购物车
                moneyIcon.setVisibility(View.VISIBLE);
                promoPrice.setVisibility(View.VISIBLE);
                setNormalPrice(rushBuy.favour_info.favour_price, moneyCount);
                setStrikePrice(rushBuy.current_price, originalPrice);
                setStrikePrice(rushBuy.market_price, promoPrice);
            } else {
                // Favour without cart mode: the currency icon is hidden, current and market prices
                // are both struck through, and the favour price moves into the button's price text
                // with the currency sign.
                moneyIcon.setVisibility(View.GONE);
                promoPrice.setVisibility(View.GONE);
                setStrikePrice(rushBuy.current_price, moneyCount);
                setStrikePrice(rushBuy.market_price, originalPrice);
                if (rushBuy.favour_info.favour_price >= 0) {
                    buyPriceText.setVisibility(View.VISIBLE);
                    buyPriceText.setText(getOwner().getString(R.string.tuan_detial_rmb_icon)
                            + ValueUtil.removeFloatZero(rushBuy.favour_info.favour_price));
                } else {
                    buyPriceText.setVisibility(View.GONE);
                }
            }

            // Defaults are a grey background, the normal label and an enabled button; each
            // sell_status case below overrides only what it needs.
            int buyBackground = R.drawable.bt_grey;
            int actionTextResId = R.string.tuan_detial_normal;
            boolean isEnable = true;
            // Status 1 gives a red button labelled by deal type, and status 5 keeps grey but stays
            // enabled. Statuses 2, 3 and 4 disable the button with their own labels, where status
            // 3 uses tuan_detial_cpfr for deal type 2. Any other status keeps the normal label on
            // red.
            switch (rushBuy.sell_status) {
                case 1:
                    switch (rushBuy.deal_type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            actionTextResId = R.string.tuan_detial_normal;
                            break;

                        case 6:
                            actionTextResId = R.string.tuan_detial_reserve;
                            break;
                        default:
                            break;
                    }
                    buyBackground = R.drawable.selector_buy_now_red_button;
                    break;

                case 2:
                    actionTextResId = R.string.tuan_detial_end;
                    isEnable = false;
                    break;

                case 3:
                    switch (rushBuy.deal_type) {

                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            actionTextResId = R.string.tuan_detial_out;
                            break;

                        case 2:
                            actionTextResId = R.string.tuan_detial_cpfr;
                            break;
                        default:
                            break;
                    }
                    isEnable = false;
                    break;

                case 4:
                    actionTextResId = R.string.tuan_detial_will_begin;
                    isEnable = false;
                    break;

                case 5:
                    actionTextResId = R.string.tuan_detial_draw;
                    break;

                default:
                    buyBackground = R.drawable.selector_buy_now_red_button;
                    break;
            }

            // The flash-sale label replaces the status label only when a flash sale is active and
            // there is no member card or its member_status is not 1. The remaining amount must
            // also be non-empty, there must be no back text, and the button must already be red,
            // so disabled states keep their own label.
            int finalTextId = actionTextResId;

            if (rushBuy.isFlashSaleActive() &&
                    (rushBuy.getMembershipCard() == null || rushBuy.getMembershipCard().member_status != 1)) {
                if (!rushBuy.isRemainEmpty()) {
                    if (!rushBuy.hasBackText() && buyBackground == R.drawable.selector_buy_now_red_button) {
                        finalTextId = R.string.groupon_detail_time_limit_to_buy;
                    }
                }
            }
            buyText.setText(getOwner().getResources().getString(finalTextId));
            buyClickLayout.setBackgroundResource(buyBackground);

            // Padding is set after the background because setting a background resource can
            // replace the view's padding with the drawable's own padding.
            buyClickLayout.setPadding(UiUtil.dip2px(getOwner(), 12.0F), 0, UiUtil.dip2px(getOwner(), 12.0F), 0);
            // A disabled layout gets no clicks, so the listener never runs for the disabled
            // statuses.
            buyClickLayout.setEnabled(isEnable);
            // Runs last so the cart-mode check sees the tuanBean cached at the top of this update.
            updateBuyVisibility();
        }
    }

    private void updateBuyVisibility() {
        // In cart mode on the groupon detail page the buy button is hidden; on other pages or
        // without join_cart it is shown.
        if (isJoinCart() && pageName == PageName.GROUPON_DETAIL) {
            buyClickLayout.setVisibility(View.GONE);
        } else {
            buyClickLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isJoinCart() {
        return tuanBean != null && tuanBean.join_cart == 1;
    }

    /**
     * A negative amount hides the view with INVISIBLE, which keeps its layout space, instead of
     * showing a price. A non-negative amount gets the favour colour and size and a strike-through.
     */
    private void setStrikePrice(int money, TextView textView) {
        if (money >= 0) {

            textView.setTextColor(getOwner().getResources().getColor(R.color.tuan_detail_money_count_favour_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getOwner().getResources().getDimensionPixelSize(R.dimen.tuan_detail_money_count_favour_size));
            textView.setText(ValueUtil.removeFloatZero(money));
            // The paint flags are replaced outright with strike-through plus anti-alias, and any
            // other flags are dropped.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void setNormalPrice(int money, TextView textView) {
        if (money >= 0) {
            // Only the strike-through bit is cleared and the other flags are kept, because the
            // same TextView, moneyCount, can be struck in one update and shown normally in the
            // next.
            textView.getPaint().setFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getOwner().getResources().getDimensionPixelSize(R.dimen.tuan_detail_money_count_normal_size));
            textView.setText(ValueUtil.removeFloatZero(money));
            textView.setTextColor(BNApplication.getInstance().getResources()
                    .getColor(R.color.groupon_detail_new_alvatix_red));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

}
