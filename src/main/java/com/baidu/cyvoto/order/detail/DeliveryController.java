/*
 * Fills the shipping block of an order detail: recipient, masked phone, area-plus-street address,
 * delivery window, an optional note, and a status line with a button. updateView hides the block
 * when there is no owner, model or address, or when the order type is not 2. The status line
 * weighs order status before delivery status. The button click is forwarded to whatever listener
 * was set through setOnClickListener.
 */
package com.baidu.cyvoto.order.detail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.AddressManagerCtrl;
import com.baidu.cyvoto.order.OrderDetailNetBean;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.alvatix.R;

/**
 * 配送信息区域Controller
 */
public class DeliveryController extends ViewControllerBase<OrderDetailNetBean.OrderDetailBean> {

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView timeText;

    private View tipsArea;
    private TextView tipsText;

    private TextView statusText;
    private View showButton;

    /**
     * Read at click time by the handler on showButton; while it is null the button does nothing.
     */
    private View.OnClickListener clickListener;

    public DeliveryController(Activity owner, View rootView) {
        super(owner, rootView);
    }

    @Override
    protected void initView() {
        nameText = (TextView) findViewById(R.id.delivery_name);
        phoneText = (TextView) findViewById(R.id.delivery_phone);
        addressText = (TextView) findViewById(R.id.delivery_address);
        timeText = (TextView) findViewById(R.id.delivery_time);
        tipsArea = findViewById(R.id.delivery_tips_area);
        tipsText = (TextView) findViewById(R.id.delivery_tips);
        statusText = (TextView) findViewById(R.id.delivery_status);
        showButton = findViewById(R.id.delivery_show);
    }

    @Override
    protected void updateView() {
        if (getOwner() == null) {
            getRootView().setVisibility(View.GONE);
            return;
        }
        OrderDetailNetBean.OrderDetailBean model = getModel();
        // The address object is required, since every field below reads from it.
        if (model == null || model.address == null) {
            getRootView().setVisibility(View.GONE);
            return;
        }

        // Type is parsed with default 1, so when the default is taken the order counts as
        // non-type-2 and the root is hidden.
        int type = OrderUtils.parseIntOrDefault(model.type, 1);
        if (type != 2) {
            getRootView().setVisibility(View.GONE);
        }
        // 收货人
        if (model.address.name != null) {
            nameText.setText(model.address.name);
        }
        // 联系方式
        String phoneText = "";
        // Mobile wins over phone, and when both are empty an empty string is passed to maskMobile.
        // The local phoneText shadows the field of the same name, hence this.phoneText below.
        if (!ValueUtil.isEmpty(model.address.mobile)) {
            phoneText = model.address.mobile;
        } else if (!ValueUtil.isEmpty(model.address.phone)) {
            phoneText = model.address.phone;
        }
        this.phoneText.setText(OrderUtils.maskMobile(phoneText));
        // 收货地址
        String address = AddressManagerCtrl.formatAreaText(model.address.areaCode);
        // The street text is appended directly after the formatted area text with no separator; a
        // null street leaves only the area text.
        if (model.address.address != null) {
            address += model.address.address;
        }
        addressText.setText(address);
        // 配送时间
        int deliveryTime = OrderUtils.parseIntOrDefault(model.address.delivery, 2);
        // Codes 1, 2 and 3 select the only_holidays, all_days and only_working_days strings. Since
        // 2 is the parse default, a code that takes the default gets all_days. Any other value,
        // such as 4, leaves the line empty.
        String timeDetail = "";
        if (deliveryTime == 1) {
            timeDetail = BNApplication.instance().getString(R.string.order_delivery_time_only_holidays);
        } else if (deliveryTime == 2) {
            timeDetail = BNApplication.instance().getString(R.string.order_delivery_time_all_days);
        } else if (deliveryTime == 3) {
            timeDetail = BNApplication.instance().getString(R.string.order_delivery_time_only_working_days);
        }
        timeText.setText(timeDetail);
        // 补充信息
        if (!ValueUtil.isEmpty(model.address.mark)) {
            // The note row appears only for a non-empty mark and is hidden otherwise, so an
            // earlier model's note does not linger.
            tipsText.setText(model.address.mark);
            tipsArea.setVisibility(View.VISIBLE);
        } else {
            tipsArea.setVisibility(View.GONE);
        }

        // Status defaults to 1 here, unlike the comment section's 2, so when the default is taken
        // the order shows the not-paid label.
        int status = OrderUtils.parseIntOrDefault(model.status, 1);
        int deliveryStatus = OrderUtils.parseIntOrDefault(model.deliveryStatus, 1);

        // Order status is tested first: 1, -1 and -2 each override delivery progress with their
        // own label and colour and hide the button. Otherwise deliveryStatus 1 shows a green
        // not-delivered label, and 2 shows a green delivered label plus the button. Any other
        // value hides both; for example, status 2 with deliveryStatus 3.
        if (status == 1) {
            // 待付款
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(BNApplication.instance().getString(R.string.order_status_notpayed));
            statusText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_red));
            showButton.setVisibility(View.GONE);
        } else if (status == -1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(BNApplication.instance().getString(R.string.order_status_canceled));
            statusText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            showButton.setVisibility(View.GONE);
        } else if (status == -2) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(BNApplication.instance().getString(R.string.order_status_deleted));
            statusText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            showButton.setVisibility(View.GONE);
        } else if (deliveryStatus == 1) {
            // 未配送
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getOwner().getString(R.string.order_delivery_status_notdelivery));
            statusText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_green));
            showButton.setVisibility(View.GONE);
        } else if (deliveryStatus == 2) {
            // 已配送
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getOwner().getString(R.string.order_delivery_status_deliveryed));
            statusText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_green));
            showButton.setVisibility(View.VISIBLE);
        } else {
            // 无物流流程
            statusText.setVisibility(View.GONE);
            showButton.setVisibility(View.GONE);
        }

        // A new forwarding listener is attached on each update. It reads the field when clicked,
        // so the listener may be changed between updates.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Stores the target for button clicks; it is looked up when the button is clicked, not when
     * the handler is attached.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
