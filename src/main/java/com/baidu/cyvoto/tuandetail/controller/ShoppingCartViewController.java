/*
 * Drives the purchase bar of a deal page: the cart badge, the add-to-cart button and two buy
 * buttons. updateView takes the RushBuy from the model's rush_buy and picks one label and one
 * enabled state for the buttons. onBuyClick later reuses that same RushBuy and TuanBean to open a
 * placeorder link, an option dialog or an order page. Adding to the cart sends a request with this
 * object as its handler. The finish callback stores the new total, updates the badge and
 * broadcasts the added deal, while the failure callback maps error codes to toasts through one
 * shared Toast.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.ShoppingCartHandler;
import com.baidu.cyvoto.pay.PayConfigUtils;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.pay.controller.SubmitSelDlg;
import com.baidu.cyvoto.tuandetail.RushBuy;
import com.baidu.cyvoto.tuandetail.TuanBean;
import com.baidu.cyvoto.tuandetail.TuanDetailPageCtrl;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartViewController extends ViewControllerBase<TuanBean> implements
        RequestHandler<MApiRequest, MApiResponse> {

    /**
     * Used only when the user is not logged in, to call markShoppingCartAddNeeded before login
     * starts.
     */
    private TuanDetailPageCtrl tuanDetailPage;
    private Toast toast;

    private View container;
    private View cartView;
    private TextView countView;
    private TextView addButton;
    private TextView buyButton;
    /**
     * Sent as the sname parameter of every add request.
     */
    public String sname;
    private TextView buyNowButton;
    /**
     * Time of the last add request; onAddClick drops clicks that come within 500 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * Snapshot taken in updateView that onBuyClick and the option dialog read.
     */
    private TuanBean tuanBean;
    private RushBuy rushBuy;
    /**
     * Cleared on every updateView, so the option dialog is rebuilt from the latest data on the
     * next deal type 2 click.
     */
    private SubmitSelDlg submitSelDlg;

    /**
     * initView runs inside the superclass constructor, before tuanDetailPage is assigned here. The
     * click listeners may use that field, but initView itself must not.
     */
    public ShoppingCartViewController(TuanDetailPageCtrl pageCtrl, View view) {
        super(pageCtrl.getActivity(), view);
        tuanDetailPage = pageCtrl;

    }

    /**
     * Looks up the bar's views and wires their clicks. Each listener performs its action first and
     * then logs a statistics event, and both buy buttons share onBuyClick.
     */
    protected void initView() {
        container = findViewById(R.id.shoppingcart_container);
        cartView = findViewById(R.id.shoppingcart);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BNApplication.getInstance().statisticsService().onEvent("dealdetail_ShoppingCart", BNApplication.getInstance().getString(R.string.dealdetail_ShoppingCart), null, null);
            }
        });
        countView = (TextView) findViewById(R.id.count);
        addButton = (TextView) findViewById(R.id.shoppingcart_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
                BNApplication.getInstance().statisticsService().onEvent("dealdetail_addSC", BNApplication.getInstance().getString(R.string.dealdetail_addSC), null, null);
            }
        });
        buyButton = (TextView) findViewById(R.id.shoppingcart_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick(v);
                BNApplication.getInstance().statisticsService().onEvent("dealdetail_shopcarbuy", BNApplication.getInstance().getString(R.string.dealdetail_shopcarbuy), null, null);
            }
        });

        buyNowButton = (TextView) findViewById(R.id.buy_now);
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick(v);
                BNApplication.getInstance().statisticsService().onEvent(BNApplication.getInstance().getString(R.string.stat_id_dealdetail_buy), BNApplication.getInstance().getString(R.string.stat_ext_dealdetail_buy), null, null);
            }
        });
    }

    @Override
    protected void updateView() {
        // Without an owner activity no resources can be read, so the buttons keep their current
        // state.
        if (getOwner() == null) {
            return;
        }
        tuanBean = getModel();
        submitSelDlg = null;
        rushBuy = getModel().rush_buy;
        // Without rush-buy data the buttons keep their previous text and state.
        if (rushBuy == null) {
            return;
        }
        // Defaults are the plain buy label, disabled and grey. For example, sell_status 1 with
        // deal_type 6 gives the reserve label, enabled on red. sell_status 3 with deal_type 2
        // gives the cpfr label and stays disabled. An unlisted sell_status keeps the default label
        // but enables the buttons.
        int resStr = R.string.groupon_detail_shoppingcart_buy;
        boolean buyBtnEnabled = false;
        int mBuyBtnBg = R.drawable.bt_grey;
        switch (rushBuy.sell_status) {
            case 1:
                buyBtnEnabled = true;
                switch (rushBuy.deal_type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        resStr = R.string.tuan_detial_normal;
                        mBuyBtnBg = R.drawable.red_btn_bg;
                        break;
                    case 6:
                        resStr = R.string.tuan_detial_reserve;
                        mBuyBtnBg = R.drawable.red_btn_bg;
                        break;
                }
                break;
            case 2:
                resStr = R.string.tuan_detial_end;
                break;
            case 3:
                switch (rushBuy.deal_type) {
                    case 2:
                        resStr = R.string.tuan_detial_cpfr;
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        resStr = R.string.tuan_detial_out;
                        break;
                }
                break;
            case 4:
                resStr = R.string.tuan_detial_will_begin;
                break;
            case 5:
                resStr = R.string.tuan_detial_draw;
                buyBtnEnabled = true;
                break;
            default:
                buyBtnEnabled = true;
        }

        // The time-limited label replaces the chosen one only in the red-background cases
        // (sell_status 1 with deal types 1 to 6). It also needs an active flash sale, a false
        // isRemainEmpty, no back text, and either no membership card or one whose member_status is
        // not 1.
        if (rushBuy.isFlashSaleActive()
                && (rushBuy.getMembershipCard() == null || rushBuy.getMembershipCard().member_status != 1)
                && !rushBuy.isRemainEmpty()
                && !rushBuy.hasBackText()
                && mBuyBtnBg == R.drawable.red_btn_bg) {
            resStr = R.string.groupon_detail_time_limit_to_buy;
        }

        // Both buy buttons get the same label; the add button shares only the enabled flag.
        buyButton.setText(getOwner().getResources().getString(resStr));
        buyButton.setEnabled(buyBtnEnabled);
        addButton.setEnabled(buyBtnEnabled);
        buyNowButton.setText(getOwner().getResources().getString(resStr));
        buyNowButton.setEnabled(buyBtnEnabled);
    }

    public void setContainerVisibility(int visible) {
        container.setVisibility(visible);
    }

    public void setBuyNowVisibility(int visible) {
        buyNowButton.setVisibility(visible);
    }

    public void setCartCount(int count) {
        // Zero or negative counts hide the badge; the text is set either way.
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        countView.setText("" + count);
    }

    /**
     * Offline clicks only show the network toast. For a logged-out user, the page controller is
     * marked before login is started. For a logged-in user, clicks within 500 ms of the last
     * request are ignored.
     */
    private void onAddClick(View v) {
        if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
            showNetworkError();
            return;
        }
        if (BNApplication.getInstance().accountService().isLogin()) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                sendAddRequest();
            }
        } else {
            tuanDetailPage.markShoppingCartAddNeeded();
            BNApplication.instance().accountService().login(null);
        }
    }

    /**
     * The most recent add request; each send replaces it.
     */
    private MApiRequest request;

    /**
     * Builds an uncached GET to the cart-add endpoint for one unit of the current deal. The rand
     * timestamp gives each request a distinct query.
     */
    private MApiRequest createRequest() {

        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/cartitemadd";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dealId", getModel().deal_id);
        map.put("dealNum", 1);
        map.put("s", getModel().S);
        map.put("sname", sname);
        map.put("rand", System.currentTimeMillis());
        return BasicMApiRequest.mapiGet(
                url + "",
                CacheType.DISABLED,
                ShoppingCartBean.class, map);
    }

    /**
     * Public, so it can be called without a click. It stamps lastClickTime before sending, so
     * these calls also count toward the 500 ms throttle. The result arrives in onRequestFinish or
     * onRequestFailed.
     */
    public void sendAddRequest() {
        lastClickTime = System.currentTimeMillis();
        request = createRequest();
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    private void onBuyClick(View v) {
        if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
            showNetworkError();
            return;
        }
        // Uses rushBuy from the last updateView; does nothing before then. Deal type 6 opens
        // placeorder directly. Missing values become empty parameters, so every key is always
        // present.
        if (rushBuy == null) {
            return;
        }
        switch (rushBuy.deal_type) {
            case 6:
                // Without a deal_id nothing is opened, here and in the default branch.
                if (!ValueUtil.isEmpty(rushBuy.deal_id)) {
                    String url = "";
                    if (!ValueUtil.isEmpty(rushBuy.s)) {
                        url = "cyvoto://placeorder?dealId=" + rushBuy.deal_id + "&s=" + rushBuy.s;
                    } else {
                        url = "cyvoto://placeorder?dealId=" + rushBuy.deal_id + "&s=";
                    }
                    if (!ValueUtil.isEmpty(rushBuy.my_seller_id)) {
                        url += "&sellid=" + rushBuy.my_seller_id;
                    } else {
                        url += "&sellid=";
                    }
                    if (!ValueUtil.isEmpty(rushBuy.my_city_id)) {
                        url += "&cityid=" + rushBuy.my_city_id;
                    } else {
                        url += "&cityid=";
                    }
                    if (!ValueUtil.isEmpty(rushBuy.areaname)) {
                        url += "&areaname=" + rushBuy.areaname;
                    } else {
                        url += "&areaname=";
                    }
                    // flagshop and shopnum are appended as they are, with no empty check. A deal
                    // with deal_id 7 and nothing else set yields
                    // dealId=7&s=&sellid=&cityid=&areaname= followed by those two values.
                    url += "&flagshop=" + rushBuy.my_flag_shop;
                    url += "&shopnum=" + rushBuy.my_shop_num;
                    getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            default:
                if (!ValueUtil.isEmpty(rushBuy.deal_id)) {
                    // Savings are market price minus favour price, or minus current price without
                    // a valid favour. For example, market_price 100 and current_price 80 give 20.
                    // Only a positive value is passed on.
                    long saveMoney = 0;
                    if (rushBuy.favour_info != null && rushBuy.favour_info.favour_price >= 0
                            && !ValueUtil.isEmpty(rushBuy.favour_info.favour_id)) {
                        saveMoney = rushBuy.market_price - rushBuy.favour_info.favour_price;
                    } else {
                        saveMoney = rushBuy.market_price - rushBuy.current_price;
                    }
                    // When the dialog is shown for deal type 2, its confirm callback opens the
                    // order page, so the direct navigation below is skipped.
                    if (!handleSubmitDialog(rushBuy.deal_type, v, saveMoney)) {
                        // tuanBean comes from the same updateView call that set rushBuy.
                        int isOption = tuanBean.isOption;
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("dealId", rushBuy.deal_id);
                        params.put("s", (ValueUtil.isEmpty(rushBuy.s) ? "" : rushBuy.s));
                        params.put("dealType", rushBuy.deal_type);
                        if (saveMoney > 0) {
                            params.put("saveMoney", saveMoney);
                        }
                        params.put("currentBestPrice", rushBuy.getFinalPrice());
                        // With the trade component enabled, a deal with isOption 1 still uses
                        // ordersubmit while multi-option is disabled. Every other deal opens the
                        // trade_order component with lower-case keys and dealprice in place of
                        // currentBestPrice. With the trade component disabled, ordersubmit is
                        // always used.
                        if (PayConfigUtils.isTradeComponentEnabled()) {
                            if (!PayConfigUtils.isMutiOptionEnabled() && isOption == 1) {
                                getOwner().startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                SubmitModel.attachDataSourceKey(Uri.parse(ValueUtil.createUri("ordersubmit", params)))));
                            } else {
                                Map<String, Object> compParams = new HashMap<String, Object>();
                                compParams.put("compid", "trade_order");
                                compParams.put("comppage", "order_create");
                                compParams.put("dealid", rushBuy.deal_id);
                                compParams.put("s", (ValueUtil.isEmpty(rushBuy.s) ? "" : rushBuy.s));
                                compParams.put("dealtype", rushBuy.deal_type);
                                if (saveMoney > 0) {
                                    compParams.put("savemoney", saveMoney);
                                }
                                compParams.put("dealprice", rushBuy.getFinalPrice());
                                getOwner().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("component", compParams))));
                            }
                        } else {
                            getOwner().startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            SubmitModel.attachDataSourceKey(Uri.parse(ValueUtil.createUri("ordersubmit", params)))));
                        }
                    }
                }
                break;
        }
    }

    /**
     * 仅当团单类型为 2 时展示购买选项提示框
     * @param dealType
     * @return 是否展示提示框
     */
    private boolean handleSubmitDialog(final int dealType, View buyBtn, final long saveMoney) {
        // Returns false for other deal types and when deal_order is missing, which lets onBuyClick
        // navigate directly. The dialog is built once per updateView and reused on later clicks,
        // keeping the saveMoney and anchor button captured when it was built.
        if (dealType != 2) {
            return false;
        }

        // 生成配置
        if (submitSelDlg == null) {
            if (tuanBean == null || tuanBean.deal_order == null) {
                return false;
            }

            // 生成基础信息
            SubmitSelDlg.SubmitSelDlgBaseInfo baseInfo = new SubmitSelDlg.SubmitSelDlgBaseInfo();
            // A missing title_about gives an empty title. The dialog's price is the current price,
            // not the favour price.
            baseInfo.title = tuanBean.title_about != null ? tuanBean.title_about.business_title : "";
            baseInfo.price = rushBuy.current_price;
            baseInfo.delivery_cost_property = tuanBean.deal_order.delivery_cost_property;

            // 生成选项信息
            SubmitSelDlg.SubmitSelDlgOptionsInfo optionsInfo = new SubmitSelDlg.SubmitSelDlgOptionsInfo();
            optionsInfo.stock = tuanBean.deal_order.stock;
            optionsInfo.bought = tuanBean.deal_order.bought;
            optionsInfo.person_buy = tuanBean.deal_order.person_buy; // 每人可购买
            optionsInfo.person_upper = tuanBean.deal_order.person_upper;
            optionsInfo.person_lower = tuanBean.deal_order.person_lower;
            optionsInfo.currentPrice = rushBuy.current_price;
            optionsInfo.options = tuanBean.deal_order.options; // 选项结构信息

            // 生成提示框
            submitSelDlg = new SubmitSelDlg(getOwner(), buyBtn);
            // On confirm, the dialog's encoded options are added as options_num to an ordersubmit
            // link built with the deal id, s, deal type and the captured saveMoney.
            submitSelDlg.setBaseInfo(baseInfo).setOptionsInfo(optionsInfo).setCallback(new SubmitSelDlg.SubmitSelDlgCBLite() {
                @Override
                public void onConfirm() {
                    // 获取最后参数
                    String options = submitSelDlg.getEncodedOptions();

                    // 构建url
                    String url = "cyvoto://ordersubmit?dealId=" + rushBuy.deal_id
                            + "&s=" + rushBuy.s
                            + "&dealType=" + rushBuy.deal_type
                            + "&saveMoney=" + saveMoney
                            + "&options_num=" + options;

                    // 跳转到下单页面
                    getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

                @Override
                public Context getHostContext() {
                    return getOwner();
                }

            }).build();
        }

        // 显示提示框
        submitSelDlg.show();
        return true;
    }

    /**
     * Payload of the cart-add response; total feeds the badge and ShoppingCartHandler.
     */
    public static class ShoppingCartData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 8737334021841783085L;
        public int status;
        public int total; // 购物车中总数
        public String downCartText;
        public int isDown;
        public int maxDealCount;
        public int maxDealNum;
    }

    public static class ShoppingCartBean extends BaseNetBean implements KeepAttr, Serializable {
        private static final long serialVersionUID = -5362142659722860779L;
        public ShoppingCartData data;

        public int getCount() {
            // A missing data block reads as 0, and setCount then does nothing.
            return data != null ? data.total : 0;
        }

        public void setCount(int total) {
            if (data != null) {
                data.total = total;
            }
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.rawData()));
            long errno = json.getLong("errno");
            if (errno == -1) {
                showNetworkError();
            } else if (errno == 7003200001l) {
                showToast("购物车已加满，整理后再添加吧");
            } else if (errno == 7003200004l) {
                showToast("该团单已达上限，整理后再添加吧");
            } else if (response.message().getErrorNo() == 9510208 ||
                    response.message().getErrorNo() == 950011 ||
                    response.message().getErrorNo() == 950012 ||
                    response.message().getErrorNo() == 950010) {
                // 这些错误码不提示
            } else {
                showToast("服务异常，请稍后再试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("服务异常，请稍后再试");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("服务异常，请稍后再试");
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        ShoppingCartBean bean = (ShoppingCartBean) response.result();
        // A success callback with a missing bean or data is treated as a network failure.
        if (bean == null || bean.data == null) {
            showNetworkError();
            return;
        }
        // The count is saved through ShoppingCartHandler before the badge and success toast are
        // updated, and the broadcast comes last.
        ShoppingCartHandler.saveCartCount(bean);
        setCartCount(bean.data.total);
        UiUtil.showToastWithImage(R.string.groupon_detail_shoppingcart_added, R.drawable.remain_success_right, 0);

        // 发送广播
        sendCartAmountBroadcast();
    }

    /**
     * Serialized by Gson into the broadcast's _params extra, giving JSON of the form
     * {"dealId":...}.
     */
    private static class AddCartParams {
        public String dealId;
    }

    private void sendCartAmountBroadcast() {
        // Skipped once the owner activity has been collected.
        if (getOwner() != null) {
            Intent intent = new Intent("kBDAlvatixShoppingCartAmountAdded");
            AddCartParams params = new AddCartParams();
            params.dealId = getModel().deal_id;
            intent.putExtra("_params", new Gson().toJson(params));
            getOwner().sendBroadcast(intent);
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int total) {

    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    private void showNetworkError() {
        showToast("网络不给力哦\n　再试试吧");
    }

    /**
     * One Toast is reused, so a new message replaces the text in place instead of queueing. It is
     * centred and built on the application context.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(BNApplication.getInstance(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
