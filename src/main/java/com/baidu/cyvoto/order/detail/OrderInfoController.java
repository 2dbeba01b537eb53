/*
 * Renders the order information list: order number, pay or order time, masked phone, quantity,
 * delivery fee, the total and each discount or payment source, per-option rows, and the amount
 * actually paid. initView looks up each fixed row and sets its title. updateView parses the
 * model's string amounts, hides rows whose value equals a per-row hide value, and formats the rest
 * through buildMixedPriceText. Option rows are inflated on each update, inserted into the root
 * LinearLayout at a fixed position, and removed again on the next update; dealOptionItems holds
 * the rows currently attached.
 */
package com.baidu.cyvoto.order.detail;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderDetailNetBean;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.alvatix.R;

import java.util.HashMap;

/**
 * 订单信息区Controller
 */
public class OrderInfoController extends ViewControllerBase<OrderDetailNetBean.OrderDetailBean> {

    /**
     * The root view itself, cast in the constructor, so the root must be a LinearLayout. Option
     * rows are added to it and removed from it directly.
     */
    private LinearLayout container;

    private TextView timeTitleText;
    private TextView timeDayText;
    private TextView timeHourText;

    private ViewGroup orderNumItem;
    private ViewGroup phoneItem;
    private ViewGroup amountItem;
    private ViewGroup deliveryPriceItem;
    private ViewGroup totalPriceItem;
    private ViewGroup discountTotalItem;
    private ViewGroup vipDiscountItem;
    private ViewGroup voucherItem;
    private ViewGroup redPacketItem;
    private ViewGroup balanceItem;
    private ViewGroup creditItem;
    private ViewGroup crowdFundingItem;
    private ViewGroup otherPayItem;

    /**
     * Option rows added by the latest updateView, kept so the next update removes exactly those
     * views. It is null when none are attached, and an entry is null where the model's option was
     * null.
     */
    private ViewGroup[] dealOptionItems;

    private TextView totalPayText;
    private View totalPayBottom;

    public OrderInfoController(Activity owner, View rootView) {
        super(owner, rootView);
        container = (LinearLayout) rootView;
    }

    @Override
    protected void initView() {
        orderNumItem = (ViewGroup) findViewById(R.id.order_info_num);
        timeTitleText = (TextView) findViewById(R.id.order_info_time_title);
        timeDayText = (TextView) findViewById(R.id.order_info_time_day);
        timeHourText = (TextView) findViewById(R.id.order_info_time_hour);
        phoneItem = (ViewGroup) findViewById(R.id.order_info_phone);
        amountItem = (ViewGroup) findViewById(R.id.order_info_amount);
        deliveryPriceItem = (ViewGroup) findViewById(R.id.order_info_price_delivery);
        totalPriceItem = (ViewGroup) findViewById(R.id.order_info_price_all);
        discountTotalItem = (ViewGroup) findViewById(R.id.order_info_pay_discount_total);
        vipDiscountItem = (ViewGroup) findViewById(R.id.order_info_pay_discount_vip);
        voucherItem = (ViewGroup) findViewById(R.id.order_info_pay_voucher);
        redPacketItem = (ViewGroup) findViewById(R.id.order_info_pay_redpacket);
        balanceItem = (ViewGroup) findViewById(R.id.order_info_pay_balance);
        creditItem = (ViewGroup) findViewById(R.id.order_info_pay_credit);
        crowdFundingItem = (ViewGroup) findViewById(R.id.order_info_pay_crowd_funding);
        otherPayItem = (ViewGroup) findViewById(R.id.order_info_pay_other);

        totalPayText = (TextView) findViewById(R.id.total_pay_money);
        totalPayBottom = findViewById(R.id.total_pay_money_bottom);

        // Titles are set once here. Only otherPayItem's title changes later, which is why
        // updateView restores it from the resource when no pay name is given.
        setItemTitleRes(orderNumItem, R.string.order_info_num);
        setItemTitleRes(phoneItem, R.string.order_info_phone);
        setItemTitleRes(amountItem, R.string.order_info_amount);
        setItemTitleRes(deliveryPriceItem, R.string.order_info_price_delivery);
        setItemTitleRes(totalPriceItem, R.string.order_info_price_all);
        setItemTitleRes(discountTotalItem, R.string.order_info_pay_discount_total);
        setItemTitleRes(vipDiscountItem, R.string.order_info_pay_discount_vip);
        setItemTitleRes(voucherItem, R.string.order_info_pay_voucher);
        setItemTitleRes(redPacketItem, R.string.order_info_pay_red_packet);
        setItemTitleRes(balanceItem, R.string.order_info_pay_balance);
        setItemTitleRes(creditItem, R.string.order_info_pay_credit);
        setItemTitleRes(crowdFundingItem, R.string.order_info_pay_crowd_funding);
        setItemTitleRes(otherPayItem, R.string.order_info_pay_other);
    }

    @Override
    protected void updateView() {

        Activity activity = getOwner();
        if (activity == null) {
            getRootView().setVisibility(View.GONE);
            return;
        }

        OrderDetailNetBean.OrderDetailBean model = getModel();
        if (model == null) {
            getRootView().setVisibility(View.GONE);
            return;
        }

        // Status 2 selects pay time over creation time and gates the other-payment row. Type 2
        // alone shows the delivery fee.
        int status = OrderUtils.parseIntOrDefault(model.status, 1);
        int type = OrderUtils.parseIntOrDefault(model.type, 1);

        // 订单编号
        if (model.orderId != null) {
            setItemValue(orderNumItem, model.orderId);
        }
        // 下单或支付时间
        if (status == 2) {
            timeTitleText.setText(activity.getString(R.string.order_info_time_pay));
            timeDayText.setText(OrderUtils.formatDate(model.payTime));
            timeHourText.setText(OrderUtils.formatTime(model.payTime));
        } else {
            timeTitleText.setText(activity.getString(R.string.order_info_time_order));
            timeDayText.setText(OrderUtils.formatDate(model.createTime));
            timeHourText.setText(OrderUtils.formatTime(model.createTime));
        }
        // 手机号码
        setItemValue(phoneItem, OrderUtils.maskMobile(model.mobile));
        // 购买数量
        if (model.count != null) {
            setItemValue(amountItem, model.count);
        }
        // 快递费用
        if (type != 2) {
            // The delivery fee row is only for type 2 orders. A fee that takes its default of 0 is
            // still shown as 0, because this row does not go through setAmountItem's hide check.
            deliveryPriceItem.setVisibility(View.GONE);
        } else {
            deliveryPriceItem.setVisibility(View.VISIBLE);
            setItemValue(deliveryPriceItem, buildPriceText(OrderUtils.parseIntOrDefault(model.deliveryCost, 0), null));
        }
        // 订单总额
        int totalPrice = OrderUtils.parseIntOrDefault(model.totalMoney, 0);
        // Every amount defaults to 0 except vipReductionAmount, which defaults to -1. Paired with
        // hide value -1 below, a VIP amount that takes the default hides its row, while an
        // explicit 0 still shows.
        int discountPrice = OrderUtils.parseIntOrDefault(model.promoMoney, 0);
        int vipPrice = OrderUtils.parseIntOrDefault(model.vipReductionAmount, -1);
        int vouchersMoney = OrderUtils.parseIntOrDefault(model.giftCardMoney, 0);
        int money = OrderUtils.parseIntOrDefault(model.hbMoney, 0);
        int balance = OrderUtils.parseIntOrDefault(model.hbBalanceMoney, 0);
        int crowdFundingMoney = OrderUtils.parseIntOrDefault(model.crowdFundingMoney, 0);
        int payMoney = 0;
        if (model.payInfo != null) {
            payMoney = OrderUtils.parseIntOrDefault(model.payInfo.money, 0);
        }
        // The total uses hide value -1, so a zero total is still displayed. The discount and
        // payment rows use 0, so they vanish when nothing applied; for example, promoMoney 0 hides
        // discountTotalItem, while 350 shows it with the discount prefix.
        setAmountItem(totalPriceItem, totalPrice, -1, null);
        // 优惠减免
        setAmountItem(discountTotalItem, discountPrice, 0, activity.getString(R.string.order_info_pay_discount_prefix));
        // vip优惠
        setAmountItem(vipDiscountItem, vipPrice, -1, activity.getString(R.string.order_info_pay_discount_prefix));
        // 抵扣券
        boolean showVoucher = (vouchersMoney > 0) || (status == 2 && payMoney > 0 && discountPrice <= 0
                && money <= 0);
        // The voucher row is shown only when vouchersMoney is positive, formatted without a
        // prefix.
        if (showVoucher && vouchersMoney > 0) {
            voucherItem.setVisibility(View.VISIBLE);
            setItemValue(voucherItem, buildPriceText(vouchersMoney, null));
        } else {
            voucherItem.setVisibility(View.GONE);
        }
        // 红包
        setAmountItem(redPacketItem, money, 0, null);
        // 余额
        setAmountItem(balanceItem, balance, 0, null);
        // 信用支付
        if (model.paySubChannelInfo != null && model.paySubChannelInfo.length > 0) {
            // Only the first sub-channel entry is examined. The credit row is enabled only when
            // its channel equals BAIFUBAO_CREDIT, and setAmountItem then hides it again if
            // payAmount is 0.
            CreditPaySubChannelInfo info = model.paySubChannelInfo[0];
            if (!TextUtils.isEmpty(info.paySubChannel) && info.paySubChannel.equals("BAIFUBAO_CREDIT")) {
                creditItem.setVisibility(View.VISIBLE);
                setAmountItem(creditItem, info.payAmount, 0, null);
            } else {
                creditItem.setVisibility(View.GONE);
            }
        } else {
            creditItem.setVisibility(View.GONE);
        }
        // 众筹
        setAmountItem(crowdFundingItem, crowdFundingMoney, 0, null);
        // 其他支付方式
        if (status == 2 && model.payInfo != null && payMoney > 0) {
            // Shown only for paid orders with a positive payInfo.money. The title is restored from
            // the resource when payName is empty, because an earlier update may have replaced it
            // on this reused row.
            otherPayItem.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.payInfo.payName)) {
                setItemTitle(otherPayItem, model.payInfo.payName);
            } else {
                setItemTitleRes(otherPayItem, R.string.order_info_pay_other);
            }
            setItemValue(otherPayItem, buildPriceText(payMoney, null));
        } else {
            otherPayItem.setVisibility(View.GONE);
        }

        // Rows inflated by the previous update are detached before new ones are built, so repeated
        // updateView calls do not stack duplicate option rows.
        if (dealOptionItems != null) {
            for (int i = 0; i < dealOptionItems.length; i++) {
                if (dealOptionItems[i] != null) {
                    container.removeView(dealOptionItems[i]);
                }
            }
            dealOptionItems = null;
        }
        // 套餐项
        if (model.dealOption != null && model.dealOption.length > 0) {
            // Maps option_id to tiny_name for lookup by dealOption id. Null elements and null ids
            // are skipped, and a repeated id keeps the last tiny_name.
            HashMap<String, String> optionDetailMap = new HashMap<String, String>();
            if (model.option_detail != null) {
                for (int i = 0; i < model.option_detail.length; i++) {
                    if (model.option_detail[i] != null && model.option_detail[i].option_id != null) {
                        optionDetailMap.put(model.option_detail[i].option_id, model.option_detail[i].tiny_name);
                    }
                }
            }
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dealOptionItems = new ViewGroup[model.dealOption.length];
            for (int i = 0; i < model.dealOption.length; i++) {
                if (model.dealOption[i] != null) {
                    // Inflated with a null parent, so the layout params come from the addView call
                    // below. A row with no matching tiny_name keeps the layout's own title, and a
                    // null count leaves its value unset.
                    ViewGroup item = (ViewGroup) layoutInflater.inflate(R.layout.order_detail_order_info_item, null);
                    String tinyName = null;

                    if (model.dealOption[i].id != null) {
                        tinyName = optionDetailMap.get(model.dealOption[i].id);
                    }
                    if (tinyName != null) {
                        setItemTitle(item, tinyName);
                    }
                    if (model.dealOption[i].count != null) {
                        setItemValue(item, String.valueOf(model.dealOption[i].count));
                    }
                    dealOptionItems[i] = item;
                }
            }
            // Rows are inserted at child index 6 in reverse order so they end up in model order.
            // For options A, B, C: C goes in at 6, then B at 6 pushes C to 7, then A at 6 gives A,
            // B, C at 6, 7, 8. The container must already hold at least six children.
            for (int i = dealOptionItems.length - 1; i >= 0; i--) {
                if (dealOptionItems[i] != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = UiUtil.dip2px(BNApplication.instance(), 15);
                    container.addView(dealOptionItems[i], 6, params);
                }
            }
        }
        // 实际支付总额
        if (model != null && !TextUtils.isEmpty(model.payMoney)) {
            // The paid-total line shows only for a non-empty payMoney, whose value is parsed with
            // default 0.
            totalPayText.setVisibility(View.VISIBLE);
            totalPayBottom.setVisibility(View.VISIBLE);
            int infactMoney = OrderUtils.parseIntOrDefault(model.payMoney, 0);
            // toString() keeps only the characters of the formatted price and drops any spans, so
            // it can be substituted into the format string. New spans are applied to the result
            // afterwards.
            String infactPay = OrderUtils.buildPriceSpanSimple(infactMoney, -1.0F, null).toString();
            SpannableString sp = new SpannableString(String.format(BNApplication.getInstance().getResources()
                    .getString(R.string.order_list_shopping_cart_infact_money), infactPay));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(BNApplication.getInstance().getResources()
                    .getColor(R.color.alvatix_color));
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(BNApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.order_cart_total_price_font_size));
            // The colour and size spans run from character offset 4 to the end of the formatted
            // text, leaving the first four characters in the default style. Changing the leading
            // text of the format string moves where the styling should start.
            sp.setSpan(colorSpan, 4, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(sizeSpan, 4, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPayText.setText(sp);
        } else {
            totalPayText.setVisibility(View.GONE);
            totalPayBottom.setVisibility(View.GONE);
        }
    }

    /**
     * These three helpers expect each row to contain the shared title and value TextView ids. They
     * are used for both the fixed rows and the inflated option rows.
     */
    private void setItemTitle(ViewGroup item, CharSequence text) {
        TextView tv = (TextView) item.findViewById(R.id.order_detail_info_item_title);
        tv.setText(text);
    }

    private void setItemTitleRes(ViewGroup item, int resId) {
        TextView tv = (TextView) item.findViewById(R.id.order_detail_info_item_title);
        tv.setText(resId);
    }

    private void setItemValue(ViewGroup item, CharSequence text) {
        TextView tv = (TextView) item.findViewById(R.id.order_detail_info_item_value);
        tv.setText(text);
    }

    /**
     * Hides the row when amount equals hideMoney; otherwise shows it with an optionally prefixed,
     * light-black price. When UiUtil.checkActivity rejects the owner nothing happens, and the row
     * keeps its previous visibility and text.
     */
    private void setAmountItem(ViewGroup item, long amount, long hideMoney, CharSequence prefix) {
        if (UiUtil.checkActivity(getOwner())) {
            if (amount == hideMoney) {
                item.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.VISIBLE);
                setItemValue(item, buildMixedPriceText(amount, 0, prefix,
                        R.color.order_list_light_black, null, null));
            }
        }
    }

    /**
     * Plain price in the default colours, with no prefix or middle part and an optional tail.
     */
    private SpannableString buildPriceText(long amount, CharSequence tail) {
        return buildMixedPriceText(amount, 0, null, 0, null, tail);
    }

    /**
     * Assembles the price from parts in this order: prefix, prefix margin, currency sign, sign
     * margin, middle, value, tail. Each part has its own font-size resource. A colour id of 0
     * means the default light black. Prefix, middle and tail are built only when non-empty;
     * otherwise null is passed for them. The prefix margin uses the value colour, not
     * prefixColorId.
     */
    private SpannableString buildMixedPriceText(long amount, int colorId, CharSequence prefix,
                                                int prefixColorId, CharSequence middle, CharSequence tail) {

        Activity context = getOwner();
        if (colorId == 0) {
            colorId = R.color.order_list_light_black;
        }
        if (prefixColorId == 0) {
            prefixColorId = R.color.order_list_light_black;
        }

        UiUtil.TextPart pDollar = UiUtil.TextPart.valueOfRes(context,
                context.getString(R.string.quan_dollar),
                R.dimen.order_detail_item_dollar_font_size,
                colorId);
        UiUtil.TextPart pDollarMargin = UiUtil.TextPart.valueOfRes(context,
                context.getString(R.string.order_info_margin),
                R.dimen.order_detail_item_dollar_margin,
                colorId);

        UiUtil.TextPart pValue = UiUtil.TextPart.valueOfRes(context,
                ValueUtil.parseMoneyCutZero(amount, -1),
                R.dimen.order_detail_item_value_font_size,
                colorId);


        UiUtil.TextPart pPrefix = null, pPrefixMargin = null, pMiddle = null, pTail = null;
        if (!TextUtils.isEmpty(prefix)) {
            pPrefix = UiUtil.TextPart.valueOfRes(context, prefix,
                            R.dimen.order_detail_item_prefix_font_size, prefixColorId);
            pPrefixMargin = UiUtil.TextPart.valueOfRes(context,
                            context.getString(R.string.order_info_margin),
                            R.dimen.order_detail_item_prefix_margin, colorId);
        }

        if (!TextUtils.isEmpty(middle)) {
            pMiddle = UiUtil.TextPart.valueOfRes(context, middle,
                    R.dimen.order_detail_item_value_font_size,
                    colorId);
        }


        if (!TextUtils.isEmpty(tail)) {
            pTail = UiUtil.TextPart.valueOfRes(context, tail,
                    R.dimen.order_detail_item_value_font_size,
                    colorId);
        }

        return UiUtil.mixText(pPrefix, pPrefixMargin,
                pDollar, pDollarMargin, pMiddle, pValue, pTail);
    }
}
