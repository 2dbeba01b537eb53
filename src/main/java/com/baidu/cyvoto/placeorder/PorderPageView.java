/*
 * Renders the booking page: a horizontal strip of date cells, the selected date, the shop block
 * with an optional tip, and a quantity row. On LOAD_SUCCESS it rebuilds the date cells, fills in
 * the merchant and picks the tip. selectDate and onClick keep selectedDate, the quantity limits
 * and the selected cell in step. The order button validates with checkCanOrder and opens the order
 * submit page; the change-shop button opens a shop list. Both results return to PorderPageCtrl
 * under request codes 101 and 100.
 */
package com.baidu.cyvoto.placeorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInfoRow;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PorderPageView extends PageView<PorderModel> implements View.OnClickListener {

    private PorderModel model;

    private LinearLayout dateContainer;

    private TextView currentDateView;

    private TextView shopNameView;

    private TextView shopDistanceView;

    private TextView shopPlaceView;

    private TextView shopTipView;

    private SubmitInfoRow submitInfoRow;

    /**
     * Entity of the selected date, read when the order is submitted; it is null until a bookable
     * date is selected.
     */
    private PorderDateEntity selectedDate;

    /**
     * Holds only cells that can be selected, that is, those not in DISENABLE state, in display
     * order.
     */
    private ArrayList<PorderItemLayout> itemLayouts = new ArrayList<PorderItemLayout>();

    private Handler handler;

    public PorderPageView(PageCtrl<PorderModel, ?> controller, PorderModel model) {
        super(controller);
        this.model = model;
        this.handler = new Handler();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.placeorder_main, null);

        dateContainer = (LinearLayout) view.findViewById(R.id.porder_date);
        currentDateView = (TextView) view.findViewById(R.id.porder_current_date);
        shopNameView = (TextView) view.findViewById(R.id.porder_shop_name);
        shopDistanceView = (TextView) view.findViewById(R.id.porder_shop_distance);
        shopPlaceView = (TextView) view.findViewById(R.id.porder_shop_place);
        shopTipView = (TextView) view.findViewById(R.id.porder_shop_tip);

        // Quantity row; selectDate resets its limits and amount each time a date is chosen.
        submitInfoRow = new SubmitInfoRow("amount", 1,
                (RelativeLayout) view.findViewById(R.id.submit_info_amount), getActivity().getResources().getString(
                        R.string.submit_info_amount), null, null, 0);

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.porder_order);
            }
        }
        // onClick handles both buttons by view id.
        view.findViewById(R.id.porder_order).setOnClickListener(this);
        view.findViewById(R.id.porder_change_layout).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void restoreViewState(Bundle bundle) {
    }

    @Override
    public void saveViewState(Bundle bundle) {
    }

    /**
     * Rebuilds the strip from scratch; a null array leaves the existing cells. Each cell is tagged
     * with its entity, and a divider 1px wide goes between cells but not after the last. Example:
     * remain_stock values "0", "5", "3" give a disabled first cell and two clickable cells in
     * itemLayouts, with the "5" cell selected at quantity 1 and upper limit 5.
     */
    public void bindDates(PorderDateEntity[] orders) {
        if (orders != null) {
            this.itemLayouts.clear();
            dateContainer.removeAllViews();
            final int len = orders.length;
            for (int i = 0; i < len; i++) {
                PorderDateEntity order = orders[i];
                PorderItemLayout layout = new PorderItemLayout(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                dateContainer.addView(layout, params);
                if (i != len - 1 && getActivity() != null) {
                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(1,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    View splitline = new View(getActivity());
                    splitline.setBackgroundColor(getActivity().getResources().getColor(R.color.city_divider));
                    dateContainer.addView(splitline, pa);
                }
                // State must be set before bindDate, which reads it. Disabled cells get no click
                // listener, so onClick never sees them.
                if (order.remain_stock.equals("0")) {
                    layout.setState(PorderItemLayout.DateState.DISENABLE);
                } else {
                    layout.setOnClickListener(this);
                    layout.setState(PorderItemLayout.DateState.NORMAL);
                    this.itemLayouts.add(layout);
                }
                layout.bindDate(order);
                layout.setTag(order);
            }
            // The first clickable cell is selected both on screen and as selectedDate.
            if (this.itemLayouts.size() > 0) {
                this.itemLayouts.get(0).setSelected(true);
                selectDate(((PorderDateEntity) (itemLayouts.get(0)).getTag()));
            }
        }
    }

    /**
     * A null merchant leaves the previous shop texts in place.
     */
    public void bindMerchant(PorderMerchatEntity merchat) {
        if (merchat != null) {
            this.shopNameView.setText(merchat.name);
            this.shopDistanceView.setText(merchat.distance);
            this.shopPlaceView.setText(merchat.address);
        }
    }

    @Override
    public void updateView() {

    }

    /**
     * Only LOAD_SUCCESS changes this view. Loading, failure and LOAD_DATA_FAIL events leave it as
     * it is.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

        if (event.getSource() == PorderModel.LOAD_SUCCESS) {
            if (model.mPorderEntity != null) {
                bindDates(model.mPorderEntity.list);
                bindMerchant(model.mPorderEntity.merchant_info);
                // Equal ids mean the shop is still the one from the page URI, so the tip follows
                // flagshop. Example: the page opens with sellid 12 and the server returns merchant
                // 12, so flagshop decides. The user then picks 34 in the shop list, and the
                // reloaded merchant id 34 differs from prevShopid 12, so the else branch applies.
                if (model.shopid.equals(model.prevShopid)) {
                    shopTipView.setVisibility(View.VISIBLE);
                    // 第一次进入页面
                    switch (model.flagshop) {
                        // flagshop 0 shows the nearest label only when there is more than one shop
                        // (shopnum > 1).
                        case 0:
                            // 最近
                            if (model.shopnum > 1) {
                                shopTipView.setBackgroundDrawable(getController().getResources().getDrawable(
                                        R.drawable.tuan_detail_business_tag3));
                                String area = "";
                                area = getController().getResources().getString(R.string.tuan_detial_nearst);
                                shopTipView.setText(area);
                            } else {
                                shopTipView.setVisibility(View.GONE);
                                shopTipView.setVisibility(View.GONE);
                            }
                            break;
                        // flagshop 1 and 2 show the area name followed by the nearby text, each
                        // with its own background, and hide the tip when areaname is empty.
                        case 1:
                            if (!ValueUtil.isEmpty(model.areaname)) {
                                shopTipView.setBackgroundDrawable(getController().getResources().getDrawable(
                                        R.drawable.tuan_detail_business_tag2));
                                // 当前商区 附近门店
                                String area = "";
                                area = model.areaname
                                        + getController().getResources().getString(R.string.tuan_detial_nearby);
                                shopTipView.setText(area);
                            } else {
                                shopTipView.setVisibility(View.GONE);
                                shopTipView.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            if (!ValueUtil.isEmpty(model.areaname)) {
                                shopTipView.setBackgroundDrawable(getController().getResources().getDrawable(
                                        R.drawable.tuan_detail_business_tag1));
                                String area = "";
                                // 当前商区 附近门店
                                area = model.areaname
                                        + getController().getResources().getString(R.string.tuan_detial_nearby);
                                shopTipView.setText(area);
                            } else {
                                shopTipView.setVisibility(View.GONE);
                                shopTipView.setVisibility(View.GONE);
                            }
                            break;
                        // 3 (the default when the URI has no flagshop) and any other value hide
                        // the tip.
                        case 3:
                            shopTipView.setVisibility(View.GONE);
                            shopTipView.setVisibility(View.GONE);
                            break;
                        default:
                            shopTipView.setVisibility(View.GONE);
                            shopTipView.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    // For a changed shop, the nearest label is shown only when the merchant has a
                    // distance and areaname is not empty.
                    if (model.mPorderEntity != null && model.mPorderEntity.merchant_info != null
                            && model.mPorderEntity.merchant_info.distance != null) {
                        // 非第一次进页面
                        shopTipView.setVisibility(View.VISIBLE);
                        if (!ValueUtil.isEmpty(model.areaname)) {
                            shopTipView.setBackgroundDrawable(getController().getResources().getDrawable(
                                    R.drawable.tuan_detail_business_tag3));
                            String area = "";
                            area = getController().getResources().getString(R.string.tuan_detial_nearst);
                            shopTipView.setText(area);
                        } else {
                            shopTipView.setVisibility(View.GONE);
                        }
                    } else {
                        shopTipView.setVisibility(View.GONE);
                    }
                }

            }
        } else if (event.getSource() == PorderModel.LOAD_DATA_FAIL) {
            // 暂不支持预约
        }

    }

    @Override
    public void onClick(View v) {
        // Makes the clicked cell the only selected one; the loop deselects every other clickable
        // cell.
        if (v instanceof PorderItemLayout) {
            for (PorderItemLayout layout : itemLayouts) {
                if (layout == v) {
                    selectDate((PorderDateEntity) layout.getTag());
                    layout.setSelected(true);
                } else {
                    layout.setSelected(false);
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.porder_change_layout:
                    // 切换门店跳转
                    Map<String, String> params = new HashMap<String, String>();
                    // The shop list gets the current deal, shop and city; the seller id chosen
                    // there returns to PorderPageCtrl under request code 100.
                    params.put("source", "book");
                    params.put("tuanid", model.tuanid);
                    params.put("shopid", model.shopid);
                    params.put("cityid", model.cityid);
                    String url = ValueUtil.createUri("branchofficelist", params);
                    openUrlForResult(url, 100);
                    break;
                case R.id.porder_order:
                    boolean judge = checkCanOrder();
                    if (judge) {

                        // Built only after checkCanOrder passes, so selectedDate is not null; num
                        // is the quantity row's amount. Code 101 lets PorderPageCtrl close this
                        // page when the submit page returns RESULT_OK.
                        Map data = new HashMap();
                        data.put("s", model.s);
                        data.put("dealId", model.tuanid);
                        data.put("shopid", model.shopid);
                        data.put("num", submitInfoRow.getAmount());
                        data.put("book_date", selectedDate.book_date);
                        data.put("remain_stock", selectedDate.remain_stock);
                        data.put("bought", selectedDate.bought);
                        data.put("stock", selectedDate.stock);
                        data.put("type", "book");
                        data.put("option_id", selectedDate.option_id);
                        // cancelOrderId is passed on only when the page URI had a non-empty one.
                        if (!ValueUtil.isEmpty(model.cancelOrderId)) {
                            data.put("cancelOrderId", model.cancelOrderId);
                        }
                        if (model.mPorderEntity != null && model.mPorderEntity.merchant_info != null) {
                            data.put("shop_name", model.mPorderEntity.merchant_info.name);
                        }
                        String orderUrl = ValueUtil.createUri("ordersubmit", data);
                        openUrlForResult(orderUrl, 101);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void openUrlForResult(String url, int requestcode) {

        // Started through the controller, so the result reaches PorderPageCtrl.onActivityResult
        // with the given request code.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getController().startActivityForResult(intent, requestcode);

    }

    /**
     * Checks in this order: a quantity of at least 1, a quantity not above the selected date's
     * remain_stock, then a selected cell together with a selectedDate. The first check that fails
     * shows a toast and returns false. Example: remain_stock "3" with quantity 4 shows the
     * upper-limit toast with 3. When selectedDate is null the stock check is skipped and the last
     * check fails.
     */
    public boolean checkCanOrder() {
        if (submitInfoRow.getAmount() <= 0) {
            UiUtil.showToast(String.format(BNApplication.instance().getString(R.string.submit_tips_limit_bottom), 1));
            return false;
        } else if (selectedDate != null) {
            if (submitInfoRow.getAmount() > ValueUtil.string2Integer(selectedDate.remain_stock, 0)) {
                UiUtil.showToast(String.format(BNApplication.instance().getString(R.string.submit_tips_limit_top),
                        ValueUtil.string2Integer(selectedDate.remain_stock, 0)));
                return false;
            }
        }
        boolean isSelect = false;

        for (PorderItemLayout layout : itemLayouts) {
            if (layout.isSelected()) {
                isSelect = true;
                break;
            }
        }

        if (!isSelect || selectedDate == null) {
            UiUtil.showToast(String.format(BNApplication.instance().getString(R.string.porder_date_isempty), 1));
            return false;
        }

        return true;

    }

    /**
     * Stores the date and resets the quantity row from its remain_stock. A stock of 5 gives lower
     * limit 1, upper limit 5 and amount 1; a stock of 0 gives 0 for all three. The buttons are
     * then refreshed to match the new limits, and the month-day is shown as the current date.
     */
    public void selectDate(PorderDateEntity date) {
        this.selectedDate = date;
        int canBuy = OrderUtils.parseIntOrDefault(date.remain_stock, 0);
        submitInfoRow.limitBottom = (canBuy > 0) ? 1 : 0;
        submitInfoRow.limitTop = canBuy;
        submitInfoRow.setAmount((canBuy <= 0) ? 0 : 1);
        submitInfoRow.refreshButtons();
        currentDateView.setText(OrderUtils.formatMonthDay(date.book_date));
    }

}
