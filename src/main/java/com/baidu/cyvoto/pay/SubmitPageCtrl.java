/*
 * Controls the order submission page. It creates the SubmitModel controller and the SubmitView,
 * loads data when the controller needs it, and forwards the view's selection changes to controller
 * requests. It opens address, voucher, promotion and result pages with startActivityForResult,
 * then routes each result back into the view by request code. trackSubmitStatistics turns the
 * current selection and amounts into order parameters for PayHelper.createOrder and keeps the
 * pending request so it can be aborted. onDestroy aborts it and removes the account listener that
 * openPhoneBind registers.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.AddNewAddressModel;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.order.phonebind.PhoneBindManager;
import com.baidu.cyvoto.quan.QuanListModel;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 订单填写
 */
public class SubmitPageCtrl extends DefaultPageCtrl implements AccountListener {
    /**
     * Holds the request started by trackSubmitStatistics; releaseStatHandle aborts it and clears
     * the field.
     */
    private PayHelper.PendingRequest statHandle;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // Used when a model already exists; the Uri overload builds the controller from the page
        // link instead.
        return buildModelCtrl((SubmitModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildSubmitView();
    }

    @Override
    protected DefaultPageModelCtrl<SubmitModel> createModelCtrl(Uri uri) {
        return new SubmitModel.SubmitModelController(uri);
    }
    
    /**
     * Protected so a subclass can supply its own controller; createModelCtrl(model) delegates
     * here.
     */
    protected DefaultPageModelCtrl<SubmitModel> buildModelCtrl(SubmitModel mode) {
        return new SubmitModel.SubmitModelController(mode);
    }

    /**
     * Casts getModel() to SubmitModel, so this must run after the model exists.
     */
    protected SubmitView buildSubmitView() {
        return new SubmitView(this, (SubmitModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "OrderSubmit";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Loads only when the controller reports it needs to, for example not when it was built
        // from an existing model that needs no reload.
        if (getModelCtrl().needLoad()) {
            long t1 = 0;
            if (getActivity() != null) {
                t1 = getActivity().getIntent().getLongExtra("_startTime", 0);
            }
            if (t1 != 0) {
                long cost = SystemClock.elapsedRealtime() - t1;
            }
            getModelCtrl().startLoad();
        }
        setTitle(R.string.submit_title);
    }

    @Override
    public void onDestroy() {
        // Removes the listener openPhoneBind adds; it runs whether or not that method was called.
        BNApplication.instance().accountService().removeListener(this);
        releaseStatHandle();
        super.onDestroy();
    }

    @Override
    protected boolean enablePageDropStatistics() {
        return true;
    }

    public void reloadData() {
        getModelCtrl().startLoad();
    }

    /**
     * The next four methods only cast the model controller and forward the selection, so any
     * controller returned by createModelCtrl must be a SubmitModelController.
     */
    public void updateDealItem(PaySelectionState selection) {
        ((SubmitModel.SubmitModelController) getModelCtrl()).requestCheckMoney(selection);
    }

    public void updateDealOption(PaySelectionState selection) {
        ((SubmitModel.SubmitModelController) getModelCtrl()).requestCheckPromo(selection);
    }

    /**
     * Cancels the promotion check before the money check.
     */
    public void clearSelections() {
        ((SubmitModel.SubmitModelController) getModelCtrl()).cancelCheckPromo();
        ((SubmitModel.SubmitModelController) getModelCtrl()).cancelCheckMoney();
    }

    public void applyCost(PaySelectionState selection, long redPacketDiscount) {
        ((SubmitModel.SubmitModelController) getModelCtrl()).requestCheckPro(selection, redPacketDiscount);
    }

    /**
     * Builds every request parameter from the model, the selection and the passed amounts, then
     * starts PayHelper.createOrder with the callback. A null selection, or one with no
     * dealOptions, sends only the deal, area, price and money fields.
     */
    public void trackSubmitStatistics(PaySelectionState selection, long rawMoney, long promoMoney,
            long totalMoney, String addressId, int deliverId, PayHelper.PayCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logpage", "OrderSubmit");
        params.put("dealId", ((SubmitModel) getModel()).getInitBean().deal_id);
        params.put("deal_type", ((SubmitModel) getModel()).getInitBean().deal_type);
        params.put("areaId", CityPreferences.getInstance(BNApplication.instance()).getCityId());
        params.put("price", ((SubmitModel) getModel()).getInitBean().current_price);
        params.put("deliveryCost", rawMoney);
        params.put("money", promoMoney);
        params.put("totalMoney", totalMoney);
        if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getCancelOrderId())) {
            params.put("cancelOrderId", ((SubmitModel) getModel()).getCancelOrderId());
        }
        if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getBenefitUserId())) {
            params.put("benefitUserId", ((SubmitModel) getModel()).getBenefitUserId());
        }

        if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getS())) {
            params.put("s", ((SubmitModel) getModel()).getS());
        }

        if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getPromoDetail())) {
            params.put("promoDetail", ((SubmitModel) getModel()).getPromoDetail());
        }

        // deal_type is parsed with 1 as the default, so a missing or unparsable type never adds
        // the delivery fields; only type 2 adds address_id and delivery.
        if (OrderUtils.parseIntOrDefault(((SubmitModel) getModel()).getInitBean().deal_type, 1) == 2) {
            if (addressId != null) {
                params.put("address_id", addressId);
            }
            params.put("delivery", deliverId);
        }

        if (selection != null && selection.dealOptions != null) {
            SubmitModel.DealListItem[] items = {new SubmitModel.DealListItem()};
            items[0].itemId = ((SubmitModel) getModel()).getInitBean().deal_id;

            List<SubmitModel.DealOptionItem> optionItemList = new ArrayList<SubmitModel.DealOptionItem>();

            // The option with key "amount" (in any letter case) sets the purchased count; every
            // other option is sent in the dealOption list. Null keys or values are skipped.
            for (String optionId : selection.dealOptions.keySet()) {
                SubmitModel.DealOptionItem dealOption = selection.dealOptions.get(optionId);

                if ((optionId == null) || (dealOption == null)) {
                    continue;
                }

                if (optionId.equalsIgnoreCase("amount")) {
                    items[0].num = dealOption.count;
                } else {
                    optionItemList.add(dealOption);
                }
            }
            SubmitModel.ReservationInfo reservationInfo = ((SubmitModel) getModel()).getReservationInfo();
            // When the order comes from a booking with an option, only one option is sent: the
            // reservation's optionId with the count and current price. Any options collected above
            // are dropped.
            if (reservationInfo != null && reservationInfo.isFromBookWithOption()) {
                SubmitModel.DealOptionItem dealOptionItem = new SubmitModel.DealOptionItem(
                        reservationInfo.optionId, items[0].num, OrderUtils.parseIntOrDefault(
                                ((SubmitModel) getModel()).getInitBean().current_price, 0));
                SubmitModel.DealOptionItem[] options = {dealOptionItem};
                String dealOptions = new Gson().toJson(options);
                params.put("dealOption", dealOptions);
            } else if (optionItemList.size() > 0) {
                SubmitModel.DealOptionItem[] options = new SubmitModel.DealOptionItem[optionItemList.size()];
                optionItemList.toArray(options);
                String dealOptions = new Gson().toJson(options);
                params.put("dealOption", dealOptions);
            }

            // Stays at the DealListItem default when no "amount" option is present.
            params.put("count", items[0].num);

            if (selection.voucherId != null) {
                params.put("giftCardId", selection.voucherId);
            } else {
                params.put("giftCardId", "0");
            }

            // Sent as giftCardMoney and subtracted when working out activitySurplus.
            long voucherMoney = ((SubmitView) getPageView()).getRequestTime();

            params.put("giftCardMoney", ((Long) voucherMoney).toString());

            if (selection.activityId != null) {
                params.put("activityId", selection.activityId);
            } else {
                params.put("activityId", "0");
            }

            // Money left after the activity discount and the voucher, capped by the balance. For
            // example, totalMoney 1000, activityDiscount 200 and voucherMoney 100 give 700; a
            // balanceAmount of 500 caps it at 500, so promoMoney is 700.
            long activitySurplus = totalMoney - selection.activityDiscount - voucherMoney;

            if (activitySurplus >= selection.balanceAmount) {
                activitySurplus = selection.balanceAmount;
            }

            // The pay channel is sent as vipActivityId only when some money is left to pay after
            // discounts.
            if (!TextUtils.isEmpty(selection.payChannel) && activitySurplus > 0) {
                params.put("vipActivityId", selection.payChannel);
            }

            // 信用支付
            if (selection.useCredit && promoMoney > 0) {
                params.put("paySubChannel", "BAIFUBAO_CREDIT");
            }

            // redPacketMoney is the sum of the two amounts that are switched on, using
            // baifubaoAmount for hbMoney and creditAmount for hbBalanceMoney.
            long hongbao = 0;
            if (selection.useRedPacket) {
                params.put("hbMoney", selection.baifubaoAmount);
                hongbao += selection.baifubaoAmount;
            } else {
                params.put("hbMoney", "0");
            }

            if (selection.useBalance) {
                params.put("hbBalanceMoney", selection.creditAmount);
                hongbao += selection.creditAmount;
            } else {
                params.put("hbBalanceMoney", "0");
            }
            params.put("redPacketMoney", hongbao);

            // An empty use type is sent as "2".
            if (ValueUtil.isEmpty(selection.baifubaoUseType)) {
                params.put("baifubaoUseType", "2");
            } else {
                params.put("baifubaoUseType", selection.baifubaoUseType);
            }
            params.put("promoMoney", activitySurplus + selection.activityDiscount);
            // 反作弊接口使用
            params.put("cheatInfo", PayHelper.getDeviceInfo(getActivity()));
            if (!ValueUtil.isEmpty(selection.token)) {
                params.put("secureToken", selection.token);
            }
        }
        // Overwrites any earlier handle without aborting it, so a caller that submits twice should
        // call releaseStatHandle first.
        statHandle = PayHelper.createOrder(params, callback);
    }

    public synchronized void releaseStatHandle() {
        if (statHandle != null) {
            PayHelper.abortRequest(statHandle);
            statHandle = null;
        }
    }

    /**
     * The oldPhone argument is not used. Registering the account listener lets onAccountChanged
     * react once phone binding changes the account.
     */
    public void openPhoneBind(String oldPhone) {
        PhoneBindManager manager = new PhoneBindManager(this, PhoneBindManager.SourceState.ORDER);
        manager.checkPhone();
        accountService().addListener(this);
    }

    /**
     * With an addressId the picker opens on that address; without one the add-address page opens.
     * Both return with request code 1.
     */
    public void openAddressSelector(String addressId) {
        String actionName = "addresspick";
        Map<String, String> params = new HashMap<String, String>();
        if (addressId != null) {
            params.put("addressId", addressId);
        } else {
            actionName = "addaddress";
        }
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(
                actionName, params))), 1);
    }

    /**
     * Opens the promotion selection page with request code 5, passing the current totals, lists,
     * defaults and the user's earlier choices as extras.
     */
    public void openPromoSelection(long costsTotal, String promoId, SubmitBaseBean.SubmitActivityBean[] promoList,
            String voucherId, SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList, boolean useRedPacket, boolean userSelectPromo, boolean userSelectVoucher, boolean userSelectRedPacket) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(
                "promoselection", null)));

        intent.putExtra("RawCosts", costsTotal);
        intent.putExtra("PromoList", promoList);
        intent.putExtra("VoucherList", voucherList);
        intent.putExtra("PromoDefault", promoId);
        intent.putExtra("VoucherDefault", voucherId);
        intent.putExtra("UseRedPacket", useRedPacket);
        intent.putExtra("UserSelectPromo", userSelectPromo);
        intent.putExtra("UserSelectVoucher", userSelectVoucher);
        intent.putExtra("UserSelectRedPacket", userSelectRedPacket);
        intent.putExtra("DealID", ((SubmitModel) getModel()).getDealId());
        startActivityForResult(intent, 5);
    }

    /**
     * 打开优惠列表
     */
    public void openPromoList(String id, SubmitBaseBean.SubmitActivityBean[] order_activity_list,
            SubmitBaseBean.SubmitItemActivityBean[] item_activity_list, boolean isVoucher, boolean isRedpapaer) {

        // Request code 4; onActivityResult passes the returned "id" to SubmitView.setDealOption.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("promolist",
                null)));

        intent.putExtra("id", id);
        intent.putExtra("order_activity_list", order_activity_list);
        intent.putExtra("item_activity_list", item_activity_list);
        intent.putExtra("isVoucher", isVoucher);
        intent.putExtra("isRedpapaer", isRedpapaer);
        startActivityForResult(intent, 4);
    }

    /**
     * Request code 2; dealId and threshold are always put into the link even when null, unlike
     * voucherId.
     */
    public void openVoucherPicker(String voucherId, String dealId, String threshold) {
        Map<String, String> params = new HashMap<String, String>();
        if (voucherId != null) {
            params.put("voucherId", voucherId);
        }
        params.put("dealId", dealId);
        params.put("threshold", threshold);
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(
                "voucherpick", params))), 2);
    }

    public void openPayResult(String orderId) {
        String actionName = "orderpaydone";
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(((SubmitModel) getModel()).getS())) {
            params.put("s", ((SubmitModel) getModel()).getS());
        }

        // A benefit user id marks a recharge, which goes to the recharge success page with passUid
        // and the optional deal, pay type and user info. Otherwise the normal paid-order page is
        // used and coupons are prefetched.
        if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getBenefitUserId())) {
            actionName = "rechargesucc";
            params.put("orderId", orderId);
            params.put("passUid", ((SubmitModel) getModel()).getBenefitUserId());

            if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getDealId())) {
                params.put("dealId", ((SubmitModel) getModel()).getDealId());
            }

            if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getPayType())) {
                params.put("payType", ((SubmitModel) getModel()).getPayType());
            }

            if (!ValueUtil.isEmpty(((SubmitModel) getModel()).getUserInfo())) {
                params.put("userInfo", ((SubmitModel) getModel()).getUserInfo());
                actionName = "rechargesucc";
            }
        } else {
            params.put("order_id", orderId);

            if (!TextUtils.isEmpty(((SubmitModel) getModel()).getInitBean().deal_id)) {
                params.put("deal_id", ((SubmitModel) getModel()).getInitBean().deal_id);
            }
            QuanListModel.QuanListController.prefetchCouponsOnWifi();
        }
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(
                actionName, params))), 3);
        // After starting the result page, this page reports RESULT_OK to its activity and closes;
        // without an activity it stays open.
        Activity parent = getActivity();
        if (parent != null) {
            parent.setResult(Activity.RESULT_OK);
            back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with no data are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // Code 0 is not started by this class; its result carries the new phone, which becomes the
        // remark.
        if (requestCode == 0) {
            // 修改手机号
            String newRemark = data.getStringExtra("phone");
            ((SubmitView) getPageView()).setRemark(newRemark);
        } else if (requestCode == 1) {
            // 修改地址
            AddNewAddressModel.Address r = (AddNewAddressModel.Address) data.getSerializableExtra("address");
            // Converts the picked address into the submit bean the view shows.
            SubmitBaseBean.SubmitAddressBean address = PayDataHelper.toSubmitAddressBean(r);
            ((SubmitView) getPageView()).setAddress(address);
        } else if (requestCode == 2) {
            // 代金券菜单
            String vcId = data.getStringExtra("voucherId");
            // The voucher fields are passed to the view as strings, with no parsing here.
            String vcMoney = data.getStringExtra("money");
            String vcUsedMoney = data.getStringExtra("usedMoney");
            String vcThreshold = data.getStringExtra("threshold");
            String vcStatus = data.getStringExtra("status");
            String vcExpireTime = data.getStringExtra("expireTime");
            ((SubmitView) getPageView()).setOrderFields(vcId, vcMoney, vcUsedMoney, vcThreshold,
                    vcStatus, vcExpireTime);
        } else if (requestCode == 4){
            String id = data.getStringExtra("id");
            ((SubmitView) getPageView()).setDealOption(id);
        } else if (requestCode == 5){
            // Boolean defaults fall back to the view's current data, so a missing extra keeps the
            // existing choice; autoChooseMask defaults to 3.
            boolean userSelPromo = data.getBooleanExtra("userSelDiscount",((SubmitView) getPageView()).getDataController().info.activityChanged);
            boolean userSelVoucher = data.getBooleanExtra("userSelVoucher",((SubmitView) getPageView()).getDataController().info.useVoucher);
            String  selPromoId = data.getStringExtra("activityId");
            String selVoucherId = data.getStringExtra("voucherId");
            int state = data.getIntExtra("autoChooseMask", 3);
            Object pVoucherList = data.getSerializableExtra("newVoucherList");
            List<SubmitInitOptimizedNetBean.SubmitVoucherBean> tmpList = new ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean>();
            // Any failure reading the returned voucher array, such as null or a wrong element
            // type, keeps the elements copied before the failure. An empty array is then passed to
            // the view if none were copied.
            try {
                for (Object temp : (Object[])pVoucherList){
                    tmpList.add((SubmitInitOptimizedNetBean.SubmitVoucherBean)temp);
                }
            }catch (Exception ex) {
                // 列表为空或类型不符时忽略
            }
            SubmitInitOptimizedNetBean.SubmitVoucherBean[] vourcherList = new SubmitInitOptimizedNetBean.SubmitVoucherBean[tmpList.size()];
            tmpList.toArray(vourcherList);

            ((SubmitView) getPageView()).setVouchers(userSelPromo,userSelVoucher,selPromoId,selVoucherId,vourcherList,state);
        }
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // Every tip view event, whatever its type, reloads the page data.
        getModelCtrl().startLoad();
    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        // Without an account, a bound phone or a page view, the page shows a toast asking the user
        // to buy again and closes. Otherwise the phone goes into the invoice field.
        if (accountService.account() == null || accountService.account().getAlvatixTel() == null || getPageView() == null) {
            Toast.makeText(BNApplication.getInstance(), "登陆成功，请重新抢购", Toast.LENGTH_SHORT)
                    .show();
            back();
        } else {
            ((SubmitView) getPageView()).setInvoice(accountService.account().getAlvatixTel());
        }
    }
}
