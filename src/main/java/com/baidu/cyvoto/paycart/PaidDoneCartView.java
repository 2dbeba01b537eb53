/*
 * Renders the cart payment-success screen: onCreateView inflates the layout and caches the header,
 * refund, coupon and recommendation widgets, and updateView fills them only for a
 * PaidDoneCartModelChangeEvent that succeeded with a non-null bean. The refund and coupon lists
 * clear their containers before rebuilding, so a repeated event replaces rows instead of appending
 * them. Clicks on the coupon area and home button, and the coupon menu request, go to the
 * controller cast to PaidDoneCartPage, so this view needs that controller type. onAction only logs
 * a statistics event for action 12.
 */
package com.baidu.cyvoto.paycart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.tuandetail.SeeBuy;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.EmptyStateListener;
import com.baidu.cyvoto.tuandetail.controller.RecommendController;
import com.alvatix.R;

/**
 * 购物车支付完成页面
 */
@SuppressLint("InflateParams")
public class PaidDoneCartView extends PageView<PaidDoneCartModel> implements ActionListener {

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 手机号
     */
    private TextView hasSendText;
    /**
     * 退款说明区域
     */
    private LinearLayout refundMsgArea;
    /**
     * 中间券码区域
     */
    private LinearLayout couponCodeArea;
    /**
     * 去我的券区域
     */
    private View gotoCouponArea;
    /**
     * 去我的券,带优惠券数量
     */
    private TextView gotoCouponText;
    /**
     * 返回首页
     */
    private Button gotoHomeButton;
    /**
     * 推荐列表区域上分割线
     */
    private View recommendTopDivider;
    /**
     * 推荐列表区域下分割线
     */
    private View recommendBottomDivider;
    /**
     * 推荐列表
     */
    private RecommendController recommendList;

    public PaidDoneCartView(PageCtrl<PaidDoneCartModel, ?> mCtrl) {
        super(mCtrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the root has no container layout params; every widget
        // lookup below must run here, before any updateView call reads the fields.
        View content = inflater.inflate(R.layout.paydone_cart_fragment, null);
        findHeaderViews(content);// 固定头部Title
        findRefundViews(content);// 退款说明区域控件
        findCouponViews(content);// 去我的券区域
        initRecommendList(content);
        return content;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void saveViewState(Bundle savedInstanceState) {
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent modelChangeEvent) {
        // Other event types are ignored, and a failed result or null bean leaves every area in its
        // inflated state.
        if (modelChangeEvent instanceof PaidDoneCartModel.PaidDoneCartModelChangeEvent) {
            PaidDoneCartModel.PaidDoneCartModelChangeEvent event =
                    (PaidDoneCartModel.PaidDoneCartModelChangeEvent) modelChangeEvent;
            if (event.isSucceed && event.paidDonebean != null) {
                ((PaidDoneCartPage)getController()).showCouponMenu();
                showMobile(event.paidDonebean.mobile);
                showRefundMsgs(event.paidDonebean.refundMsg);
                // A missing or unparsable total becomes -1, which showCoupons takes as the signal
                // to count the codes itself.
                int totalCouponNum = OrderUtils.parseIntOrDefault(event.paidDonebean.totalCouponNum, -1);
                showCoupons(totalCouponNum, event.paidDonebean.list);
                showRecommend(event.paidDonebean.buy2buy);
            }
        }
    }

    /**
     * 构造头部区域UI控件
     */
    private void findHeaderViews(View content) {
        titleText = (TextView)content.findViewById(R.id.paydone_title);
        hasSendText = (TextView)content.findViewById(R.id.paydone_has_send);
    }

    /**
     * 显示接收券码的手机号
     */
    private void showMobile(String mobileNum) {
        // A null or empty number hides the line; otherwise the number fills the format placeholder
        // of the string resource.
        if (!ValueUtil.isEmpty(mobileNum)) {
            hasSendText.setText(String.format(BNApplication.instance().getString(R.string.paydone_has_send_text),
                    mobileNum));
            hasSendText.setVisibility(View.VISIBLE);
        } else {
            hasSendText.setVisibility(View.GONE);
        }
    }

    /**
     * 退款说明区域
     */
    private void findRefundViews(View view) {
        // 退款说明区域
        refundMsgArea = (LinearLayout)view.findViewById(R.id.paydone_cart_refund_msg_area);
    }

    /**
     * 支付成功页底部退款说明区域
     */
    private void showRefundMsgs(String[] refundMsgs) {
        // A null or empty array hides the whole area; otherwise old rows are removed first. Empty
        // entries are skipped, so an array of only empty strings leaves the area visible but with
        // no rows.
        if (refundMsgs != null && refundMsgs.length > 0) {
            LayoutInflater inflater = (LayoutInflater)BNApplication.instance().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            refundMsgArea.removeAllViews();
            for (int i = 0; i < refundMsgs.length; i++) {
                String text = refundMsgs[i];
                if (!ValueUtil.isEmpty(text)) {
                    View retundMsgItem = inflater.inflate(R.layout.paydone_cart_refund_item, null);
                    TextView msgText = (TextView)retundMsgItem.findViewById(R.id.paydone_cart_refund_item_text);
                    msgText.setText(text);
                    refundMsgArea.addView(retundMsgItem);
                    // KITKAT_WATCH is API 20, so the 12dp bottom margin is added only on API 21
                    // and above; older versions keep whatever margin the item layout gives.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        LinearLayout.LayoutParams textLayoutParams =
                                (LinearLayout.LayoutParams)msgText.getLayoutParams();
                        if (textLayoutParams != null) {
                            textLayoutParams.bottomMargin = UiUtil.dip2px(BNApplication.instance(), 12);
                            msgText.setLayoutParams(textLayoutParams);
                        }
                    }
                }
            }
        } else {
            refundMsgArea.setVisibility(View.GONE);
        }
    }

    /**
     * 去我的券区域
     */
    private void findCouponViews(View view) {
        // 底部券码区域
        couponCodeArea = (LinearLayout)view.findViewById(R.id.paydone_cart_code_area);
        // 去我的券区域
        gotoCouponArea = view.findViewById(R.id.paydone_cart_goto_coupon_area);
        // 去我的券，带券数量
        gotoCouponText = (TextView)view.findViewById(R.id.paydone_cart_goto_coupon_text);
        // 返回首页
        gotoHomeButton = (Button)view.findViewById(R.id.paydone_cart_goto_home);
        // 给去我的券区域添加事件
        gotoCouponArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PaidDoneCartPage)getController()).openMyCoupon();
            }
        });
        // 返回首页添加事件
        gotoHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PaidDoneCartPage)getController()).goToHome();
            }
        });
    }

    /**
     * 最多显示10个券码，并设置“去我的券”的文字
     *
     * @param totalCouponNum 券总数，为负数时自己计算
     * @param cartItems 券码数据
     */
    @SuppressWarnings("deprecation")
    private void showCoupons(int totalCouponNum, PaidDoneCartNetBean.PaidDoneCartItemBean[] cartItems) {
        // Null or empty input hides the code area and leaves the go-to-coupons text as it was.
        if (cartItems != null && cartItems.length > 0) {
            LayoutInflater inflater = (LayoutInflater)BNApplication.instance().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            couponCodeArea.removeAllViews();
            // The cap counts codes across all orders, not per order: with two orders holding 6 and
            // 7 codes, the first shows 6 and the second only 4.
            final int MAX_COUPONS_SHOW_NUM = 10;
            int totalShow = 0;
            for (int i = 0; i < cartItems.length; i++) { // 订单级别
                PaidDoneCartNetBean.PaidDoneCartItemBean cartItem = cartItems[i];
                if (cartItem != null && cartItem.certificates != null && cartItem.certificates.length > 0) {
                    View item = inflater.inflate(R.layout.paydone_cart_coupon_item, null);
                    TextView title = (TextView)item.findViewById(R.id.paydone_cart_coupon_item_title);
                    if (!ValueUtil.isEmpty(cartItem.dealTitle)) {
                        title.setText(cartItem.dealTitle);
                    }
                    LinearLayout coupons = (LinearLayout)item.findViewById(R.id.paydone_cart_coupon_item_coupon_area);
                    boolean hasCouponsInOrder = false;
                    // The inner loop also stops at the cap, so once totalShow reaches 10 later
                    // orders add no codes and, with hasCouponsInOrder still false, their blocks
                    // are never added.
                    for (int j = 0; j < cartItem.certificates.length && totalShow < MAX_COUPONS_SHOW_NUM; j++) {// 券级别
                        if (!ValueUtil.isEmpty(cartItem.certificates[j])) {
                            TextView coupon = (TextView)inflater.inflate(R.layout.paydone_cart_coupon_code_item, null);
                            // Each non-empty code is passed through ValueUtil.split with a group
                            // size of 4 and a space separator before display.
                            coupon.setText(ValueUtil.split(cartItem.certificates[j], 4, " "));
                            coupons.addView(coupon);
                            // The params are read after addView because the code view was inflated
                            // with no parent; addView gives it LinearLayout defaults, which are
                            // then set to wrap content, right gravity and a 15dp bottom margin.
                            LinearLayout.LayoutParams textLayoutParams =
                                    (LinearLayout.LayoutParams)coupon.getLayoutParams();
                            if (textLayoutParams != null) {
                                textLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                textLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                textLayoutParams.gravity = Gravity.RIGHT;
                                textLayoutParams.bottomMargin = UiUtil.dip2px(BNApplication.instance(), 15);
                                coupon.setLayoutParams(textLayoutParams);
                            }
                            hasCouponsInOrder = true;
                            totalShow++;
                        }
                    }
                    // An order block whose codes were all empty or cut off by the cap is dropped,
                    // so its title never appears.
                    if (hasCouponsInOrder) {
                        couponCodeArea.addView(item);
                    }
                }
            }
            // 去我的券，按钮上面的券数量
            if (totalCouponNum < 0) {
                totalCouponNum = 0;// 如果totalCouponNum为负数，则表示后台没有算出券总数，要自己算
                for (int i = 0; i < cartItems.length; i++) {
                    if (cartItems[i] != null && cartItems[i].certificates != null) {
                        totalCouponNum += cartItems[i].certificates.length;
                    }
                }
            }
            // The count appears in the link text only when more codes exist than can be shown: 13
            // gives the counted text, while 10 or fewer give the plain text.
            if (totalCouponNum > MAX_COUPONS_SHOW_NUM) {
                gotoCouponText.setText(String.format(BNApplication.instance().getString(
                        R.string.paydone_cart_goto_coupon_count), totalCouponNum));
            } else {
                gotoCouponText.setText(BNApplication.instance().getString(R.string.paydone_cart_goto_coupon));
            }
        } else {
            couponCodeArea.setVisibility(View.GONE);
        }
    }

    private void initRecommendList(View view) {
        recommendTopDivider = view.findViewById(R.id.paydone_cart_recommen_devider_top);
        recommendBottomDivider = view.findViewById(R.id.paydone_cart_recommen_devider_bottom);
        // The controller wraps the list view from this layout and receives the hosting activity
        // from getActivity.
        recommendList = new RecommendController(getActivity(), view.findViewById(R.id.paydone_cart_recommen_list));
    }

    private void showRecommend(SeeBuy model) {
        if (recommendList != null) {
            // The listener is attached before setModel so the dividers follow the state reported
            // for this model: an empty list hides both dividers, a non-empty one shows both.
            recommendList.setStateListener(new EmptyStateListener() {
                @Override
                public void setEmpty(boolean flag) {
                    recommendTopDivider.setVisibility(flag ? View.GONE : View.VISIBLE);
                    recommendBottomDivider.setVisibility(!flag ? View.VISIBLE : View.GONE);
                }
            });
            recommendList.setModel(model);
        }
    }

    @Override
    public void onAction(int action, Object data) {
        // Only action 12 is handled; it logs an event using the stat id and extra string
        // resources, and is skipped when the view has no activity.
        switch (action) {
            case 12:
                if (null != getActivity()) {
                    BNApplication.getInstance().statisticsService().onEvent(
                            getActivity().getString(R.string.stat_id_paiddone_dealdetail_recomm),
                            getActivity().getString(R.string.stat_ext_paiddone_dealdetail_recomm), null, null);
                }
                break;
        }
    }
}
