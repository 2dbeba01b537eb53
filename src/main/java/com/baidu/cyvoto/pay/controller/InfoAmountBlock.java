/*
 * Manages the purchase-quantity section of an order submit form, using either one combined
 * quantity row or one SubmitInfoRow per purchasable option; every row reports its changes back
 * through onAmountChanged. Two LimitRange entries hold the range set by the stock and the
 * per-person range, and refreshState checks the summed quantity against both. It then sets the
 * plus and minus buttons, tells the callback whether submission is allowed, and shows a throttled
 * toast or a dialog for the first rule that fails. fillDealOptions turns the rows into a
 * per-option map plus an "amount" total. distributeAmount and clampAmount move quantities back
 * into range. setState and setLimits are read by updateOptions, so they take effect on the rows
 * only when updateOptions or updateQueryOptions runs afterwards.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.PaySelectionState;
import com.baidu.cyvoto.pay.SubmitInfoRow;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.pay.SubmitOptionItemBean;
import com.baidu.cyvoto.pay.SubmitQueryNetBean;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * 封装数量选择相关的功能: 1 数量选择Item的UI处理 2 数量限制的更新处理 3 deal_options的生成 4 数量限制的校验 5 内部的数量有效性调整功能
 * 6 对外部数量有效性调整功能的响应
 */
public class InfoAmountBlock implements SubmitInfoRow.AmountChangeListener {
    private boolean multiOption = false; // 是否为可选择多个version的场景
    private int status = 1; // 售卖状态
    private int mode = 0; // 支付模式
    /**
     * Only ever assigned true, in updateTips; once set, a typeTop 2 tip keeps being appended even
     * after the total falls back below the personal top.
     */
    private boolean limitHit = false; // 是否击中subtotal限制，在数量调整时判断
    private boolean tipsToCallback = false; // 信息从callback同步提示，非Item自身

    // Item相关
    private SubmitInfoRow amountItem; // 单种类型时的Item
    /**
     * Set on every row change and read later by clampAmount and by the dialog dismiss handler in
     * refreshState, to know which row to clamp.
     */
    private SubmitInfoRow currentItem; // 最后操作的Item
    private Vector<SubmitInfoRow> optionItems; // 多种类型时多个Item
    private LinearLayout optionsArea; // 展现的容器
    // tips相关
    private InfoController.LimitTips limitTips;
    /**
     * Index 0 is the stock range and index 1 the personal range; setLimits already subtracts the
     * quantity bought earlier from the top of index 1.
     */
    private LimitRange[] limits; // 0 commodity stock, 1 subtotal max - existed
    private Toaster toaster;
    private InfoAmountCallback callback;

    /**
     * onCountChanged receives 0 when quantities were set to a usable value, 1 when the personal
     * range is empty and every row was zeroed, and 2 when no valid adjustment could be made.
     */
    public interface InfoAmountCallback extends KeepAttr, Serializable {

        public Context getHostContext();

        /**
         * 设置可提交状态
         */
        public void onConfirmEnabledChanged(boolean enabled);

        /**
         * 数量变更且有效时回调
         */
        public void onStockChanged();

        /**
         * 通知数量调整的结果状态
         */
        public void onCountChanged(int state);

        public void onDeliveryTipChanged(String tips);

        /**
         * When positive, distributeAmount uses this as the target quantity for the single row
         * instead of the personal lower bound.
         */
        public int getMaxCount();
    }

    /**
     * Binds the single quantity row and the options container from the given view; the row is
     * built with type 1 and price 0 and reports changes to this object. Both limits start at
     * 0..Integer.MAX_VALUE until setLimits runs.
     */
    public InfoAmountBlock(View view, InfoAmountCallback callback) {
        this.callback = callback;
        toaster = new Toaster();
        limits = new LimitRange[2];
        limits[0] = new LimitRange();
        limits[1] = new LimitRange();

        optionsArea = (LinearLayout) view.findViewById(R.id.submit_info_options_area);
        // The container is made visible in both modes, but option rows are only ever added to it
        // on the multi-option path of updateOptions.
        optionsArea.setVisibility(View.VISIBLE);
        amountItem = new SubmitInfoRow("amount", 1, (RelativeLayout) view.findViewById(R.id.submit_info_amount), BNApplication.instance()
                .getString(R.string.submit_info_amount), null, null, 0);
        amountItem.setColonVisible(false);
        amountItem.setTipsGrey(true);
        amountItem.limitTopSuffix = BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_suffix);
        amountItem.setAmountChangeListener(this);
        amountItem.setVisibility(View.VISIBLE);
        optionItems = new Vector<SubmitInfoRow>();
    }

    /**
     * 设置附加状态
     *
     * @param multiOption 是否为多option, true 表示每个option单独选择 false 表示所有选择amount合并生成
     * @param status      售卖状态
     * @param mode        支付模式
     * @param toCallback  tips提示是否更新到callback
     */
    public void setState(boolean multiOption, int status, int mode, boolean toCallback) {
        // multiOption is read by updateOptions and updateQueryOptions to choose between per-option
        // rows and the single row, so it must be set before they are called.
        this.multiOption = multiOption;
        this.status = status;
        this.mode = mode;
        this.tipsToCallback = toCallback;
    }

    /**
     * 查询结果回来后根据查询结果刷新ui
     *
     * @param limitTips
     * @param options
     */
    public void updateOptions(InfoController.LimitTips limitTips, SubmitOptionItemBean[] options) {
        // In multi-option mode existing rows are reconciled by id: a row whose id is missing from
        // the new options is removed, a row whose id is still present is kept with its amount and
        // limits, and only new ids get a fresh row. Example: rows A,B and options B,C remove A,
        // keep B and create C.
        this.limitTips = limitTips;
        if (multiOption) {
            amountItem.setVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater) BNApplication.instance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Options with a null or empty option_id never enter this set, so they never get a
            // row.
            HashSet<String> refs = new HashSet<String>();
            for (int i = 0; i < options.length; i++) {
                if (options[i] != null && !ValueUtil.isEmpty(options[i].option_id)) {
                    refs.add(options[i].option_id);
                }
            }
            // cart options processing list
            for (int i = 0; i < optionItems.size(); i++) {
                SubmitInfoRow item = optionItems.get(i);
                if (refs.contains(item.getId())) {
                    refs.remove(item.getId());
                } else {
                    optionsArea.removeView(item.getView());
                    optionItems.remove(item);
                    // Removing shifts the next row into index i, so the index is stepped back to
                    // avoid skipping it.
                    i--;
                }
            }
            // refresh options
            for (int i = options.length - 1; i >= 0; i--) {
                if (options[i] != null && refs.contains(options[i].option_id)) {
                    int option = 1;
                    SpannableString soldOut = null;
                    // A row is built as type 0 with a sold-out label when the sale status is not 1
                    // or when stock minus bought is zero or less; here a missing stock parses as 0
                    // and so counts as sold out.
                    if (status != 1 || OrderUtils.parseIntOrDefault(options[i].stock, 0) - OrderUtils.parseIntOrDefault(options[i].bought, 0) <= 0) {
                        option = 0;
                        soldOut = new SpannableString(BNApplication.instance().getString(R.string.submit_info_status_soldout));
                        soldOut.setSpan(new ForegroundColorSpan(BNApplication.instance().getResources().getColor(R.color.order_list_light_black)), 0, soldOut.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    View itemView = inflater.inflate(R.layout.pay_submit_cart_info_item, null);
                    String optionName = "";
                    if (options[i].tiny_name != null) {
                        optionName = options[i].tiny_name;
                    } else if (options[i].name != null) {
                        optionName = options[i].name;
                    }
                    SubmitInfoRow newOption = new SubmitInfoRow(options[i].option_id, option, (RelativeLayout) itemView, optionName, "", soldOut,
                            OrderUtils.parseIntOrDefault(options[i].price, 0));
                    newOption.setColonVisible(false);
                    newOption.setAmountChangeListener(this);
                    newOption.setUseCategoryPrefix(true);
                    newOption.limitTopSuffix = BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_suffix);
                    newOption.limitBottom = 0;
                    // Here a missing stock parses as Integer.MAX_VALUE, so the row is effectively
                    // unbounded. Example: stock "10" and bought "3" give 7, and bought "12" gives
                    // -2, which the next line raises to 0.
                    newOption.limitTop = OrderUtils.parseIntOrDefault(options[i].stock, Integer.MAX_VALUE) - OrderUtils.parseIntOrDefault(options[i].bought, 0);
                    newOption.limitTop = newOption.limitTop < 0 ? 0 : newOption.limitTop;

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(
                            BNApplication.instance(), 44f));
                    lp.leftMargin = UiUtil.dip2px(BNApplication.instance(), 12f);
                    lp.rightMargin = UiUtil.dip2px(BNApplication.instance(), 12f);
                    optionsArea.addView(itemView, 0, lp);
                    // Only the row for options[0], which ends up at the top, hides its divider.
                    newOption.setDividerVisible(i != 0);

                    // New rows are appended to optionItems in reverse array order, so after a
                    // fresh build optionItems runs from the last displayed row to the first.
                    optionItems.add(newOption);
                }
            }
        } else {
            amountItem.setVisibility(View.VISIBLE);
            // The single row takes the stock range only; the personal range is applied later in
            // refreshState.
            amountItem.limitBottom = limits[0].limitBottom;
            amountItem.limitTop = limits[0].limitTop;
            // 标记无法购买的情况
            if (amountItem.limitTop <= 0) {
                // Type 0 marks the single row as not purchasable when the stock allows no units.
                amountItem.setType(0);
            }
        }
        updateTips();
    }

    /**
     * 使用查询接口更新
     * @param springBoardTips
     * @param submitOptionBeans
     */
    public void updateQueryOptions(InfoController.LimitTips springBoardTips,
                                   SubmitQueryNetBean.SubmitOptionBean[] submitOptionBeans) {
        // Only the upper limits of rows that already exist are refreshed; no rows are added or
        // removed, types and sold-out labels stay as they are, and options with no matching row
        // are ignored.
        this.limitTips = springBoardTips;
        if(multiOption){
            HashMap<String, Integer> refs = new HashMap<String, Integer>();
            for (int i = 0; i < submitOptionBeans.length; i++) {
                if(submitOptionBeans[i] !=null){
                    // Same remaining-stock rule as updateOptions: a missing stock means unbounded,
                    // bought is subtracted, and a result at or below zero becomes 0.
                    int count =  OrderUtils.parseIntOrDefault(submitOptionBeans[i].stock, Integer.MAX_VALUE)
                            - OrderUtils.parseIntOrDefault(submitOptionBeans[i].bought, 0);
                    count = count <=0? 0: count;
                    refs.put(submitOptionBeans[i].option_id, count);
                }
            }

            for (int i = 0; i < optionItems.size(); i++) {
                SubmitInfoRow item = optionItems.get(i);
                Integer count = refs.get(item.getId());
                if(count != null){
                    item.limitTop = count.intValue();
                }
            }

        } else {
            // Copies the stock range again so a later setLimits reaches the single row.
            amountItem.limitBottom = limits[0].limitBottom;
            amountItem.limitTop = limits[0].limitTop;
        }
        updateTips();
    }


    /**
     * 更新提示文字至callback或者设置在item上
     */
    private void updateTips() {
        // With no LimitTips nothing is updated, so any tip shown earlier stays. The bottom tip
        // comes first, and the top tip is joined to it with a full-width comma.
        if (limitTips != null) {
            String tips = "";
            if (!ValueUtil.isEmpty(limitTips.tipsBottom)) {
                tips += limitTips.tipsBottom;
            }
            if (!ValueUtil.isEmpty(limitTips.tipsTop)) {
                // typeTop 1 always appends the top tip; typeTop 2 appends it only once the total
                // reaches the personal top or limitHit is already set. Any other typeTop adds
                // nothing for the top.
                if (limitTips.typeTop == 1) {
                    limitHit = true;
                    tips += !ValueUtil.isEmpty(tips) ? "，" : "";
                    tips += limitTips.tipsTop;
                } else if (limitTips.typeTop == 2) {
                    // Builds a throwaway PaySelectionState only to read the current total stored
                    // under "amount".
                    SubmitModel.DealOptionItem amountOption = this.fillDealOptions(null).dealOptions.get("amount");
                    // Example: a personal top of 5 with a total of 5 counts as hitting the limit;
                    // a total of 4 does not, unless limitHit was set before.
                    if (amountOption != null && amountOption.count >= limits[1].limitTop) {
                        limitHit = true;
                        tips += !ValueUtil.isEmpty(tips) ? "，" : "";
                        tips += limitTips.tipsTop;
                    } else if (limitHit) {
                        tips += !ValueUtil.isEmpty(tips) ? "，" : "";
                        tips += limitTips.tipsTop;
                    }
                }
            }
            if (tipsToCallback) {
                if (callback != null) {
                    callback.onDeliveryTipChanged(tips);
                }
            } else {
                // Otherwise the tip is written to the single row, including in multi-option mode
                // where updateOptions has hidden that row.
                amountItem.setTips(tips);
            }
        }
    }

    /**
     * Failures here are shown as throttled toasts (band reason 1); the callback then receives 0 if
     * the applied quantities pass every rule and 2 if they do not.
     */
    public void checkAmounts(Map<String, SubmitModel.DealOptionItem> newAmounts) {
        boolean changed = applyDealOptions(newAmounts, 1);
        if (callback != null) {
            callback.onCountChanged(changed ? 0 : 2);
        }
    }

    /**
     * 应用外部给出的各项数量
     *
     * @param newAmounts
     */
    public boolean applyDealOptions(Map<String, SubmitModel.DealOptionItem> newAmounts, int bandReason) {
        // A null map changes nothing and returns false without any callback.
        boolean ret = false;
        if (newAmounts != null) {
            for (int i = 0; i < optionItems.size(); i++) {
                // Each option row is zeroed first, so ids that are missing from the map or carry a
                // negative count end at 0.
                optionItems.get(i).setAmount(0);
                SubmitModel.DealOptionItem item = newAmounts.get(optionItems.get(i).getId());
                if (item != null && item.count >= 0) {
                    optionItems.get(i).setAmount(item.count);
                    optionItems.get(i).refreshButtons();
                }
            }
            SubmitModel.DealOptionItem item = newAmounts.get("amount");
            // The "amount" entry is used only in single mode; in multi-option mode the single row
            // is forced to 0 so it adds nothing to the sums in refreshState.
            if (!multiOption && item != null && item.count >= 0) {
                amountItem.setAmount(item.count);
            } else {
                amountItem.setAmount(0);
            }
            // refreshState already notifies onConfirmEnabledChanged with this result, so the call
            // below repeats the same value.
            ret = refreshState(bandReason);
            if (callback != null) {
                callback.onConfirmEnabledChanged(ret);
            }
        }
        return ret;
    }

    public void setAllIncreaseEnabled(boolean enabled) {
        amountItem.setIncEnabled(enabled);
        for (int i = 0; i < optionItems.size(); i++) {
            SubmitInfoRow item = optionItems.get(i);
            if (item != null) {
                item.setIncEnabled(enabled);
            }
        }
    }
    /**
     * The single row takes the flag as given. An option row with no quantity is always disabled,
     * and one with a positive quantity always ends up enabled whatever the flag is. Example: with
     * enabled false, a row holding 2 keeps its minus button.
     */
    public void setAllDecreaseEnabled(boolean enabled) {
        amountItem.setDecEnabled(enabled);
        for (int i = 0; i < optionItems.size(); i++) {
            SubmitInfoRow item = optionItems.get(i);
            if (item != null) {
                if (item.getAmount() <= 0) {
                    item.setDecEnabled(false);
                } else if (!enabled && item.getAmount() > 0) {
                    item.setDecEnabled(true);
                } else {
                    item.setDecEnabled(enabled);
                }
            }
        }
    }
    /**
     * Leaves each row's minus button to that row's own refreshDecButton instead of forcing a
     * value.
     */
    public void markDecreaseAllowed() {
        amountItem.refreshDecButton();
        for (int i = 0; i < optionItems.size(); i++) {
            SubmitInfoRow item = optionItems.get(i);
            if (item != null) {
                item.refreshDecButton();
            }
        }
    }
    /**
     * Leaves each row's plus button to that row's own refreshIncButton.
     */
    public void markIncreaseAllowed() {
        amountItem.refreshIncButton();
        for (int i = 0; i < optionItems.size(); i++) {
            SubmitInfoRow item = optionItems.get(i);
            if (item != null) {
                item.refreshIncButton();
            }
        }
    }

    /**
     * @param commodityStockBound
     * @param subtotalBound       -existed
     * @param subtotalLowerBound
     * @param existedNum
     */
    public void setLimits(int commodityStockBound, int subtotalBound, int subtotalLowerBound, int existedNum) {
        // Remaining personal allowance, floored at 0. Example: a bound of 5 with 2 already bought
        // gives 3; with 6 already bought it gives 0.
        int subLimitDelta = subtotalBound - existedNum;
        subLimitDelta = subLimitDelta < 0 ? 0 : subLimitDelta;

        // limits[0] commodity info
        limits[0].limitBottom = 0;
        limits[0].limitTop = commodityStockBound;
        limits[0].tipsBottom = BNApplication.instance().getString(R.string.submit_tips_limit_stock_bottom);
        limits[0].tipsTop = BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_prefix)
                + String.format(BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_suffix), commodityStockBound);

        // limits[1] personal info
        limits[1].limitBottom = subtotalLowerBound;

        // The same floored allowance becomes the personal top, so later checks compare only the
        // quantity of this order against it.
        limits[1].limitTop = subtotalBound - existedNum > 0 ? subtotalBound - existedNum : 0;
        limits[1].tipsBottom = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_personal_bottom), subtotalLowerBound);

        // The range is unreachable when the bound is below the quantity already bought plus the
        // lower bound. Example: bound 5, bought 3, lower 3 gives 5 < 6, so the "out" tip is
        // chosen, and the top of 2 stays below the bottom of 3.
        if (subtotalBound < existedNum + subtotalLowerBound) {
            // A lower bound above 1 selects the tip variant that also mentions the lower bound and
            // takes it as an extra format argument.
            if (subtotalLowerBound > 1) {
                limits[1].tipsTop = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_personal_out_with_lower), subtotalBound,
                        subtotalLowerBound, existedNum);
            } else {
                limits[1].tipsTop = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_personal_out), subtotalBound,
                        existedNum);
            }
        } else {
            if (subtotalLowerBound > 1) {
                limits[1].tipsTop = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_personal_top_with_lower), subtotalBound,
                        subtotalLowerBound, existedNum, subLimitDelta);
            } else {
                limits[1].tipsTop = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_personal_top), subtotalBound,
                        existedNum, subLimitDelta);
            }
        }
    }

    /**
     * Clears the given state first, so reusing a state replaces its earlier entries; a null state
     * gets a new one. Whenever option rows exist, each row's id, amount and price is stored, plus
     * an "amount" total with price 0. Example: A=2 and B=1 give A:2, B:1, amount:3. With no option
     * rows only the single row's amount is stored.
     */
    public synchronized PaySelectionState fillDealOptions(PaySelectionState state) {
        if (state == null) {
            state = new PaySelectionState();
        }
        state.clearDealOptions();

        if (optionItems.size() > 0) {
            int total = 0;
            for (int i = 0; i < optionItems.size(); i++) {
                SubmitInfoRow item = optionItems.get(i);
                if (item != null) {
                    state.dealOptions.put(item.getId(), new SubmitModel.DealOptionItem(item.getId(), item.getAmount(), item.price));
                    total += item.getAmount();
                }
            }
            state.dealOptions.put("amount", new SubmitModel.DealOptionItem("amount", total, 0));
        } else {
            state.dealOptions.put("amount", new SubmitModel.DealOptionItem("amount", amountItem.getAmount(), 0));
        }
        return state;
    }

    /**
     * Chooses how a failure is shown: a general change gives 0 (nothing shown) for the single row
     * and 1 (toast) for an option row; a click on an empty value gives 2 (dialog); anything else
     * gives 1.
     */
    @Override
    public void onAmountChanged(SubmitInfoRow item, boolean emptyClicked, boolean generalChange) {
        currentItem = item;
        int bandReason = 1;
        if (generalChange) {
            bandReason = item == amountItem ? 0 : 1;
        } else if (emptyClicked) {
            bandReason = 2;
        }
        // onStockChanged fires only when the new quantities pass every rule.
        if (refreshState(bandReason)) {
            if (callback != null) {
                callback.onStockChanged();
            }
        }
    }

    /**
     * 刷新数量相关的限制以及状态<br>
     *
     * @return
     */
    public boolean refreshState(int bandReason) {
        // The single row is always included; in multi-option mode its amount is normally 0, so it
        // adds nothing to the sum.
        Vector<SubmitInfoRow> subItems = new Vector<SubmitInfoRow>();
        subItems.add(amountItem);
        subItems.addAll(optionItems);

        int optionNum = 0;
        int subTotal = 0;
        for (int i = 0; i < subItems.size(); i++) {
            SubmitInfoRow item = subItems.get(i);
            if (item != null) {
                int amount = item.getAmount();
                // Rows with a negative amount are reset to 0 and not counted; optionNum counts
                // only rows holding a positive quantity.
                if (amount > 0) {
                    subTotal += item.getAmount();
                    optionNum++;
                } else if (amount < 0) {
                    item.setAmount(0);
                }
            }
        }

        // The effective lower bound is the larger of the two bottoms and the effective upper bound
        // the smaller of the two tops. Example: a stock top of 10 and a personal top of 3 give 3.
        int subtotalLower = limits[0].limitBottom < limits[1].limitBottom ? limits[1].limitBottom : limits[0].limitBottom;
        int subtotalBound = limits[0].limitTop > limits[1].limitTop ? limits[1].limitTop : limits[0].limitTop;
        // At or below the lower bound no row may decrease; at or above the upper bound no row may
        // increase.
        if (subTotal <= subtotalLower) {
            setAllDecreaseEnabled(false);
        } else {
            markDecreaseAllowed();
        }

        if (subTotal >= subtotalBound) {
            setAllIncreaseEnabled(false);
        } else {
            markIncreaseAllowed();
        }

        // tips based on top errors
        String tips = null;
        boolean ret = false;
        // The rules are checked in order and the first failure supplies the tip: empty personal
        // range, more than one option chosen in mode 0, personal bottom, personal top, stock
        // bottom, stock top. Example: a personal range of 2..5 with a total of 1 fails on the
        // personal bottom.
        if (limits[1].limitTop < limits[1].limitBottom) {
            ret = false;
            tips = limits[1].tipsTop;
        } else if (mode == 0 && optionNum > 1) {
            ret = false;
            tips = BNApplication.instance().getString(R.string.submit_tips_limit_multi_option);
        } else if (subTotal < limits[1].limitBottom) {
            ret = false;
            tips = limits[1].tipsBottom;
        } else if (subTotal > limits[1].limitTop) {
            ret = false;
            tips = limits[1].tipsTop;
        } else if (subTotal < limits[0].limitBottom) {
            ret = false;
            tips = limits[0].tipsBottom;
        } else if (subTotal > limits[0].limitTop) {
            ret = false;
            tips = limits[0].tipsTop;
        } else {
            ret = true;
        }

        if (ret) {
            if (callback != null) {
                callback.onConfirmEnabledChanged(true);
            }
        } else {
            // proxy error dialog if necessary;
            if (callback != null) {
                callback.onConfirmEnabledChanged(false);
            }
            if (!ValueUtil.isEmpty(tips)) {
                // Band reason 1 shows a toast throttled by the tip text, 2 shows a dialog when the
                // host has a context, and 0 shows nothing.
                if (bandReason == 1) {
                    toaster.showToast(tips, tips);
                } else if (bandReason == 2 && callback != null && callback.getHostContext() != null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(callback.getHostContext()).setMessage(tips)
                            .setNeutralButton(R.string.submit_tips_accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
                    if (alertDialog != null) {
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // 上限小于下限时无能为力，保持不可购买的状态
                                if (limits[1].limitTop >= limits[1].limitBottom) {
                                    // A last-touched row with a positive amount at or above its
                                    // own bottom is clamped; otherwise the quantity is rebuilt
                                    // from the personal lower bound.
                                    if (currentItem != null && currentItem.getAmount() > 0 && currentItem.getAmount() >= currentItem.limitBottom) {
                                        clampAmount();
                                    } else {
                                        // 分发购买数量至amountItem/optionItems
                                        distributeAmount();
                                    }
                                }
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        }
        // Runs on both outcomes, so a typeTop 2 tip can appear as soon as the total reaches the
        // personal top.
        updateTips();
        return ret;
    }

    /**
     * True unless the total equals exactly the personal lower bound, or 1 when there is none.
     * Example: with no lower bound, a total of 1 gives false and a total of 2 gives true.
     */
    public boolean isAmountInvalid() {
        int amount = 0;
        if (optionItems.size() > 0) {
            for (int i = optionItems.size() - 1; i >= 0; i--) {
                amount += optionItems.get(i).getAmount();
            }
        } else {
            amount = amountItem.getAmount();
        }
        int subtotalBound = limits[1].limitBottom > 0 ? limits[1].limitBottom : 1;
        return amount != subtotalBound;
    }

    /**
     * 按个人购买下限重新分配购买数量
     */
    public void distributeAmount() {
        // An empty personal range cannot be satisfied, so every row is zeroed and locked, and the
        // callback receives 1.
        if (limits[1].limitTop < limits[1].limitBottom) {
            // 无能为力，进入不可购买的状态
            if (!ValueUtil.isEmpty(limits[1].tipsTop)) {
                toaster.showToast(limits[1].tipsTop, limits[1].tipsTop);
            }
            if (callback != null) {
                callback.onCountChanged(1);
            }
            setAllDecreaseEnabled(false);
            setAllIncreaseEnabled(false);
            amountItem.setAmount(0);
            for (int i = 0; i < optionItems.size(); i++) {
                optionItems.get(i).setAmount(0);
            }
        } else {
            if (optionItems.size() > 0) {
                // Target quantity: the personal lower bound, or 1 when there is none.
                int subTotal = limits[1].limitBottom > 0 ? limits[1].limitBottom : 1;
                HashMap<String, Integer> newAmounts = new HashMap<String, Integer>();
                // 从最后一项开始，按各项库存上限依次分配
                for (int i = optionItems.size() - 1; i >= 0; i--) {
                    SubmitInfoRow item = optionItems.get(i);
                    if (subTotal <= item.limitTop) {
                        newAmounts.put(item.getId(), subTotal);
                        subTotal = 0;
                    } else {
                        newAmounts.put(item.getId(), item.limitTop);
                        subTotal -= item.limitTop;
                    }
                    if (subTotal <= 0) {
                        break;
                    }
                }

                // When the rows together cannot cover the target, no amounts change; a throttled
                // toast appears and the callback receives 2.
                if (subTotal <= 0) {
                    for (int i = 0; i < optionItems.size(); i++) {
                        Integer amount = newAmounts.get(optionItems.get(i).getId());
                        if (amount != null && amount > 0) {
                            optionItems.get(i).setAmount(amount);
                        } else {
                            optionItems.get(i).setAmount(0);
                        }
                        optionItems.get(i).refreshButtons();
                    }
                    if (callback != null) {
                        callback.onCountChanged(0);
                    }
                } else {
                    toaster.showResToast("submit_tips_limit_store_not_enough", R.string.submit_tips_limit_store_not_enough);
                    if (callback != null) {
                        callback.onCountChanged(2);
                    }
                }
            } else {
                // Single row: the same target, replaced by the host's maximum when that is
                // positive, and checked only against the row's copied stock top.
                int subTotal = limits[1].limitBottom > 0 ? limits[1].limitBottom : 1;
                if (callback != null && callback.getMaxCount() > 0) {
                    subTotal = callback.getMaxCount();
                }

                if (subTotal <= amountItem.limitTop) {
                    amountItem.setAmount(subTotal);
                    amountItem.refreshButtons();
                    if (callback != null) {
                        callback.onCountChanged(0);
                    }
                } else {
                    toaster.showResToast("submit_tips_limit_store_not_enough", R.string.submit_tips_limit_store_not_enough);
                    if (callback != null) {
                        callback.onCountChanged(2);
                    }
                }
            }
        }
    }

    /**
     * 将最后操作的Item（或单个Item）的数量限制在各项上限之内，上限小于下限时进入不可购买的状态
     */
    public void clampAmount() {
        // In multi-option mode only the last-touched row is adjusted, and nothing happens if no
        // row has been touched yet.
        if (limits[1].limitTop < limits[1].limitBottom) {
            // 无能为力，进入不可购买的状态
            if (!ValueUtil.isEmpty(limits[1].tipsTop)) {
                toaster.showToast(limits[1].tipsTop, limits[1].tipsTop);
            }
            if (callback != null) {
                callback.onCountChanged(1);
            }
            setAllDecreaseEnabled(false);
            setAllIncreaseEnabled(false);
            amountItem.setAmount(0);
            for (int i = 0; i < optionItems.size(); i++) {
                optionItems.get(i).setAmount(0);
            }
        } else {
            if (optionItems.size() > 0) {
                if (currentItem != null) {
                    int modCurrentAmount = currentItem.getAmount();
                    // Quantity held by all other rows: the total minus the current row's amount.
                    int subTotal = fillDealOptions(null).dealOptions.get("amount").count - modCurrentAmount;
                    // The current row is capped in turn by its own top, the stock top, the
                    // personal top, then by each top minus the other rows, and finally floored at
                    // 0. Example: a personal top of 5, other rows at 3 and the current row at 4
                    // give 5 - 3 = 2.
                    if (modCurrentAmount > currentItem.limitTop) {
                        modCurrentAmount = currentItem.limitTop;
                    }

                    if (modCurrentAmount > limits[0].limitTop) {
                        modCurrentAmount = limits[0].limitTop;
                    }

                    if (modCurrentAmount > limits[1].limitTop) {
                        modCurrentAmount = limits[1].limitTop;
                    }

                    if (modCurrentAmount + subTotal > limits[0].limitTop) {
                        modCurrentAmount = limits[0].limitTop - subTotal;
                    }

                    if (modCurrentAmount + subTotal > limits[1].limitTop) {
                        modCurrentAmount = limits[1].limitTop - subTotal;
                    }
                    modCurrentAmount = modCurrentAmount < 0 ? 0 : modCurrentAmount;
                    currentItem.setAmount(modCurrentAmount);
                    // Re-checks with band reason 0, so no toast or dialog follows. The callback
                    // gets 0 even if the result still breaks a rule such as the mode 0
                    // single-option rule.
                    refreshState(0);
                    if (callback != null) {
                        callback.onCountChanged(0);
                    }
                }
            } else {
                // Single row: capped by its own top, the stock top and the personal top, then
                // floored at 0.
                int modTotal = amountItem.getAmount();
                if (modTotal > amountItem.limitTop) {
                    modTotal = amountItem.limitTop;
                }

                if (modTotal > limits[0].limitTop) {
                    modTotal = limits[0].limitTop;
                }

                if (modTotal > limits[1].limitTop) {
                    modTotal = limits[1].limitTop;
                }
                modTotal = modTotal < 0 ? 0 : modTotal;
                amountItem.setAmount(modTotal);
                refreshState(0);
                if (callback != null) {
                    callback.onCountChanged(0);
                }
            }
        }
    }

    /**
     * 该类封装对外部Toast提示的处理,采取相同接口的上一次响应时间判断是否进行再次响应(默认间隔2s)，避免浮窗的频繁提示
     */
    class Toaster {
        /**
         * Last display time per tag. showToast is called with the tip text as its tag, so
         * identical texts are throttled together while different texts each get their own window.
         */
        private Map<String, Long> lastShown = new HashMap<String, Long>();

        private boolean shouldShow(String tag) {
            Long t = lastShown.get(tag);
            // Example: a toast shown at time t is suppressed at t+1500 ms and allowed again from
            // t+2000 ms. Only shown toasts record a time, so suppressed calls do not extend the
            // window.
            if (t == null || (System.currentTimeMillis() - t) >= 2000) {
                return true;
            }
            return false;
        }

        void showResToast(String tag, int resId) {
            if (shouldShow(tag)) {
                Toast.makeText(BNApplication.instance(), resId, Toast.LENGTH_SHORT).show();
                lastShown.put(tag, System.currentTimeMillis());
            }
        }

        void showToast(String tag, String tips) {
            if (shouldShow(tag)) {
                Toast.makeText(BNApplication.instance(), tips, Toast.LENGTH_SHORT).show();
                lastShown.put(tag, System.currentTimeMillis());
            }
        }
    }

    /**
     * The defaults mean "unbounded with no tips" until setLimits runs; empty tips are skipped by
     * the isEmpty checks before anything is shown.
     */
    private class LimitRange {
        int limitBottom = 0;
        int limitTop = Integer.MAX_VALUE;
        String tipsBottom = "";
        String tipsTop = "";
    }
}
