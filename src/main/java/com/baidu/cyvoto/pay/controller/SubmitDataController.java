/*
 * Holds the mutable state of one order submission: the address, phone, delivery time and count,
 * plus grouped state objects for amount inputs, price results, in-flight calculations and the
 * price query. The constructor sets the info, amount and price groups to Loading, although their
 * field defaults are OK, so a fresh controller reports each of those three as loading until a
 * result is stored. LoadingStatus pairs a numeric code with the tip strings used for calculating
 * and fetching.
 */
package com.baidu.cyvoto.pay.controller;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitInitOptimizedNetBean;
import com.alvatix.R;

/**
 * 提交订单数据管理对象
 */
public class SubmitDataController {
    public String addressId = null;
    /** 收货地址 */
    public SubmitBaseBean.SubmitAddressBean deliveryAddress = null;
    /** 手机号 */
    public String phone = null;
    /** 配送时间（0 起，提交时加 1） */
    public int deliveryTime = 0;
    /**
     * Defaults to one item, not zero.
     */
    public int count = 1;
    public String token = null;
    public SubmitInfo info = null;
    public SubmitAmountState amountState = null;
    public PriceState priceState = null;
    public DataState dataState = null;
    /** 价格查询结果 */
    public QueryState queryState = new QueryState();

    /**
     * Every group except queryState is created here; queryState comes from its field initializer,
     * and dataState keeps its defaults because it has no loading status.
     */
    public SubmitDataController() {
        this.info = new SubmitInfo();
        this.info.loadingStatus = LoadingStatus.Loading;

        this.amountState = new SubmitAmountState();
        this.amountState.loadingStatus = LoadingStatus.Loading;

        this.priceState = new PriceState();
        this.priceState.loadingStatus = LoadingStatus.Loading;

        this.dataState = new DataState();
    }

    /**
     * Each status carries a code from 0 down to -3 and two tips, tipsCal from the cal strings and
     * tipsGet from the get strings, both empty for OK. For example, Failed gives code -2 with the
     * cal-failed and get-failed texts.
     */
    public static enum LoadingStatus {
        OK(0, calOkTips, getOkTips), 
        Loading(-1, calLoadingTips, getLoadingTips), 
        Failed(-2, calFailedTips,
        getFailedTips), 
        Error(-3, calErrorTips, getErrorTips);


        public final int statusCode;

        public final String tipsCal;

        public final String tipsGet;

        LoadingStatus(int statusCode, String tipsCal, String tipsGet) {
            this.statusCode = statusCode;
            this.tipsCal = tipsCal;
            this.tipsGet = tipsGet;
        }
    };

    /**
     * The enum constants read these outer static fields, so initializing LoadingStatus also
     * initializes this class. The resource strings are then resolved once, through the application
     * instance, which must already exist at that point.
     */
    private static String calOkTips = "";

    private static String calLoadingTips = BNApplication.instance().getString(R.string.submit_tips_limit_cal_loading);

    private static String calFailedTips = BNApplication.instance().getString(R.string.submit_tips_limit_cal_failed);

    private static String calErrorTips = BNApplication.instance().getString(R.string.submit_tips_limit_cal_error);

    private static String getOkTips = "";

    private static String getLoadingTips = BNApplication.instance().getString(R.string.submit_tips_limit_get_loading);

    private static String getFailedTips = BNApplication.instance().getString(R.string.submit_tips_limit_get_failed);

    private static String getErrorTips =  BNApplication.instance().getString(R.string.submit_tips_limit_get_error);

    /**
     * 金额计算关键输入状态
     */
    public static class DataState {
        /**
         * 金额计算请求在途数目
         */
        public int pendingCount = 0;

        public long startTime = 0;

        public long endTime = 0;

        /**
         * A new DataState is enabled and checks price changes, with no pending requests and every
         * price and count at 0.
         */
        public boolean enabled = true;
        /** 是否需要处理价格异动 */
        public boolean checkPriceChange = true;
        /** 提交前的最优价格 */
        public long originalPrice = 0;
        /** 团单类型 */
        public int dealType = 0;
        /** 购买数量 */
        public int queryCount = 0;
    }

    /** 价格查询状态 */
    public static class QueryState {
        /**
         * Starts false, so a new controller holds no valid price query result until one is stored.
         */
        public boolean isValid = false;
    }


    /**
     * 提交订单中价格计算相关信息
     */
    public static class PriceState {
        /**
         * This OK default is replaced by Loading in the SubmitDataController constructor; a
         * PriceState built any other way stays OK.
         */
        public LoadingStatus loadingStatus = LoadingStatus.OK;
        /**
         * 总价格
         */
        public long totalPrice = 0;
        /**
         * 应付金额
         */

        public long payPrice = 0;
        /**
         * 节省费用
         */

        public long reducePrice = 0;
        /** 运费 */
        public long deliveryCost = 0;
        /** 原价（活动优惠前） */
        public long orderOriPrice = 0;

    };

    /**
     * 提交订单计算时的关键参数
     */
    public static class SubmitAmountState {
        public LoadingStatus loadingStatus = LoadingStatus.OK;

        public boolean selected = false;

        public long amount = 0;

        public boolean loaded = false;
        /** 应付金额 */
        public long totalMoney = 0;
        /** 提交按钮是否可用 */
        public boolean commitEnabled = false;
    };

    /**
     * 提交订单的金额及选项信息
     */
    public static class SubmitInfo {
        public LoadingStatus loadingStatus = LoadingStatus.OK;

        public boolean needAddress = false;

        public long giftAmount = 0;

        public String giftCardId = null;

        public long balance = 0;

        public long maxBalance = 0;

        public boolean useCredit = false;

        public boolean useBalance = false;

        public boolean loaded = false;
        public SubmitBaseBean.SubmitCreditBean  credit;
        /** 最终计算的应付金额 */
        public long                               finalPrice           = 0;
       /** 优惠券支付的金额 */
        public long                               couponAmount         = 0;
         /** 礼品卡支付的金额 */
        public long                               giftCardAmount       = 0;
         /** 运费 */
        public long                               freight              = 0;
         /** 服务费 */
        public long                               serviceFee           = 0;
         /** 是否有保险项 */
        public boolean                              hasInsurance         = false;
         /** 保险价格 */
        public long                               insuranceFee         = 0;
         /** 是否使用保险 */
        public boolean                            useInsurance         = false;
         /** 是否有电子凭证 */
        public boolean                            hasPhone             = false;
         /** 是否使用电子凭证 */
        public boolean                            usePhone             = false;
         /** 是否是快递项目 */
        public boolean                            hasDelivery          = false;
         /** 是否显示快递费用项目 */
        public boolean                            showDelivery         = true;
         /** 快递配送方式 */
        public String                             deliveryType;
        /** 订单总金额 */
        public long                               orderTotal;
        /**
         * Neither orderTotal nor payTotal has an initializer, so both start at Java's default of
         * 0; the same holds for voucherCount and itemCount, while the arrays and strings start
         * null.
         */
        public long                               payTotal;
        /** 使用优惠码减免金额 */
        public long                               discountAmount = 0;
        /** 使用百度钱包方式 */
        public String                             baifubaoUseType;
        /** 使用优惠券金额 */
        public long                               voucherAmount=0;

        /**
         * vouchers starts null rather than empty, so any reader has to check for null before
         * reading its length.
         */
        public int                                voucherCount;
        public SubmitInitOptimizedNetBean.SubmitVoucherBean[]       vouchers;
        /** 活动数量 */
        public int                                activityCount        = 0;
        /** 总活动减免 */
        public long                               reduceAmount         = 0;

        /** 活动id */
        public String                             activityId;
        /** 积分支付金额 */
        public long                               creditAmount         = 0;
        /** 活动信息（可能有多个） */
        public SubmitBaseBean.SubmitActivityBean[]          order_activity_list;
        /** VIP减免活动 */
        public SubmitBaseBean.SubmitVipActBean[]            vipActList;
        /** 商家减免信息 */
        public SubmitBaseBean.SubmitItemActivityBean[]      item_activity_list;
        /** 商品总数 */
        public int                                itemCount;
        /** vip优惠标签 */
        public String vipReductionTag;
        /** 作弊用户（user_cheat 或 item_cheat）：团单不可用优惠 */
        public boolean dealNotAvailable = false;
        /** 等待用户选择 */
        public boolean pendingSelect = false;
        /** 用户选定了代金券（或不使用），不再自动选择 */
        public boolean useVoucher = false;
        /**
         * These three start false, unlike showDelivery, which starts true.
         */
        public boolean useRedPacket = false;
        public boolean redpaperEnabled = false;
        public boolean balanceEnabled = false;
        /** 用户刚勾选（或改动）了钱包：显示新用户提示 */
        public boolean balanceTouched = false;
        /** 用户选定了活动，不再自动选择 */
        public boolean activityChanged = false;
        public boolean redPacketChanged = false;
        public boolean balanceChanged = false;
        /** 使用方式：1 可用 2 不可用 3 互斥 */
        public int voucherUseType = 0;
        /**
         * These use types start at 0, which is none of the values 1, 2 and 3 listed above, until a
         * result sets them.
         */
        public int redpaperUseType = 0;
        public int redPacketUseType = 0;
        public int balanceUseType = 0;
        public String vipReductionId;
        /**
         * All the amounts below start at 0 and, like every amount in this class, are long.
         */
        public long balanceTotal = 0;
        public long balanceDeduction = 0;
        public long giftCardThreshold = 0;
        public long vipReduction = 0;
        public long orderPrice = 0;
        public long totalReductionAmount = 0;
        public long vipReductionAmount = 0;
        public long hbFreeMoney = 0;
        public long promoAmount = 0;
        public long hbBalanceMoney = 0;
        public long totalCost = 0;
        public long redPacketMoney = 0;
        public long creditPayable = 0;
        public long payableAmount = 0;
        public long conflictThreshold = 0;
        public long activityDiscount = 0;

    };
}
