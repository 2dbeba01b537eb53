/*
 * Works out the payable amount and the delivery fee for an order-submission screen from the
 * selection held by a SubmitView provider. refreshState is the entry point: logged-out users only
 * get a goods total and freight update, while logged-in users either have their discounts
 * recomputed (applySelections → applyDiscounts) or have the screen's selected item synced
 * (syncSelectedActivity). applyDiscounts first restores a server preselection or picks the best
 * activity and voucher. It then deducts the activity, voucher, VIP reduction, red packet and
 * balance in that order, adds freight, and writes the results into the controller's info,
 * priceState and amountState. The static helpers score activities and vouchers, sum option prices
 * and apply delivery-fee rules.
 */
package com.baidu.cyvoto.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.controller.SubmitDataController;
import com.baidu.cyvoto.pay.controller.SubmitHelper;
import com.baidu.cyvoto.pay.controller.SubmitView;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Its only state is the weak provider reference; all discount state lives in the controller's info
 * and in the PaySelectionState objects passed in and mutated.
 */
public class SubmitPayHelper {

    /**
     * One discount plan scored by findBestActivity; a null activityBean marks the voucher-only
     * plan, and benefit is the total reduction in the same units as the goods total.
     */
    public static class ActivityCandidate {

        SubmitBaseBean.SubmitActivityBean activityBean = null;
        SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = null;
        long benefit = 0L;
    }

    /**
     * Held weakly so the helper does not keep the view alive; once the view is collected,
     * getProvider returns null and every entry point below returns early.
     */
    private final WeakReference<SubmitView> providerRef;

    public SubmitPayHelper(SubmitView provider) {
        providerRef = new WeakReference<SubmitView>(provider);
    }

    /**
     * May return null; callers must check before use.
     */
    protected final SubmitView getProvider() {
        return providerRef.get();
    }

    /**
     * 根据用户选择的优惠，刷新支付状态
     *
     * @param restored 没有可比较的新状态时是否刷新支付状态
     * @param mode 设置优惠的模式标志
     * @return 未登录：只更新价格，返回false；
     *         已登录：需要刷新支付状态时返回true
     */
    public boolean refreshState(boolean restored, int mode) {
        SubmitView provider = getProvider();

        // A null provider counts as loading, which routes to applySelections, and that returns
        // false at once when the provider is null.
        boolean loading = provider == null || provider.isSubmitting();
        // The login check comes before the loading choice, so a logged-out user never reaches
        // applySelections or syncSelectedActivity and the result is always false.
        if (!BNApplication.instance().accountService().isLogin()) {// 未登录
            return handleNotLogin();
        }
        // 设置优惠
        return loading ? applySelections(restored, mode) : syncSelectedActivity();
    }

    /**
     * 处理用户未登录
     *
     * @return false
     */
    private boolean handleNotLogin() {
        SubmitView provider = getProvider();
        // 未登录，只更新价格列表
        if (provider != null && provider.getDataController() != null && provider.getInitBean() != null) {
            updateDeliveryCost(provider.getShopItem());
            provider.setLoadingStatus(SubmitDataController.LoadingStatus.OK);
        }
        // Always false: for a logged-out user the caller never refreshes payment state, and only
        // priceState changes.
        return false;
    }

    /**
     * @param restored 没有可比较的新状态时是否刷新支付状态
     * @param mode 设置优惠的模式标志
     * @return true 需要刷新一次支付状态， false 不需要
     */
    private boolean applySelections(boolean restored, int mode) {
        boolean refresh = false;
        SubmitView provider = getProvider();

        if (provider == null) {
            return false;
        }
        SubmitDataController controller = provider.getDataController();

        if (controller == null) {
            return false;
        }
        // 是否有优惠活动
        refresh = hasActivities(controller);

        // The price item is the state whose discounts get recomputed; the tips item is the fresh
        // state it is compared with.
        PaySelectionState oldSelection = provider.getPriceItem();// 原有状态
        PaySelectionState dateSelection = provider.getDateItem();
        PaySelectionState selection = provider.getTipsItem(); // 新状态

        // While the provider is loading and a date item exists, a refresh is forced whatever the
        // other states say.
        if (provider.isLoading() && dateSelection != null) {
            refresh = true;
        } else if (selection != null) {
            // diffMask returns 0 when the states match. For a non-zero mask with the lowest bit
            // clear, the caller's restored flag decides. For example diff 2 gives (2 & 1) == 0, so
            // refresh = restored, while diff 3 keeps the hasActivities result.
            int diff = selection.diffMask(oldSelection);// 新老状态对比
            if (diff != 0) {
                if ((diff & 1) == 0) {
                    refresh = restored;
                }
            } else {
                refresh = false;
            }
        } else {
            refresh = restored;
        }
        // On refresh the old state is removed; otherwise its discounts are recomputed in place, it
        // is put back, and the loading status is set, shown and hidden as OK in that order.
        if (refresh) {
            // 刷新支付状态
            provider.removeItem(oldSelection);
        } else {
            // applyDiscounts mutates oldSelection (activity, voucher and discount fields) before
            // replaceItem hands it back to the provider, so the order of these two calls matters.
            applyDiscounts(oldSelection, mode);
            provider.replaceItem(oldSelection);
            provider.setLoadingStatus(SubmitDataController.LoadingStatus.OK);
            provider.showLoadingStatus(SubmitDataController.LoadingStatus.OK);
            provider.hideLoadingStatus(SubmitDataController.LoadingStatus.OK);
        }
        return refresh;
    }

    /**
     * True when either the order activity list or the VIP activity list has at least one entry;
     * controller.info must be non-null because it is read without a check.
     */
    private boolean hasActivities(SubmitDataController controller) {

        return (controller.info.order_activity_list != null && controller.info.order_activity_list.length > 0)
                || (controller.info.vipActList != null && controller.info.vipActList.length > 0) ;
    }

    // -------------------------------------同步选择的优惠活动 ------------------------------------

    /**
     * 根据用户在优惠列表中的选择，更新支付状态
     *
     * @return 是否刷新支付页 true 刷新
     */
    private boolean syncSelectedActivity() {
        boolean refresh = false;
        SubmitView provider = getProvider();
        // Does nothing and returns false until the provider reports its data is ready.
        if (provider != null && provider.isDataReady()) {
            // 当前支付状态
            PaySelectionState newSelection = provider.getPriceItem();
            PaySelectionState oldDateSec = provider.getDateItem();
            PaySelectionState oldSelection = provider.getTipsItem();

            // A date item takes precedence. The refresh is always requested, but the current
            // selection is added only when it differs, so an equal one is not added twice.
            if (oldDateSec != null) {// 界面上有之前的状态选项
                if (!oldDateSec.equals(newSelection)) {
                    provider.addItem(newSelection);
                }
                refresh = true;
            } else if (oldSelection != null) {
                // With only a tips item, the selection is added and a refresh requested only when
                // it no longer equals the shown one.
                refresh = !oldSelection.equals(newSelection); // 如果支付信息改变了，刷新支付状态
                if (refresh) {
                    provider.addItem(newSelection);
                }
            } else {
                // With no earlier item at all, the current selection is always added and a refresh
                // requested.
                provider.addItem(newSelection);
                refresh = true;
            }

        }
        return refresh;
    }

    /**
     * 设置优惠的模式标志
     */
    private static final int MODE_NONE = 0;
    /**
     * Bit flags combined in mode: MODE_ACTIVITY (1) enables automatic activity choice,
     * MODE_BEST_VOUCHER (2) enables automatic voucher choice, and 3 enables both.
     */
    private static final int MODE_ACTIVITY = 1 << 0;
    private static final int MODE_BEST_VOUCHER = 1 << 1;

    /**
     * 对选择的活动优惠信息进行优化处理
     * 
     * @param total 商品价格
     * @param selection 支付状态
     * @param mode 模式标志
     */
    private void applyActivity(long total, PaySelectionState selection, int mode) {
        // Auto-picks the activity and then the voucher for the selection; it runs only when
        // tryApplyActivity did not restore a preselection.
        SubmitView provider = getProvider();
        if (provider == null) {
            return;
        }
        SubmitDataController controller = provider.getDataController();
        if (controller == null) {
            return;
        }
        SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
        if (selection == null || initBean == null) {
            return;
        }

        // 活动没有锁定时才自动选择活动
        if ((mode & MODE_ACTIVITY) != 0 && !controller.info.activityChanged) {
            // A gift card already applied is passed as a constraint only when useVoucher is set
            // and giftCardId is non-empty, so findBestActivity keeps only activities compatible
            // with it.
            String redPacketCoupon = (controller.info.useVoucher && !ValueUtil.isEmpty(controller.info.giftCardId)) ? controller.info.giftCardId
                    : null;
            // Passed as skipVoucher: true when best-voucher mode is off, or when useVoucher is set
            // without a gift card. With mode 3 and useVoucher false, activities are scored
            // together with their best voucher.
            boolean emptyBalance = ((mode & MODE_BEST_VOUCHER) == 0)
                    || (controller.info.useVoucher && ValueUtil.isEmpty(controller.info.giftCardId));

            // 设置优惠活动:每次刷新重新设定优惠
            ActivityCandidate candidate = findBestActivity(total,
                    redPacketCoupon,
                    controller.info,
                    emptyBalance);
            // The activity is written only if it differs from the one applyActivityAmount last
            // stored in info; a matching id leaves the selection's activity fields untouched.
            if (candidate != null && candidate.activityBean != null && !ValueUtil.isEmpty(candidate.activityBean.id)) {
                if (!candidate.activityBean.id.equals(controller.info.activityId)) {
                    selection.activityId = candidate.activityBean.id;
                    selection.activityDiscount = SubmitHelper.getReductionAmount(
                            candidate.activityBean, 0L);
                }
            } else if (!ValueUtil.isEmpty(controller.info.activityId)) { // 没有活动,
                // activityId置空
                selection.activityId = null;
                selection.activityDiscount = 0L;
            }
        }

        // 为选择的活动找到对应的优惠券
        SubmitBaseBean.SubmitActivityBean selActivity = SubmitHelper.findActivityInInfo(selection.activityId,
                controller.info);
        SubmitHelper.getVoucherUseType(selActivity);
        int rptype = SubmitHelper.getRedpaperUseType(selActivity);
        SubmitHelper.getBalanceUseType(selActivity);
        // [是否需要查找最优优惠]
        boolean reuse = ((mode & MODE_BEST_VOUCHER) != 0);
        if (reuse) {
            if (controller.info.useVoucher) {
                SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = SubmitHelper.findVoucherById(selection.voucherId,
                        controller.info.vouchers);
                // minPay is the goods total after the selected activity's reduction, the amount
                // the voucher's threshold is checked against.
                long minPay = SubmitHelper.getCostAmount(SubmitHelper.findActivityInInfo(selection.activityId,
                        controller.info), total);
                if (voucher != null && !SubmitHelper.isVoucherUsable(minPay, voucher)) {
                    // 已选的优惠券不能用，提示用户
                    UiUtil.showToast(BNApplication.instance()
                            .getString(R.string.submit_tips_auto_choose_voucher));
                    reuse = true;
                } else {
                    reuse = false;
                }
            } else {
                reuse = true;
            }
        }

        if (reuse) {
            // The voucher is searched for the activity now in the selection, so it respects that
            // activity's voucher use type.
            SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = findBestVoucher(total, selection.activityId,
                    controller.info);
            if (voucher != null) {
                selection.voucherId = voucher.coupon_id;
                // voucherDiscount is the unused part of the voucher, for example money 500 with
                // used_money 100 gives 400, and its threshold becomes the minimum payable that
                // applyGiftCard checks.
                selection.voucherDiscount = OrderUtils.parseIntOrDefault(voucher.money, 0)
                        - OrderUtils.parseIntOrDefault(voucher.used_money, 0);
                selection.redPacketAmount = OrderUtils.parseIntOrDefault(voucher.threshold, 0);
                // useVoucher is cleared whether or not a voucher was found.
                controller.info.useVoucher = false;
            } else {
                selection.voucherId = null;
                selection.voucherDiscount = 0L;
                selection.redPacketAmount = 0L;
                controller.info.useVoucher = false;
            }
        }
        // 按活动的红包使用类型设置是否使用红包
        if ((mode & MODE_NONE) != 0 && !controller.info.redpaperEnabled) {
            if (rptype == 3) {
                selection.useRedPacket = true;
                controller.info.useRedPacket = true;
            } else {
                selection.useRedPacket = false;
                controller.info.useRedPacket = false;
            }
        }
    }

    /**
     * 恢复初始化数据中已选的活动和优惠券
     * 
     * @param total 商品总价
     * @param selection 现在的支付状态
     * @param mode 模式 恢复活动时需要 {@link #MODE_ACTIVITY}
     * @return 是否恢复了选择
     */
    private boolean tryApplyActivity(long total, PaySelectionState selection, int mode) {
        // Restores the activity and voucher preselected in the init data; it returns true only
        // when it wrote them into the selection.
        SubmitView provider = getProvider();
        if (provider == null) {
            return false;
        }
        SubmitDataController controller = provider.getDataController();
        if (controller == null) {
            return false;
        }

        SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
        if (selection == null || initBean == null) {
            return false;
        }
        if (!controller.info.pendingSelect) {
            return false;
        }

        // Cleared before any acceptance check, so a restore is tried at most once even when it is
        // rejected and applyActivity runs instead.
        controller.info.pendingSelect = false;

        // The preselected activity is resolved from the id SubmitHelper.firstNonEmpty picks from
        // initBean.activitySelectd; the voucher is resolved the same way from voucherSelectd.
        SubmitBaseBean.SubmitActivityBean selActivity = SubmitHelper.findActivityInInfo(SubmitHelper
                .firstNonEmpty(initBean.activitySelectd), controller.info);
        SubmitInitOptimizedNetBean.SubmitVoucherBean selVoucher = SubmitHelper.findVoucherById(SubmitHelper
                .firstNonEmpty(initBean.voucherSelectd), controller.info.vouchers);
        boolean accepted = true;
        // Nothing to restore if neither id resolves.
        if (selActivity == null && selVoucher == null) {
            accepted = false;
        } else if (selActivity != null && !(((mode & MODE_ACTIVITY) != 0) && !controller.info.activityChanged)) {
            accepted = false;
        } else {
            int selVoucherType = SubmitHelper.getVoucherUseType(selActivity);
            long cost = SubmitHelper.getCostAmount(selActivity, total);
            if (selVoucher != null) {
                // A voucher is rejected when best-voucher mode is off, useVoucher is set, the
                // activity's voucher use type is not 3, or the voucher is unusable at the
                // post-activity cost. With mode 3, useVoucher false, type 3 and a usable voucher,
                // it is accepted.
                boolean change = (!((mode & MODE_BEST_VOUCHER) != 0)
                        || controller.info.useVoucher)
                        || selVoucherType != 3
                        || !SubmitHelper.isVoucherUsable(cost, selVoucher);
                if (change) {
                    accepted = false;
                }
            }
        }

        // A rejection writes nothing to the selection; applyDiscounts then falls back to
        // applyActivity.
        if (!accepted) {
            return false;
        }

        // 立减优惠
        if (selActivity != null) {
            selection.activityId = selActivity.id;
            selection.activityDiscount = SubmitHelper.getReductionAmount(selActivity, 0L);
        }
        // 优惠券
        if (selVoucher != null) {
            selection.voucherId = selVoucher.coupon_id;
            // Same derivation as in applyActivity: remaining voucher value as the discount and the
            // threshold as the minimum payable.
            selection.voucherDiscount = OrderUtils.parseIntOrDefault(selVoucher.money, 0)
                    - OrderUtils.parseIntOrDefault(selVoucher.used_money, 0);
            selection.redPacketAmount = OrderUtils.parseIntOrDefault(selVoucher.threshold, 0);
            controller.info.useVoucher = false;
        }

        return true;
    }

    /**
     * 从可用活动（以及只用优惠券的方案）中选出优惠金额最大的一个
     *
     * @param total 商品总价
     * @param voucherId 已选的优惠券
     * @param info 提交信息
     * @param skipVoucher true 不为活动搭配优惠券
     * @return 最优方案，没有时为null
     */
    public static ActivityCandidate findBestActivity(long total, String voucherId,
            SubmitDataController.SubmitInfo info, boolean skipVoucher) {
        // Stays null when info is null or no plan qualifies.
        ActivityCandidate best;
        if (info == null) {
            best = null;
        } else {
            ArrayList<ActivityCandidate> candidates = new ArrayList<ActivityCandidate>();
            SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = SubmitHelper.findVoucherById(voucherId,
                    info.vouchers);
            // The given voucher counts only if usable at the full goods total; otherwise
            // activities are filtered as if none were applied.
            if (!SubmitHelper.isVoucherUsable(total, voucher)) {
                voucher = null;
            }
            long threshold = 0L;
            if (voucher != null) {
                threshold = OrderUtils.parseLongOrDefault(voucher.threshold, 0L);
            }
            // Red packet and balance constrain activities only when each is both enabled and
            // chosen by the user.
            boolean redpaperInUse = info.redpaperEnabled && info.useRedPacket;
            boolean balanceInUse = info.balanceEnabled && info.useBalance;
            SubmitBaseBean.SubmitActivityBean[] activities = SubmitHelper.collectActivities(info).toArray(new SubmitBaseBean.SubmitActivityBean[0]);
            for (int i = 0; i < activities.length; i++) {
                SubmitBaseBean.SubmitActivityBean activity = activities[i];
                int voucherType = SubmitHelper.getVoucherUseType(activity);
                int redpaperType = SubmitHelper.getRedpaperUseType(activity);
                int balanceType = SubmitHelper.getBalanceUseType(activity);
                // && binds tighter than ||, so this reads: no voucher, or (voucher type 3 and
                // post-activity cost at least the voucher threshold). Red packet and balance, when
                // in use, need type 3 as well.
                if ((voucher == null || voucherType == 3 && SubmitHelper.getCostAmount(activity, total) >= threshold)
                        && (!redpaperInUse || redpaperType == 3) && (!balanceInUse || balanceType == 3)) {
                    ActivityCandidate candidate = new ActivityCandidate();
                    candidate.activityBean = activity;
                    // benefit starts as the activity's reduction computed with a default of 0.
                    candidate.benefit = SubmitHelper.getReductionAmount(activity, 0L);
                    if (!skipVoucher) {
                        candidate.voucher = findBestVoucherForActivity(total, activity, info.vouchers);
                        if (candidate.voucher != null) {
                            long voucherAmount = OrderUtils.parseLongOrDefault(candidate.voucher.money, 0L);
                            // The voucher's money is capped at what is left after the activity.
                            // For example, total 1000, reduction 300 and voucher 800 give a capped
                            // 700 and a benefit of 1000.
                            if (voucherAmount > total - candidate.benefit) {
                                voucherAmount = total - candidate.benefit;
                            }
                            candidate.benefit = voucherAmount + candidate.benefit;
                        }
                    }
                    candidates.add(candidate);
                }
            }
            // The voucher-only plan is found by passing a null activity; its benefit is the
            // voucher's money capped at the total, so 800 on a 500 total counts as 500.
            if (!skipVoucher) {
                // 不参加活动，只用优惠券
                SubmitInitOptimizedNetBean.SubmitVoucherBean bestVoucher = findBestVoucherForActivity(total, null,
                        info.vouchers);
                if (bestVoucher != null) {
                    ActivityCandidate candidate = new ActivityCandidate();
                    candidate.voucher = bestVoucher;
                    candidate.benefit = OrderUtils.parseLongOrDefault(bestVoucher.money, 0L);
                    if (candidate.benefit > total) {
                        candidate.benefit = total;
                    }
                    candidates.add(candidate);
                }
            }
            // Candidates are visited in build order, activities first and then the voucher-only
            // plan. A candidate replaces the best only with a strictly larger benefit, or an equal
            // one at an earlier position in activities.
            best = null;
            for (int i = 0; i < candidates.size(); i++) {
                ActivityCandidate candidate = candidates.get(i);
                if (best != null && candidate.benefit <= best.benefit) {
                    if (candidate.benefit == best.benefit) {
                        // 优惠相同时取活动列表中靠前的
                        int index = activities.length;
                        int bestIndex = activities.length;
                        for (int j = 0; j < activities.length; j++) {
                            if (activities[j] == candidate.activityBean) {
                                index = j;
                            }
                            if (activities[j] == best.activityBean) {
                                bestIndex = j;
                            }
                        }
                        if (index >= bestIndex) {
                            candidate = best;
                        }
                    } else {
                        candidate = best;
                    }
                }
                best = candidate;
            }
        }
        return best;
    }

    /**
     * 找到第一个能与已选优惠券、红包、钱包一起使用的活动
     */
    public static SubmitBaseBean.SubmitActivityBean findFirstUsableActivity(long total, String voucherId,
            SubmitBaseBean.SubmitActivityBean[] activities, SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers,
            boolean redpaperEnabled, boolean useRedPacket, boolean balanceEnabled, boolean useBalance) {
        // Uses the same compatibility test as findBestActivity but returns the first match in
        // array order, or null for a null array or no match.
        if (activities != null) {
            SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = SubmitHelper.findVoucherById(voucherId, vouchers);
            if (!SubmitHelper.isVoucherUsable(total, voucher)) {
                voucher = null;
            }
            // Without a usable voucher the threshold is 0, and the cost comparison is then not
            // evaluated at all.
            long threshold = voucher != null ? OrderUtils.parseLongOrDefault(voucher.threshold, 0L) : 0L;
            boolean redpaperInUse = redpaperEnabled && useRedPacket;
            boolean balanceInUse = balanceEnabled && useBalance;
            for (int i = 0; i < activities.length; i++) {
                SubmitBaseBean.SubmitActivityBean activity = activities[i];
                int voucherType = SubmitHelper.getVoucherUseType(activity);
                int redpaperType = SubmitHelper.getRedpaperUseType(activity);
                int balanceType = SubmitHelper.getBalanceUseType(activity);
                if ((voucher == null || voucherType == 3 && SubmitHelper.getCostAmount(activity, total) >= threshold)
                        && (!redpaperInUse || redpaperType == 3) && (!balanceInUse || balanceType == 3)) {
                    return activity;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Resolves the activity by id and delegates; an unknown or empty id is passed on as whatever
     * findActivityInInfo returns.
     */
    public static SubmitInitOptimizedNetBean.SubmitVoucherBean findBestVoucher(long total, String activityId,
            SubmitDataController.SubmitInfo info) {
        return info == null ? null
                : findBestVoucherForActivity(total, SubmitHelper.findActivityInInfo(activityId, info), info.vouchers);
    }

    public static SubmitInitOptimizedNetBean.SubmitVoucherBean findBestVoucherForActivity(long total,
            SubmitBaseBean.SubmitActivityBean activity, SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers) {
        // The voucher's usability is judged against the price after the activity's reduction, not
        // the full goods total.
        long cost = SubmitHelper.getCostAmount(activity, total);
        // Vouchers are offered only for activities whose voucher use type is 3; otherwise the
        // result is null.
        return SubmitHelper.getVoucherUseType(activity) == 3 && vouchers != null ? pickBestVoucher(cost, vouchers)
                : null;
    }

    /**
     * 取可用优惠券中金额最大的，金额相同时取最早过期的
     */
    private static SubmitInitOptimizedNetBean.SubmitVoucherBean pickBestVoucher(long total,
            SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers) {
        // Null is returned when no voucher is usable at the given amount.
        SubmitInitOptimizedNetBean.SubmitVoucherBean best;
        if (vouchers == null) {
            best = null;
        } else {
            best = null;
            long bestAmount = 0L;
            long bestExpire = 0L;
            for (int i = 0; i < vouchers.length; i++) {
                if (vouchers[i] != null) {
                    SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = vouchers[i];
                    if (SubmitHelper.isVoucherUsable(total, voucher)) {
                        long expireTime = OrderUtils.parseLongOrDefault(voucher.expireTime, 0L);
                        // The value compared is the unused remainder, money minus used_money.
                        long amount = OrderUtils.parseLongOrDefault(voucher.money, 0L)
                                - OrderUtils.parseLongOrDefault(voucher.used_money, 0L);
                        boolean better = false;
                        // A usable voucher at index 0 is taken unconditionally. Later ones win
                        // with a larger remainder, or an equal remainder and an earlier
                        // expireTime: two vouchers both worth 400, the second expiring sooner,
                        // give the second.
                        if (i == 0) {
                            better = true;
                        } else if (amount > bestAmount) {
                            better = true;
                        } else if (amount == bestAmount && expireTime < bestExpire) {
                            better = true;
                        }
                        if (better) {
                            bestExpire = expireTime;
                            bestAmount = amount;
                            best = voucher;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * 只更新运费和含运费的总价
     */
    private boolean updateDeliveryCost(PaySelectionState selection) {
        SubmitView provider = getProvider();
        if (provider != null) {
            SubmitDataController controller = provider.getDataController();
            if (controller != null) {
                SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
                if (initBean != null) {
                    // deal_type defaults to 1 when missing or unparsable; only type 2 carries a
                    // delivery fee.
                    int dealType = OrderUtils.parseIntOrDefault(initBean.deal_type, 1);
                    long freightFee = 0L;
                    // options[0] is the goods total and options[1] the item count, both from
                    // sumDealOptions.
                    long[] options = sumDealOptions(OrderUtils.parseIntOrDefault(initBean.current_price, 0),
                            initBean.options, selection.dealOptions);
                    long total = options[0];
                    long purchaseNumber = options[1];
                    if (dealType == 2) {
                        freightFee = deliveryCost(purchaseNumber, total, initBean.delivery_cost_property);
                        total += freightFee;
                    }
                    // Only priceState is touched; discounts and amountState keep their previous
                    // values.
                    controller.priceState.deliveryCost = freightFee;
                    controller.priceState.totalPrice = total;
                }
            }
        }
        // Always false, and handleNotLogin ignores the value.
        return false;
    }

    /**
     * 计算最终价格
     *
     * @param selection 当前支付状态
     * @param mode 模式标志
     * @return 组合使用抵用券、红包或钱包时为true
     */
    boolean applyDiscounts(PaySelectionState selection, int mode) {
        SubmitView provider = getProvider();

        if (provider == null) {
            return false;
        }
        SubmitDataController controller = provider.getDataController();
        if (controller == null) {
            return false;
        }
        SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
        if (selection == null || initBean == null) {
            return false;
        }

        // A cheat user or deal (dealNotAvailable) turns off both automatic flags, so mode 3 becomes 0.
        if (controller.info.dealNotAvailable) {
            // 不自动选择活动和优惠券
            mode = mode & ~MODE_ACTIVITY & ~MODE_BEST_VOUCHER;
        }

        // Read before any deduction; it enables the minimum-payment rule applied once the balance
        // has been used.
        boolean newCustomerDiscount = initBean.isUserIdentify();

        long[] options = sumDealOptions(OrderUtils.parseIntOrDefault(initBean.current_price, 0),
                initBean.options, selection.dealOptions);
        long total = options[0];
        long purchaseNumber = options[1];

        // A pending server preselection wins; the automatic best pick runs only when nothing was
        // restored.
        if (!tryApplyActivity(total, selection, mode)) {
            applyActivity(total, selection, mode); // 选取最优优惠活动
        }

        // 1.设置活动 2.使用抵用券
        long payable = applyActivityAmount(total, selection.activityId, controller.info);
        final int votype = controller.info.voucherUseType;
        final int rptype = controller.info.redpaperUseType;
        final int balanceType = controller.info.balanceUseType;
        payable = applyGiftCard(payable, votype, selection.voucherId,
                selection.redPacketAmount, selection.voucherDiscount, controller.info);
        boolean voucherCB = false;
        // Set when a voucher is chosen while the activity's voucher use type is 1 or 2, the same
        // case in which applyGiftCard skips the deduction.
        if (votype == 1 || votype == 2) {
            if (!ValueUtil.isEmpty(selection.voucherId)) {
                voucherCB = true;
            } else {
                voucherCB = false;
            }
        } else {
            voucherCB = false;
        }
        // 3.使用vip立减
        payable = applyVipReduction(payable, controller.info);
        // 4.红包和钱包的可用上限
        long redpaperLimit = applyRedpaper(payable, rptype, selection.useRedPacket, controller.info);
        long balanceLimit = capBalance(payable, balanceType, selection.useBalance, controller.info);
        controller.info.payableAmount = redpaperLimit;
        controller.info.balanceTotal = balanceLimit;
        // The three stored values expose the red packet limit, the balance limit and the
        // pre-deduction payable to the rest of the submit flow.
        controller.info.conflictThreshold = payable;
        boolean redpaperCB = false;
        // The return flag chains: depositCB is true if balance is chosen with type 1 or 2, else it
        // takes redpaperCB, which likewise falls back to voucherCB, so any chosen option of type 1
        // or 2 makes the result true.
        if (rptype == 1 || rptype == 2) {
            if (selection.useRedPacket) {
                redpaperCB = true;
            } else {
                redpaperCB = voucherCB;
            }
        } else {
            redpaperCB = voucherCB;
        }
        boolean depositCB = false;
        if (balanceType == 1 || balanceType == 2) {
            if (selection.useBalance) {
                depositCB = true;
            } else {
                depositCB = redpaperCB;
            }
        } else {
            depositCB = redpaperCB;
        }
        long nextPayable;
        // With balance chosen and no red packet, the balance takes its full limit first.
        // capRedpaper then subtracts nothing, because useRedPacket is false, but still records the
        // limit and may disable red packets.
        if (!selection.useRedPacket && selection.useBalance) {
            // 只用钱包：先扣钱包，再扣红包
            nextPayable = capRedpaper(applyBalance(payable, balanceLimit, balanceType, selection.useBalance,
                    controller.info), redpaperLimit, rptype, selection.useRedPacket, controller.info);
        } else {
            // 先扣红包，再按剩余金额扣钱包
            long nextPayable1 = capRedpaper(payable, redpaperLimit, rptype, selection.useRedPacket,
                    controller.info);
            nextPayable = applyBalance(nextPayable1, nextPayable1 > 0L ? capBalance(nextPayable1, balanceType,
                    selection.useBalance, controller.info) : 0L, balanceType, selection.useBalance,
                    controller.info);
        }

        // Checks the balance flag in info rather than in the selection.
        if (newCustomerDiscount && nextPayable == 0L && controller.info.useBalance
                && controller.info.balanceDeduction > 0L) {// 支付到0了且使用了钱包
            // A new customer must still pay something: 1 unit is taken back from the balance, so a
            // deduction of 700 becomes 699 and payable becomes 1. A deduction of exactly 1 turns
            // the balance off and adds it back.
            if (controller.info.balanceDeduction > 1L) {
                controller.info.balanceDeduction -= 1L;
                nextPayable += 1L;
            } else {
                controller.info.useBalance = false;
                nextPayable += controller.info.balanceDeduction;
            }
            // The notice is shown only when balanceTouched is set and the provider still has an
            // owner activity.
            if (controller.info.balanceTouched && provider.getOwnerActivity() != null) {
                AlertDialog alert = new AlertDialog.Builder(provider.getOwnerActivity())
                        .setMessage(R.string.submit_tips_new_customer_balance)
                        .setCancelable(true)
                        .setNegativeButton(R.string.submit_tips_accept,
                                new DialogInterface.OnClickListener() {

                                    // Empty on purpose: the button only needs to close the dialog,
                                    // which AlertDialog buttons do by themselves.
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                }).create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        }
        // 新用户的提示只弹一次
        controller.info.balanceTouched = false;

        // Freight is added after every deduction, so no discount reduces it.
        long freightFee = 0L;
        if (OrderUtils.parseIntOrDefault(initBean.deal_type, 1) == 2) {
            freightFee = deliveryCost(purchaseNumber, total, initBean.delivery_cost_property);
            nextPayable += freightFee;
        }

        controller.info.creditPayable = nextPayable;
        // Credit payment is marked selected only when the user chose it and a non-zero amount is
        // left to pay.
        if (selection.useCredit && nextPayable > 0L) {
            controller.amountState.selected = true;
        } else {
            controller.amountState.selected = false;
        }
        // orderOriPrice is the goods total before the activity, totalPrice is freight plus that
        // total, and totalMoney is the final amount after all deductions.
        controller.priceState.orderOriPrice = total; // 计算活动优惠前
        controller.priceState.deliveryCost = freightFee;
        controller.priceState.totalPrice = freightFee + total; // (配送费+商品总价)
        controller.amountState.totalMoney = nextPayable;
        controller.amountState.commitEnabled = true;
        return depositCB;
    }

    /**
     * 使用活动优惠
     * 
     * @param amount 活动前总价
     * @param activityId 选择的活动
     * @param info 提交信息
     * @return 活动后总价
     */
    private static long applyActivityAmount(long amount, final String activityId,
            SubmitDataController.SubmitInfo info) {
        // Fields are reset on each call, so a deselected activity leaves no stale id, discount or
        // use types behind.
        info.activityId = null;
        info.activityDiscount = 0L;
        info.orderPrice = amount;
        // 默认值：没有活动
        info.voucherUseType = 3;
        info.redpaperUseType = 3;
        info.balanceUseType = 3;
        info.baifubaoUseType = null;
        // An activity is applied only when its id is non-empty and order_activity_list is
        // non-null.
        if (!ValueUtil.isEmpty(activityId) && info != null && info.order_activity_list != null) {
            SubmitBaseBean.SubmitActivityBean activity = SubmitHelper.findActivityInInfo(activityId, info);
            if (activity != null) {
                info.activityId = activityId;
                info.voucherUseType = SubmitHelper.parseVoucherUseType(activity.voucherUseType);
                info.redpaperUseType = SubmitHelper.parseRedpaperUseType(activity.redpaperUseType);
                info.balanceUseType = SubmitHelper.parseBalanceUseType(activity.balanceUseType);
                info.baifubaoUseType = activity.baifubaoUseType;
                // The returned amount is the post-activity cost; the reduction itself is stored
                // separately in info.activityDiscount.
                amount = SubmitHelper.getCostAmount(activity, amount);
                info.activityDiscount = SubmitHelper.getReductionAmount(activity, 0L);
            }
        }
        return amount;
    }

    /**
     * 使用抵用券
     * 
     * @param payable 当前总价
     * @param votype 抵用券使用类型
     * @param voucherId 抵用券
     * @param redPacketAmount 抵用券使用门槛
     * @param voucherDiscount 抵用券金额
     * @param info 提交信息
     * @return 使用抵用券后的剩余总价
     */
    private static long applyGiftCard(long payable, int votype, final String voucherId,
            long redPacketAmount, long voucherDiscount, SubmitDataController.SubmitInfo info) {
        // The gift card fields are cleared first, so they describe only a voucher actually applied
        // in this pass.
        info.giftCardId = null;
        info.giftCardAmount = 0L;
        // The voucher is deducted only when one is chosen, its use type is not 1 or 2, and payable
        // reaches the threshold. With payable 800, threshold 500 and discount 1000, the result
        // clamps to 0 while giftCardAmount records the full 1000.
        if (!ValueUtil.isEmpty(voucherId) && votype != 1 && votype != 2 && payable >= redPacketAmount) {
            payable = payable - voucherDiscount;
            payable = payable >= 0 ? payable : 0;
            info.giftCardAmount = voucherDiscount;
            info.giftCardId = voucherId;
            info.giftCardThreshold = redPacketAmount;
        }
        return payable;
    }

    /**
     * 设置Vip立减
     * 
     * @param payable 当前总价
     * @return 立减后总价 >=0L
     */

    private static long applyVipReduction(long payable, SubmitDataController.SubmitInfo info) {
        // Only the first VIP entry is used, and its fields are copied into info only when both
        // amount and id are non-empty.
        if (info.vipActList != null && info.vipActList.length >= 1) {
            SubmitBaseBean.SubmitVipActBean data = info.vipActList[0];
            if (!TextUtils.isEmpty(data.reductionAmount) && !TextUtils.isEmpty(data.id)) {
                info.vipReduction = SubmitHelper.parseAmount(data.reductionAmount, 0L);
                info.vipReductionTag = data.vipReductionTag;
                info.vipReductionId = data.id;
            }

            // The reduction subtracted is whatever info.vipReduction holds after the copy above.
            payable = payable - info.vipReduction;

        }
        // The result is clamped at 0.
        return payable >= 0 ? payable : 0L;
    }

    /**
     * 红包可用上限：红包余额、红包上限和当前支付金额中的最小值
     * 
     * @param payable 当前支付金额
     * @param rptype 红包使用类型
     * @param useRedPacket 是否使用红包
     * @param info 提交信息
     * @return 红包可用金额
     */
    private static long applyRedpaper(long payable, int rptype, boolean useRedPacket,
            SubmitDataController.SubmitInfo info) {
        long limit;
        // The limit is the smallest of the red packet balance, the promo limit and the payable
        // amount, so 500, 300 and 1000 give 300.
        if (info.hbFreeMoney > info.promoAmount) {
            limit = info.promoAmount;
        } else {
            limit = info.hbFreeMoney;
        }
        return payable > limit ? limit : payable;
    }

    private static long capRedpaper(long payable, long rpDeduction, int rptype, boolean useRedPacket,
            SubmitDataController.SubmitInfo info) {
        // 记录红包优惠额度
        info.redPacketMoney = rpDeduction;

        // Subtracted only when chosen and the use type is not 1 or 2; no clamp is applied here, so
        // callers pass a limit no larger than payable.
        if (useRedPacket && rptype != 1 && rptype != 2) {
            payable = payable - rpDeduction;
        }
        // A zero limit disables the red packet option.
        if (rpDeduction == 0L) {
            info.redpaperEnabled = false;
        }
        return payable;
    }

    /**
     * 钱包可用上限：钱包余额、钱包上限和当前支付金额中的最小值
     * 
     * @param payable 当前支付金额
     * @param rptype 钱包使用类型
     * @param useBalance 用户设置使用钱包
     * @param info 提交信息
     * @return 钱包可用金额
     */
    private static long capBalance(long payable, int rptype, boolean useBalance,
            SubmitDataController.SubmitInfo info) {
        long limit;
        // The limit is the smallest of the balance, totalCost and the payable amount, so 2000,
        // 2000 and 700 give 700.
        if (info.hbBalanceMoney > info.totalCost) {
            limit = info.totalCost;
        } else {
            limit = info.hbBalanceMoney;
        }
        return payable > limit ? limit : payable;
    }

    /**
     * 钱包使用金额
     * 
     * @param payable 当前支付金额
     * @param balanceDeduction 钱包抵扣金额
     * @param rptype 钱包使用类型
     * @param useBalance 是否使用钱包
     * @param info 提交信息
     * @return 扣除钱包后的支付金额
     */
    private static long applyBalance(long payable, long balanceDeduction, int rptype,
            boolean useBalance, SubmitDataController.SubmitInfo info) {
        // The deduction is recorded as given, even when the balance is not chosen.
        info.balanceDeduction = balanceDeduction;
        if (useBalance && rptype != 1 && rptype != 2) {
            payable = payable - balanceDeduction;
        }

        // A zero deduction disables the balance option; applyDiscounts relies on this when the red
        // packet already covered everything.
        if (balanceDeduction == 0L) {
            info.balanceEnabled = false;
        }
        return payable;
    }

    /**
     * 获取 可购买商品总数量和商品总价
     * 
     * @param current_price 单价
     * @param options 服务端返回的选项
     * @param dealOptions 用户选择的选项
     * @return 商品总价，数量
     */
    public static long[] sumDealOptions(long current_price, SubmitOptionItemBean[] options,
            Map<String, SubmitModel.DealOptionItem> dealOptions) {
        long amount = 0;
        long count = 0;
        // Returns {goods total, item count}, which is {0, 0} when dealOptions is null.
        long[] rt = new long[] { 0L, 0L };
        if (dealOptions != null) {
            boolean exitList = options != null && options.length > 0;
            for (SubmitModel.DealOptionItem item : dealOptions.values()) {
                // When the server sent options, the user-entered "amount" entry is skipped so it
                // is not counted twice.
                if (exitList && "amount".equals(item.id)) {
                    continue;// 从服务端获取了options,忽略用户输入
                }

                long price = item.price;
                // A price of 0 means the item uses the deal's unit price. Items {count 2, price 0}
                // and {count 1, price 300} at unit price 500 give total 1300 and count 3.
                if (price == 0) {
                    price = current_price;
                }
                amount += item.count * price;
                count += item.count;
            }
            rt[0] = amount;
            rt[1] = count;
        }
        return rt;
    }

    /**
     * 配送费计算
     * 
     * @param count 已购买数量
     * @param total 已购买商品总价
     * @param delivery 配送费规则
     * @return 配送费用
     */
    public static long deliveryCost(long count, long total,
            SubmitBaseBean.SubmitDeliveryCostBean delivery) {
        long freightFee = 0;
        if (delivery != null) {
            long deliveryCost = OrderUtils.parseLongOrDefault(delivery.delivery_costs, 0L);
            // A missing or unparsable threshold becomes -1, which the checks below treat as not
            // set.
            long freeShip = OrderUtils.parseLongOrDefault(delivery.free_ship_costs, -1L);
            long freeShipCount = OrderUtils.parseLongOrDefault(delivery.nodeliverycost_count, -1L);
            // The count rule takes precedence: with nodeliverycost_count 3, buying 2 is charged
            // and buying 3 ships free, whatever the amount.
            if (freeShipCount > 0) { // 在规定数量
                if (count < freeShipCount) { // 未达免费配送个数
                    freightFee = deliveryCost;
                }
            } else { // 未设置免费配送数量
                // Only without a count rule is the amount threshold used: the fee is charged when
                // the goods total is below it.
                if (freeShip > 0) { // 免费金额设置起作用
                    if (total < freeShip) { // 未达免费优惠下限
                        freightFee = deliveryCost;
                    }
                } else { // 无免费配送数量,无免费配送金额,无限额收取
                    // With neither threshold set, the fee is always charged; a null rule means no
                    // fee.
                    freightFee = deliveryCost;
                }
            }
        }
        return freightFee;
    }

    /**
     * Builds the text for the free-delivery rule using the same precedence as deliveryCost: the
     * count rule first, then the amount rule, else an empty string.
     */
    public static String deliveryPolicyText(SubmitBaseBean.SubmitDeliveryCostBean delivery) {
        if (delivery == null) {
            return "";
        }

        String result;

        long fee = OrderUtils.parseLongOrDefault(delivery.free_ship_costs, -1L);
        long count = OrderUtils.parseLongOrDefault(delivery.nodeliverycost_count, -1L);

        if (count > 0) {
            result = String.format(BNApplication.instance().getString(
                    R.string.submit_info_delivery_policy_amount), count);
        } else if (fee > 0) {
            // The amount threshold is formatted by OrderUtils.buildPriceSpanSimple before being
            // placed into the format string.
            CharSequence feeString = OrderUtils.buildPriceSpanSimple(fee, -1.0F, null);
            result = String.format(BNApplication.instance().getString(
                    R.string.submit_info_delivery_policy_pay), feeString.toString());
        } else {
            result = "";
        }

        return result;
    }

}
