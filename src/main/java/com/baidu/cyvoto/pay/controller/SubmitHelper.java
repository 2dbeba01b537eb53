/*
 * Static helpers for the submit page's discount data held in SubmitInfo and PriceState, with no
 * state of their own. They gather activities from order-level and item-level lists and look
 * activities and vouchers up by id. They also judge voucher usability, insert or update vouchers
 * in place, and clamp the gift card deduction. Further helpers build bit flags and a joined label
 * for conflicting payment choices, copy the info into a PaySelectionState, and parse use types and
 * amounts with defaults. Most helpers skip null arrays and null entries.
 */
package com.baidu.cyvoto.pay.controller;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.PaySelectionState;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitInitOptimizedNetBean.SubmitVoucherBean;
import com.baidu.cyvoto.pay.controller.SubmitDataController.PriceState;
import com.baidu.cyvoto.pay.controller.SubmitDataController.SubmitInfo;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.util.ArrayList;

public class SubmitHelper {

	/**
	 * Order-level activities come first, then each item's activities in item order. Null entries
	 * and items without a list are dropped, and a null info yields an empty list, never null.
	 */
	public static ArrayList<SubmitBaseBean.SubmitActivityBean> collectActivities(SubmitInfo info) {
		ArrayList<SubmitBaseBean.SubmitActivityBean> activities = new ArrayList<SubmitBaseBean.SubmitActivityBean>();
		if (info == null) {
			return activities;
		}

		if (info.order_activity_list != null) {
			for (int i = 0; i < info.order_activity_list.length; i++) {
				if (info.order_activity_list[i] != null) {
					activities.add(info.order_activity_list[i]);
				}
			}
		}

		if (info.item_activity_list != null) {
			for (int i = 0; i < info.item_activity_list.length; i++) {
				SubmitBaseBean.SubmitItemActivityBean item = info.item_activity_list[i];
				if (item == null || item.activityList == null) {
					continue;
				}
				
				for (int j = 0; j < item.activityList.length; j++) {
					if (item.activityList[j] != null) {
						activities.add(item.activityList[j]);
					}
				}
			}
		}

		return activities;
	}

	/**
	 * Array form of collectActivities, in the same order; a null info gives an empty array.
	 */
	public static SubmitBaseBean.SubmitActivityBean[] getActivityArray(SubmitInfo info) {
		ArrayList<SubmitBaseBean.SubmitActivityBean> activities = collectActivities(info);
		SubmitBaseBean.SubmitActivityBean[] result = new SubmitBaseBean.SubmitActivityBean[activities.size()];
		activities.toArray(result);
		return result;
	}

	public static SubmitBaseBean.SubmitActivityBean findActivityInInfo(
			String activityId, SubmitInfo info) {
		return findActivityById(activityId, getActivityArray(info));
	}

	/**
	 * Returns the first activity whose id equals activityId; an empty id, a null array or no match
	 * gives null.
	 */
	public static SubmitBaseBean.SubmitActivityBean findActivityById(
			String activityId, SubmitBaseBean.SubmitActivityBean[] activityArray) {
		SubmitBaseBean.SubmitActivityBean ret = null;
		if (ValueUtil.isEmpty(activityId)) {
			return ret;
		}
		if (activityArray != null) {
			for (int i = 0; i < activityArray.length; i++) {
				ret = activityArray[i];
				if (ret != null && activityId.equals(ret.id)) {
					return ret;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first element that ValueUtil.isEmpty rejects, or null when there is none or
	 * values is null.
	 */
	public static String firstNonEmpty(String[] values) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (!ValueUtil.isEmpty(values[i])) {
					return values[i];
				}
			}
		}

		return null;
	}

	public static boolean hasActivityId(SubmitInfo info) {
		return info != null && !ValueUtil.isEmpty(info.activityId);
	}

	public static boolean hasGiftCardId(SubmitInfo info) {
		return info != null && !ValueUtil.isEmpty(info.giftCardId);
	}

	/**
	 * Builds the full activity list only to test its size, so a null info gives false.
	 */
	public static boolean hasActivities(SubmitInfo info) {
		return SubmitHelper.collectActivities(info).size() > 0;
	}

	/**
	 * True for a non-null info with at least one voucher slot, even if every slot is null.
	 */
	public static boolean hasVouchers(SubmitInfo info) {
		return info != null && info.vouchers != null && info.vouchers.length > 0;
	}

	/**
	 * 判断优惠券是否可用
	 */
	public static boolean isVoucherUsable(long deal_price,
			SubmitVoucherBean voucher) {
		if (voucher == null) {
			return false;
		}

		long expireTime = OrderUtils
				.parseLongOrDefault(voucher.expireTime, 0);
		int status = OrderUtils.parseIntOrDefault(voucher.status, 0);
		long money = OrderUtils.parseLongOrDefault(
				voucher.money, 0);
		long used_money = OrderUtils.parseLongOrDefault(
				voucher.used_money, 0);
		long threshold = OrderUtils.parseLongOrDefault(
				voucher.threshold, 0);

		// Every condition must hold: not expired against server time, status 0, voucher_status 1,
		// voucher_type other than 3, unused money above 0 and deal_price at least the threshold.
		// For example, money 1000 with used_money 1000 leaves 0 and fails, and threshold 5000 with
		// deal_price 4999 fails.
		boolean usable = true;
		// expireTime is compared in seconds, so server milliseconds are divided by 1000; a voucher
		// is still usable during its expire second.
		long now_second = DateUtil.serverTimeMillis() / 1000;
		usable = usable && (expireTime >= now_second);
		usable = usable && (status == 0);
		usable = usable
				&& (voucher.voucher_status == 1);
		usable = usable
				&& (voucher.voucher_type != 3);
		usable = usable && (money - used_money > 0);
		usable = usable && (deal_price >= threshold);

		return usable;
	}

	/**
	 * 从券列表中查询coupon_id为id的券数据
	 */
	public static SubmitVoucherBean findVoucherById(
			String id, SubmitVoucherBean[] array) {
		// Linear search by coupon_id; a null id, a null array or no match gives null, and with
		// duplicate ids the first wins.
		if (id == null || array == null) {
			return null;
		}

		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && id.equals(array[i].coupon_id)) {
				return array[i];
			}
		}

		return null;
	}

	/**
	 * 将bean添加到src的数组中<br/>
	 * src可能为空或者元素中包含null，bean可能为null
	 */
	public static SubmitVoucherBean[] appendVoucher(SubmitVoucherBean[] src, SubmitVoucherBean bean) {
		// Builds a fresh array of src's non-null entries with bean last. When nothing is left, for
		// example with both null, it returns null rather than an empty array.
		ArrayList<SubmitVoucherBean> array = new ArrayList<SubmitVoucherBean>();
		if (src != null) {
			for (int i = 0; i < src.length; i++) {
				if (src[i] != null) {
					array.add(src[i]);
				}
			}
		}

		if (bean != null) {
			array.add(bean);
		}

		if (array.size() == 0) {
			return null;
		}

		return array.toArray(new SubmitVoucherBean[array.size()]);
	}

	/**
	 * 将arr1和arr2在剔除空之后合并成一个数组
	 */
	public static SubmitVoucherBean[] mergeVouchers(SubmitVoucherBean[] arr1, SubmitVoucherBean[] arr2) {
		// Keeps arr1's non-null entries, then arr2's, without removing duplicate coupon ids; an
		// empty result is null.
		ArrayList<SubmitVoucherBean> array = new ArrayList<SubmitVoucherBean>();
		if (arr1 != null) {
			for (int i = 0; i < arr1.length; i++) {
				if (arr1[i] != null) {
					array.add(arr1[i]);
				}
			}
		}

		if (arr2 != null) {
			for (int i = 0; i < arr2.length; i++) {
				if (arr2[i] != null) {
					array.add(arr2[i]);
				}
			}
		}

		if (array.size() == 0) {
			return null;
		}

		return array.toArray(new SubmitVoucherBean[array.size()]);
	}

	/**
	 * 校验参数之后
	 * 在info.vouchers数组中添加或者更新id为coupon_id的优惠券基本属性
	 */
	public static void upsertVoucher(SubmitInfo info,
                                     String coupon_id, String money, String used_money, String threshold,
                                     String status, String expireTime) {
		// An empty coupon_id, or any numeric field that is missing, unparsable or negative, leaves
		// info untouched; the -1 default makes a missing value fail the < 0 test. Once these pass,
		// info must be non-null.
		if (ValueUtil.isEmpty(coupon_id)
				|| OrderUtils.parseLongOrDefault(money, -1) < 0
				|| OrderUtils.parseLongOrDefault(used_money, -1) < 0
				|| OrderUtils.parseLongOrDefault(threshold, -1) < 0
				|| OrderUtils.parseIntOrDefault(status, -1) < 0
				|| OrderUtils.parseLongOrDefault(expireTime, -1) < 0) {
			return;
		}

		boolean toAdd = true;
		// Every entry with this coupon_id is updated, not only the first; voucher_status and
		// voucher_type are never set by this method.
		if (info.vouchers != null) {
			for (int i = 0; i < info.vouchers.length; i++) {
				SubmitVoucherBean bean = info.vouchers[i];
				if (bean == null || !coupon_id.equals(bean.coupon_id)) {
					continue;
				}

				toAdd = false;

				if (!money.equals(bean.money)) {
					bean.money = money;
				}
				if (!used_money.equals(bean.used_money)) {
					bean.used_money = used_money;
				}
				if (!threshold.equals(bean.threshold)) {
					bean.threshold = threshold;
				}
				if (!status.equals(bean.status)) {
					bean.status = status;
				}
				if (!expireTime.equals(bean.expireTime)) {
					bean.expireTime = expireTime;
				}
			}
		}

		// The new voucher is appended at the end.
		if (toAdd) {
			// info.vouchers is replaced by a new array one slot longer that holds the old entries,
			// nulls included.
			int len = ((info.vouchers == null) ? 0 : info.vouchers.length);
			SubmitVoucherBean[] array = new SubmitVoucherBean[len + 1];
			for (int i = 0; i < len; i++) {
				array[i] = info.vouchers[i];
			}
			
			array[len] = new SubmitVoucherBean();
			array[len].coupon_id = coupon_id;
			array[len].money = money;
			array[len].used_money = used_money;
			array[len].threshold = threshold;
			array[len].status = status;
			array[len].expireTime = expireTime;

			info.vouchers = array;
		}
	}

	/**
	 * A null pstate gives 0; otherwise the order's original price goes through clampDeduction.
	 */
	public static long calcMaxDeduction(PriceState pstate, SubmitInfo dstate) {
		if (pstate == null) {
			return 0;
		}

		return clampDeduction(pstate.orderOriPrice, dstate);
	}

	/**
	 * Deduction is min(giftCardAmount, orderOriPrice − activityDiscount), floored at 0. With
	 * price 1000 and activity 300: a voucher of 500 gives 500, and a voucher of 800 gives 700.
	 * With activity 1200 the result is 0. Null data gives 0.
	 */
	public static long clampDeduction(long orderOriPrice, SubmitInfo data) {
		long deduction = 0;
		if (data != null) {
			long toDeduct = orderOriPrice - data.activityDiscount;
			if (data.giftCardAmount < toDeduct) {
				toDeduct = data.giftCardAmount;
			}
			// A negative toDeduct, which includes a negative giftCardAmount, leaves the deduction
			// at 0.
			if (toDeduct >= 0) {
				deduction = toDeduct;
			}
		}
		return deduction;
	}

	/**
	 * 根据券，红包，余额的类型返回他们到底有没有冲突
	 */
	public static int buildConflictFlags(int voucher_useType, boolean isVoucherSelected,
			int redpaper_useType, boolean isRedpaperSelected, int balance_useType, boolean isBalanceSelected) {
		// Bit 1 is the voucher, 2 the red packet and 4 the balance; each bit is set only when that
		// item is selected and its use type is 1 or 2. For example, a selected voucher of type 1,
		// an unselected red packet and a selected balance of type 2 give 1 | 4 = 5.
		int conflict_flags = 0;
		conflict_flags = (voucher_useType == 1 || voucher_useType == 2) && isVoucherSelected ? conflict_flags | 1
				: conflict_flags;

		conflict_flags = (redpaper_useType == 1 || redpaper_useType == 2)
				&& isRedpaperSelected ? conflict_flags
				| 2 : conflict_flags;

		conflict_flags = (balance_useType == 1 || balance_useType == 2)
				&& isBalanceSelected ? conflict_flags | 4
				: conflict_flags;
		return conflict_flags;
	}

	/**
	 * 根据用户选中了哪些可以类型创建提示字符串
	 */
	public static String buildConflictNames(int conflict_flags) {
		// Adds one label per set bit in voucher, red packet, balance order and joins them with
		// "、". Flags 5 give the voucher and balance labels, and 0 gives an empty string.
		ArrayList<String> conflictNameArray = new ArrayList<String>();
		if ((conflict_flags & 1) != 0) {
			conflictNameArray.add(BNApplication.instance().getString(
					R.string.submit_info_conflict_voucher));
		}

		if ((conflict_flags & 2) != 0) {
			conflictNameArray.add(BNApplication.instance().getString(
					R.string.submit_info_conflict_redpacket));
		}

		if ((conflict_flags & 4) != 0) {
			conflictNameArray.add(BNApplication.instance().getString(
					R.string.submit_info_conflict_balance));
		}

		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < conflictNameArray.size(); i++) {
			if (i > 0) {
				sb.append("、");
			}
			sb.append(conflictNameArray.get(i));
		}

		return sb.toString();
	}

	/**
	 * 根据info数据创建支付参数
	 */
	public static PaySelectionState fillPayParams(PaySelectionState params, SubmitInfo info) {
		// A null params is replaced by a new object; either way resetFields runs first, so a null
		// info returns the reset object.
		if (params == null) {
			params = new PaySelectionState();
		}

		params.resetFields();
		if (info != null) {
			if (info.giftCardId != null) {
				// Fields do not map by name; for example, giftCardThreshold goes to
				// redPacketAmount and vipReductionId goes to payChannel.
				params.voucherId = new String(info.giftCardId);
			}
			params.voucherDiscount = info.giftCardAmount;
			params.redPacketAmount = info.giftCardThreshold;
			params.activityId = info.activityId;
			params.payChannel = info.vipReductionId;
			params.activityDiscount = info.activityDiscount;
			params.balanceAmount = info.vipReduction;
			params.useRedPacket = info.useRedPacket;
			params.baifubaoAmount = info.redPacketMoney;
			params.promoAmount = info.promoAmount;
			params.totalCost = info.totalCost;
			params.useBalance = info.useBalance;
			params.creditAmount = info.balanceDeduction;
			params.baifubaoUseType = info.baifubaoUseType;
			params.useCredit = info.useCredit;
		}
		return params;
	}

	/**
	 * A missing or unparsable use type falls back to 3, which buildConflictFlags never counts as
	 * conflicting; the getters below also return 3 for a null activity.
	 */
	public static int parseVoucherUseType(String useType) {
		return OrderUtils.parseIntOrDefault(
				useType, 3);
	}

	public static int getVoucherUseType(SubmitBaseBean.SubmitActivityBean activity) {
		if (activity != null) {
			return parseVoucherUseType(activity.voucherUseType);
		} else {
			return 3;
		}
	}

	public static int parseRedpaperUseType(String useType) {
		return OrderUtils.parseIntOrDefault(
				useType, 3);
	}

	public static int parseBalanceUseType(String useType) {
		return OrderUtils.parseIntOrDefault(
				useType, 3);
	}

	public static int getRedpaperUseType(SubmitBaseBean.SubmitActivityBean activity) {
		if (activity != null) {
			return parseRedpaperUseType(activity.redpaperUseType);
		} else {
			return 3;
		}
	}

	public static int getBalanceUseType(SubmitBaseBean.SubmitActivityBean activity) {
		if (activity != null) {
			return parseBalanceUseType(activity.balanceUseType);
		} else {
			return 3;
		}
	}

	/**
	 * Returns the costAmount of the first activity with this id, via getCostAmount; an empty id, a
	 * null array or no match returns dft.
	 */
	public static long getDeductionById(String id, SubmitBaseBean.SubmitActivityBean[] activityArray, long dft) {
		if (ValueUtil.isEmpty(id) || activityArray == null) {
			return dft;
		}

		for (int i = 0; i < activityArray.length; i++) {
			if (activityArray[i] != null && id.equals(activityArray[i].id)) {
				return getCostAmount(activityArray[i], dft);
			}
		}

		return dft;
	}

	/**
	 * costAmount is divided by 10 with integer truncation. The default is scaled by 10 first, so a
	 * missing value returns dft exactly: "1234" gives 123, and null with dft 50 gives 500 / 10 =
	 * 50.
	 */
	public static long getCostAmount(SubmitBaseBean.SubmitActivityBean activity, long dft) {
		if (activity != null) {
			return OrderUtils.parseLongOrDefault(activity.costAmount, dft * 10) / 10;
		} else {
			return dft;
		}
	}

	/**
	 * Same tenfold scaling as getCostAmount, applied to reductionAmount.
	 */
	public static long getReductionAmount(SubmitBaseBean.SubmitActivityBean activity, long dft) {
		if (activity != null) {
			return OrderUtils.parseLongOrDefault(activity.reductionAmount, dft * 10) / 10;
		} else {
			return dft;
		}
	}

	/**
	 * Same tenfold scaling, but a negative result is raised to 0: "-30" gives -3 and then 0, and
	 * "95" gives 9.
	 */
	public static long parseAmount(String amount, long dft) {
		long value = OrderUtils.parseLongOrDefault(amount, dft * 10) / 10;
		if (value < 0) {
			value = 0;
		}
		return value;
	}
}
