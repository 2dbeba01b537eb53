/*
 * Manages the delivery section of the submit page. It shows the recipient's name, masked phone,
 * address and chosen delivery time, or a prompt to add an address when none is stored. The address
 * and the time choice live on the shared data controller, which init resets. showDelivery fills
 * the address from the init data and setAddress replaces it, and both go through refreshAddress,
 * which shows the section only when the deal type is 2. Taps on the address rows pass the current
 * address id to the provider, and a tap on the time row opens a three-item chooser whose picked
 * index becomes deliveryTime.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.AddressManagerCtrl;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.alvatix.R;

/**
 * 配送块
 */
public class SubmitDeliveryBlock extends ControllerBase implements View.OnClickListener {

    private View deliveryArea;
    private View addressArea;
    private View timeArea;
    private View deliveryDetailArea;
    private TextView nameText;
    private TextView phoneText;
    private TextView detailText;
    private TextView timeText;

    public SubmitDeliveryBlock(SubmitView provider) {
        super(provider);
    }

    /**
     * Must run before showDelivery and setAddress, which use the views looked up here; if
     * provider, root view or data controller is missing it returns early and leaves the old
     * controller state untouched.
     */
    public void init() {
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        View contentView = provider.getRootView();
        if (contentView == null) {
            return;
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // 页面元素
        this.deliveryArea = contentView.findViewById(R.id.submit_delivery_area);
        this.deliveryDetailArea = contentView.findViewById(R.id.submit_delivery_detail_area);
        this.nameText = (TextView) contentView.findViewById(R.id.submit_delivery_name);
        this.phoneText = (TextView) contentView.findViewById(R.id.submit_delivery_phone);
        this.detailText = (TextView) contentView.findViewById(R.id.submit_delivery_detail);
        this.addressArea = contentView.findViewById(R.id.submit_delivery_address_area);
        this.timeArea = contentView.findViewById(R.id.submit_delivery_time_area);
        this.timeText = (TextView) contentView.findViewById(R.id.submit_delivery_time_text);

        // The time row gets its listener later, only when refreshAddress shows it.
        this.addressArea.setOnClickListener(this);
        this.deliveryDetailArea.setOnClickListener(this);

        // 清除老数据
        dataController.deliveryAddress = null;
        // With the address cleared, deliveryTime 1 selects the all-days text in updateTimeText,
        // which is the middle entry of the time chooser.
        dataController.deliveryTime = 1;

    }

    public void showDelivery() {
        // Made visible before the checks, so with no provider or no init data the section shows
        // without being refreshed; refreshAddress hides it again when the deal type is not 2.
        this.deliveryArea.setVisibility(View.VISIBLE);

        // 初始数据
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
        if (initBean != null) {
            SubmitDataController dataController = provider.getDataController();
            if (dataController == null) {
                return;
            }

            // Only an address with a non-empty id replaces the stored one; otherwise the value
            // left by init or setAddress stays.
            if (hasAddress(initBean.address)) {
                dataController.deliveryAddress = initBean.address;
            }

            // A deal_type that doesn't parse counts as 1, which takes the non-physical branch and
            // hides the whole section.
            refreshAddress(
                    OrderUtils.parseIntOrDefault(initBean.deal_type, 1),
                    dataController.deliveryAddress);
        }
    }

    public void hideDelivery() {
        this.deliveryArea.setVisibility(View.GONE);
    }

    public void update() {

    }

    /**
     * 刷新配送信息
     */
    private void refreshAddress(int dealType, SubmitBaseBean.SubmitAddressBean address) {
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // 用户配送信息
        if (dealType != 2) { // 非实物
            // Every deal type other than 2 hides all four areas.
            this.deliveryArea.setVisibility(View.GONE);
            this.deliveryDetailArea.setVisibility(View.GONE);
            this.addressArea.setVisibility(View.GONE);
            this.timeArea.setVisibility(View.GONE);
        } else {
            // With no address the add-address row takes the place of the detail area, but the time
            // row stays visible and clickable.
            if (address == null) {// 提示
                this.deliveryArea.setVisibility(View.VISIBLE);
                this.deliveryDetailArea.setVisibility(View.GONE);
                this.addressArea.setVisibility(View.VISIBLE);
                this.timeArea.setVisibility(View.VISIBLE);
                this.timeArea.setOnClickListener(this);

                updateTimeText(dataController.deliveryTime);
            } else {
                this.deliveryArea.setVisibility(View.VISIBLE);
                this.deliveryDetailArea.setVisibility(View.VISIBLE);
                this.addressArea.setVisibility(View.GONE);

                // A null name leaves whatever text the view already showed.
                if (address.name != null) {
                    this.nameText.setText(address.name);
                }

                // 拼接配送信息
                String addrText = AddressManagerCtrl.formatAreaText(address.area_id);
                if (address.address != null) {
                    addrText += address.address;
                }

                // 邮编
                if (!ValueUtil.isEmpty(address.post_code)) {
                    addrText += "      " + address.post_code;
                }

                // The text is built as the formatted area text, then the street address, then six
                // spaces and the post code; for example, area text A, address B and code 100000
                // give "AB      100000".
                this.detailText.setText(addrText);

                // 字段名不一致
                String telephone = "";
                // phone takes priority over telephone; if both are null, an empty string is passed
                // to maskMobile.
                if (address.phone != null) {
                    telephone = address.phone;
                } else if (address.telephone != null) {
                    telephone = address.telephone;
                }
                this.phoneText.setText(OrderUtils.maskMobile(telephone));

                // 显示配送时间
                this.timeArea.setVisibility(View.VISIBLE);
                this.timeArea.setOnClickListener(this);

                updateTimeText(dataController.deliveryTime);
            }
        }
    }

    /**
     * 更新时间标
     */
    private void updateTimeText(int dataType) {
        String text = "";
        // Maps the stored choice to text in the chooser's order: 0 is holidays only, 1 is all
        // days, and any other value is working days only.
        switch (dataType) {
            case 0:
                text = BNApplication.instance()
                        .getString(R.string.submit_info_delivery_time_only_holidays);
                break;
            case 1:
                text = BNApplication.instance()
                        .getString(R.string.submit_info_delivery_time_all_days);
                break;
            default:
                text = BNApplication.instance()
                        .getString(R.string.submit_info_delivery_time_only_working_days);
                break;
        }

        this.timeText.setText(text);
    }

    @Override
    public void onClick(View v) {
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // The add prompt and the filled detail open the same provider action, with the stored
        // address id, or null when no address is set.
        if (v == this.addressArea || v == this.deliveryDetailArea) {
            provider.showMessage(dataController.deliveryAddress != null ? dataController.deliveryAddress.id : null);
        } else if (v == this.timeArea) {

            // 选择配送时间
            CharSequence[] items = new CharSequence[3];
            // The item order must match updateTimeText, because the picked index is stored
            // unchanged as deliveryTime.
            items[0] = BNApplication.instance()
                    .getString(R.string.submit_info_delivery_time_only_holidays);
            items[1] = BNApplication.instance()
                    .getString(R.string.submit_info_delivery_time_all_days);
            items[2] = BNApplication.instance()
                    .getString(R.string.submit_info_delivery_time_only_working_days);

            Activity activity = provider.getOwnerActivity();
            new AlertDialog.Builder(activity)
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Provider and data controller are looked up again when the choice is
                            // made, not captured from the outer call.
                            SubmitView provider = getProvider();
                            if (provider != null) {
                                SubmitDataController dataController = provider.getDataController();
                                if (dataController != null) {
                                    dataController.deliveryTime = which;
                                    updateTimeText(dataController.deliveryTime);
                                    dialog.dismiss();
                                }
                            }
                        }
                    }).show();
        }
    }

    /**
     * 设置配送地址
     */
    public void setAddress(SubmitBaseBean.SubmitAddressBean address) {

        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
        // Without init data the deal type falls back to 1, which hides the section.
        int dealType = initBean != null ? OrderUtils.parseIntOrDefault(initBean.deal_type, 1) : 1;

        // Unlike showDelivery, any address is stored here, null included; for deal type 2 a null
        // address switches the section back to the add prompt.
        dataController.deliveryAddress = address;
        refreshAddress(dealType, dataController.deliveryAddress);
    }

    /**
     * 是否有收件地址
     */
    private static boolean hasAddress(SubmitBaseBean.SubmitAddressBean address) {
        // An address counts only when it has a non-empty id, the value that onClick passes on.
        return address != null && !ValueUtil.isEmpty(address.id);
    }

}
