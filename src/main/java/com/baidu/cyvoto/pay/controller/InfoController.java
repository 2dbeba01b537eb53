/*
 * Drives the information and amount area of a submit screen by binding title views from the
 * provider's root view and showing either a common title area or a delivery title area, chosen by
 * the deal type. It also pushes stock and per-person purchase limits into an InfoAmountBlock. init
 * must run before refreshAll, and refreshAll must run before update, refreshPayState,
 * fillSubmitInfo, checkAmount or onConfirm, because infoAmountBlock is only created inside
 * setupTitleArea. Data flows from the provider's reservation, init and query beans through
 * applyStockLimit into the block. The SubmitSelDlgCB callbacks report results back to the
 * provider, and dealType, set in refreshAll, decides which of them stay silent.
 */
package com.baidu.cyvoto.pay.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.PaySelectionState;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.pay.SubmitOptionItemBean;
import com.baidu.cyvoto.pay.SubmitQueryNetBean;
import com.alvatix.R;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 信息区域控制器
 */
public class InfoController extends ControllerBase implements SubmitSelDlg.SubmitSelDlgCB {
    /**
     * 团单类型，2为配送类型
     */
    private int dealType = 1;
    
    /**
     * 通用类型
     */
    private View vCommonTitleArea;
    private TextView tvCommonTitleDesp;
    private TextView tvCommonTitlePrice;

    /**
     * Set once in onDestory and never cleared; after that checkAmount always answers false without
     * touching infoAmountBlock.
     */
    private AtomicBoolean isDestoryed = new AtomicBoolean(false);

    /**
     * 是否非登录支付
     */
    private boolean hasWithoutLogin = false;
    /**
     * hasWithoutLogin stays true once onWithoutLogin has run, while isWithoutLogin follows the
     * latest login mode; refreshPayState branches on the pair.
     */
    private boolean isWithoutLogin = false;
    public InfoController(SubmitView owner) {
        super(owner);
    }
    
    /**
     * Views left null here when the provider or its root view is missing are later dereferenced
     * without checks by setupTitleArea and updateDeliveryNum, so this must succeed before
     * refreshAll.
     */
    public void init() {
        final SubmitView provider = getProvider();
        if(provider != null){
            View v = provider.getRootView();
            if(v != null){
                vCommonTitleArea = v.findViewById(R.id.submit_info_common_title_area);
                tvCommonTitleDesp = (TextView) v.findViewById(R.id.submit_info_common_title_desp);
                tvCommonTitlePrice = (TextView) v.findViewById(R.id.submit_info_common_title_price);
                
                vDeliveryTitleArea = v.findViewById(R.id.submit_info_delivery_title_area);
                // The dialog exists only after setupTitleArea has run with dealType 2, so a click
                // before that does nothing.
                vDeliveryTitleArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(submitSelDlg != null){
                            submitSelDlg.show();
                        }
                    }
                });
                tvDeliveryTitleNum = (TextView) v.findViewById(R.id.submit_info_delivery_num);
                tvDeliveryTitle = (TextView) v.findViewById(R.id.submit_info_delivery_title);
                tvDeliveryTitlePrice = (TextView) v.findViewById(R.id.submit_info_delivery_price);
                
                // 普通商品描述
                tvInfoTitle = (TextView) v.findViewById(R.id.submit_info_title);
            }
        }
    }
    
    /**
     * 正常登录情况下刷新
     */
    public void onNormalLogin() {
        // hasWithoutLogin is kept, so after an earlier onWithoutLogin, refreshPayState takes its
        // submit-enable branch instead of the amount-check branch.
        isWithoutLogin = false;
        refreshAll();
    }
    
    /**
     * 支持非登录支付情况下刷新
     */
    public void onWithoutLogin() {
        hasWithoutLogin = true;
        isWithoutLogin = true;
        refreshAll();
    }

    /*
     * 刷新信息区域
     */
    public void refreshAll() {
        final SubmitView provider = getProvider();
        if (provider != null) {
            // 获取运行时数据：预约相关的数据
            SubmitModel.ReservationInfo resInfo = provider.getReservationInfo();
            SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
            if (initBean != null) {
                // Falls back to 1 when deal_type cannot be used; it must be set before
                // setupTitleArea, which branches on it.
                dealType = OrderUtils.parseIntOrDefault(initBean.deal_type, 1);
                // 根据dealType，设置通用区域或者配送区域
                setupTitleArea(initBean, provider.getOwnerActivity(), provider.getRootView());
                // 处理库存等限制情况
                LimitTips tips = applyStockLimit(resInfo, initBean, null);
                // 设置挡板支持的类型
                infoAmountBlock.setState(initBean.options != null && initBean.options.length > 0,
                        OrderUtils.parseIntOrDefault(initBean.status, 1),
                        OrderUtils.parseIntOrDefault(initBean.multi_option, 0),
                        OrderUtils.parseIntOrDefault(initBean.deal_type, 1) == 2 ? true : false);
                // 设置挡板多规格内容
                infoAmountBlock.updateOptions(tips, initBean.options);
            }
        }
    }
    
    /**
     * Runtime refresh once query data is available: stock is taken from the reservation first,
     * otherwise from the query. Options are only refreshed when the query bean is present, with
     * names merged in from the init bean.
     */
    public void update() {
        final SubmitView provider = getProvider();
        if (provider != null) {
            // 获取运行时数据：预约相关的数据
            SubmitModel.ReservationInfo resInfo = provider.getReservationInfo();
            SubmitInitNetBean.SubmitInitBean initData = provider.getInitBean();
            // 获取运行时数据：query数据
            SubmitQueryNetBean.SubmitQueryBean queryData = provider.getQueryBean();
            // 处理库存等限制情况
            LimitTips tips = applyStockLimit(resInfo, initData, queryData);
            if (queryData != null) {
                // 运行时更新挡板多规格内容
                infoAmountBlock.updateOptions(tips, withNames(queryData.options, initData));
            }
        }
    }
    
    /**
     * The query's options carry id, stock and bought; names and prices are the init options' of the
     * same id.
     */
    private static SubmitOptionItemBean[] withNames(SubmitQueryNetBean.SubmitOptionBean[] options,
            SubmitInitNetBean.SubmitInitBean initData) {
        // A null option array is passed on as null; a null entry leaves a null slot at the same
        // index, so positions still match the query's array.
        if (options == null) {
            return null;
        }
        SubmitOptionItemBean[] items = new SubmitOptionItemBean[options.length];
        for (int i = 0; i < options.length; i++) {
            if (options[i] == null) {
                continue;
            }
            items[i] = new SubmitOptionItemBean();
            items[i].option_id = options[i].option_id;
            items[i].stock = options[i].stock;
            items[i].bought = options[i].bought;
            if (initData != null && initData.options != null) {
                // The scan does not stop at the first match, so if init lists an id twice the last
                // entry wins. Example: query option "a" with stock 5 and init option "a" with a
                // name and price 100 give an item with stock 5, that name and price 100.
                for (SubmitOptionItemBean known : initData.options) {
                    if (known != null && known.option_id != null && known.option_id.equals(options[i].option_id)) {
                        items[i].name = known.name;
                        items[i].price = known.price;
                        items[i].shortage = known.shortage;
                        items[i].tiny_name = known.tiny_name;
                    }
                }
            }
        }
        return items;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        isDestoryed.set(true);
    }

    /**
     * Picks stock and bought from the first available source, reservation (only when
     * isFromBookWithOption), then query, then init, and turns them into the remaining span.
     * Missing stock means Integer.MAX_VALUE, so with no data the span is effectively unlimited.
     */
    private LimitTips applyStockLimit(SubmitModel.ReservationInfo resInfo, SubmitInitNetBean.SubmitInitBean initBean,
            SubmitQueryNetBean.SubmitQueryBean queryData) {
        // 存库与出售
        int stock = Integer.MAX_VALUE, bought = 0, span = 0;
        
        // 优先使用预约属性拿库存信息
        if(resInfo != null && resInfo.isFromBookWithOption()){
            stock = resInfo.stock;
            bought = resInfo.bought;
        }else if (queryData != null) {
            // 其次使用query属性拿库存信息
            stock = OrderUtils.parseIntOrDefault(queryData.stock, Integer.MAX_VALUE);
            bought = OrderUtils.parseIntOrDefault(queryData.bought, 0);
        } else if (initBean != null) {
            // 最后使用init属性拿库存信息
            stock = OrderUtils.parseIntOrDefault(initBean.stock, Integer.MAX_VALUE);
            bought = OrderUtils.parseIntOrDefault(initBean.bought, 0);
        }
        // Example: stock 10 and bought 3 give a span of 7; bought 12 gives -2, which is clamped to
        // 0 below.
        span = stock - bought;
        
        // 映射限制信息
        int personLower = 0, personUpper = 0, personBuy = 0, price = 0;
        // Without an init bean all limits and the price stay 0, so createLimitTips returns empty
        // tips.
        if (initBean != null) {
            personBuy = OrderUtils.parseIntOrDefault(initBean.person_buy, 0);
            personLower = OrderUtils.parseIntOrDefault(initBean.person_lower, 0);
            personUpper = OrderUtils.parseIntOrDefault(initBean.person_upper, 0);
            price = OrderUtils.parseIntOrDefault(initBean.current_price, 0);
        }
        
        // 更新挡板中的库存信息
        infoAmountBlock.setLimits(span > 0 ? span : 0, personUpper, personLower, personBuy);
        
        // 产生tips
        return createLimitTips(personLower, personUpper, price);
    }

    /**
     * Serializable holder for the limit hints; empty strings and typeTop 0 mean no hint is shown.
     */
    public static class LimitTips implements KeepAttr, Serializable {
        public String tipsBottom = "";
        public String tipsTop = "";
        public int typeTop = 0;
    }

    /**
     * 构造详情view begin ==========================================================
     */
    private TextView tvDeliveryTitleNum;
    private TextView tvDeliveryTitle;
    private TextView tvDeliveryTitlePrice;

    private View vDeliveryTitleArea;
    // 挡板控制
    private SubmitSelDlg submitSelDlg;
    private InfoAmountBlock infoAmountBlock;
    
    /**
     * Reads the "amount" entry that fillDealOptions(null) produces, clamps negatives to 0 and
     * formats it with the unit string; a missing block or entry shows 0.
     */
    private void updateDeliveryNum() {
        int num = 0;
        if(infoAmountBlock != null){
            SubmitModel.DealOptionItem option = infoAmountBlock.fillDealOptions(null).dealOptions.get("amount");
            if(option != null){
                num = option.count;
            }
        }
        if(num < 0){
            num = 0;
        }
        tvDeliveryTitleNum.setText(String.format(BNApplication.instance().getString(R.string.submit_info_delivery_unit), num));
    }

    private TextView tvInfoTitle;
    
    /**
     * Title text, price and dialog base info all come from data; in delivery mode the amount block
     * belongs to the dialog, otherwise it is created here.
     */
    private void setupTitleArea(SubmitInitNetBean.SubmitInitBean data, Context ctx, View rootView){
        if(dealType == 2){
            vCommonTitleArea.setVisibility(View.GONE);
            vDeliveryTitleArea.setVisibility(View.VISIBLE);
            if(data != null && !ValueUtil.isEmpty(data.title_high_price)){
                tvDeliveryTitle.setText(data.title_high_price);
                tvDeliveryTitle.setVisibility(View.VISIBLE);
            }else{
                tvDeliveryTitle.setVisibility(View.GONE);
            }
            int price = 0;
            if(data != null){
                price = OrderUtils.parseIntOrDefault(data.current_price, 0);
            }
            tvDeliveryTitlePrice.setText(OrderUtils.buildPriceSpan(price, 1.0f, 2.0f/7.0f, null));

            // The dialog is built only once, so later refreshes update the title and price views
            // but never its base info. If data was null on the first call, the dialog is built
            // without base info.
            if (submitSelDlg == null){
                submitSelDlg = new SubmitSelDlg(ctx, rootView);
                submitSelDlg.setCallback(this);
                if(data != null){
                    // 构造delivery类型挡板的基本信息
                    SubmitSelDlg.SubmitSelDlgBaseInfo baseInfo = new SubmitSelDlg.SubmitSelDlgBaseInfo();
                    baseInfo.title = data.title_high_price;
                    baseInfo.price = OrderUtils.parseIntOrDefault(data.current_price, 0);
                    baseInfo.delivery_cost_property = data.delivery_cost_property;
                    baseInfo.limitTips = createLimitTips(
                            OrderUtils.parseIntOrDefault(data.person_lower, 0),
                            OrderUtils.parseIntOrDefault(data.person_upper, 0),
                            OrderUtils.parseIntOrDefault(data.current_price, 0));
                    // 将基本数据设置到挡板中
                    submitSelDlg.setBaseInfo(baseInfo);
                }
                submitSelDlg.build();
            }
            // The block is only assigned once, so whichever branch runs first decides whether it
            // lives in the dialog or directly in the root view.
            if(infoAmountBlock == null){
                // 从挡板中获取数量选择view
                infoAmountBlock = submitSelDlg.getInfoAmountBlock();
            }
        }else{
            // data为null时隐藏通用区域
            if(data != null){
                vCommonTitleArea.setVisibility(View.VISIBLE);
                tvCommonTitleDesp.setText(data.title_high_price);
                tvCommonTitlePrice.setText(OrderUtils.buildPriceSpan(
                        OrderUtils.parseIntOrDefault(data.current_price, 0),
                        1.0f, 0.25f, null));
            }else{
                vCommonTitleArea.setVisibility(View.GONE);
            }
            vDeliveryTitleArea.setVisibility(View.GONE);
            // 自己创建数量选择view
            if(infoAmountBlock == null){
                // Created with this controller as its callback, so the block's events arrive
                // through the SubmitSelDlgCB methods below.
                infoAmountBlock = new InfoAmountBlock(rootView, this);
            }
        }
    }

    /**
     * 根据购买上下限生成提示
     */
    public static LimitTips createLimitTips(int personLower, int personUpper, int price) {
        LimitTips tips = new LimitTips();
        if (personLower > 1) {
            tips.tipsBottom = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_bottom),
                    personLower);
        }
        if (personUpper > 0) {
            tips.tipsTop = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_top),
                    personUpper);
            if (personUpper <= 2) {
                tips.typeTop = 1;
            } else {
                tips.typeTop = 2;
            }
        }
        return tips;
    }

    /**
     * 构造详情view end ==============================================================
     */

    /*********************************** 更新支付按钮状态部分 ***********************************/
        
    public  void refreshPayState() {
        final SubmitView provider = getProvider();
        if(provider != null){
            if(hasWithoutLogin && !isWithoutLogin){
                if(provider.hasOption(1)){
                    provider.setSubmitEnabled(canProceed());
                }
            }else{
                if(provider.getDealOptions() != null){
                    infoAmountBlock.checkAmounts(provider.getDealOptions());
                }else{
                    infoAmountBlock.distributeAmount();
                }
            }
        }
    }
    
    /*
     * 已有选择数据时返回false，否则由数量选择view判断
     */
    private boolean canProceed() {
        SubmitView pd = getProvider();
        if(pd != null && pd.getDealOptions() != null){
            return false;
        }
        return infoAmountBlock != null ? infoAmountBlock.isAmountInvalid() : true;
    }

    /*********************************** 更新数据部分 ***********************************/

    /**
     * 提供数据
     */
    public synchronized PaySelectionState fillSubmitInfo(PaySelectionState data) {
        return infoAmountBlock.fillDealOptions(data);
    }
    
    /**
     * 提供支付按钮状态
     */
    public boolean checkAmount(int payType) {
        // After onDestory the block is not consulted, so late pay-state checks report false.
        if(isDestoryed.get()){
            return false;
        }
        return infoAmountBlock.refreshState(payType);
    }
    
    /*********************************** 消息分支 ***********************************/

    /**
     * 数据发生改变时通知，配送类型不通知
     */
    @Override
    public void onStockChanged() {
        if(dealType != 2){
            final SubmitView provider = getProvider();
            if(provider != null){
                provider.notifyDataChanged();
            }
        }
    }

    /*********************************** 消息分支 ***********************************/

    @Override
    public void onConfirmEnabledChanged(boolean success) {
        // Ignored for delivery deals. On failure the provider state is cleared before the Error
        // status is set, shown and hidden; on success the same sequence runs with OK.
        if(dealType != 2){
            final SubmitView provider = getProvider();
            if (provider != null) {
                if (success) {
                    provider.setLoadingStatus(SubmitDataController.LoadingStatus.OK);
                    provider.showLoadingStatus(SubmitDataController.LoadingStatus.OK);
                    provider.hideLoadingStatus(SubmitDataController.LoadingStatus.OK);
                } else {
                    provider.clearState();
                    
                    provider.setLoadingStatus(SubmitDataController.LoadingStatus.Error);
                    provider.showLoadingStatus(SubmitDataController.LoadingStatus.Error);
                    provider.hideLoadingStatus(SubmitDataController.LoadingStatus.Error);
                }
            }
        }
    }

    /**
     * query请求结果回调
     */
    @Override
    public void onCountChanged(int result) {
        final SubmitView provider = getProvider();
        if (provider != null) {
            SubmitDataController dataController = provider.getDataController();
            if(dataController != null){
                if (result == 1) {
                    provider.setLoadingStatus(SubmitDataController.LoadingStatus.OK);
                    provider.showLoadingStatus(SubmitDataController.LoadingStatus.Error);
                    provider.hideLoadingStatus(SubmitDataController.LoadingStatus.Error);
                } else if(result == 2){
                    dataController.queryState.isValid = false;
                    provider.hideLoadingStatus(SubmitDataController.LoadingStatus.OK);
                    provider.setLoadingStatus(SubmitDataController.LoadingStatus.Error);
                    provider.showLoadingStatus(SubmitDataController.LoadingStatus.Error);
                } else {
                    // 更新支付按钮的可点击状态
                    if (provider.hasOption(1)) {
                        provider.setSubmitEnabled(canProceed());
                    }
                    
                    // 配送类型更新数量信息
                    if(dealType == 2){
                        updateDeliveryNum();
                    }
                }
            }
        }
    }

    @Override
    public Context getHostContext() { 
        final SubmitView provider = getProvider();
        return provider != null ? provider.getOwnerActivity() : null;
    }

    @Override
    public void onDeliveryTipChanged(String msg) {
    }

    /**
     * A reservation with options caps the count at its num; -1 is returned when there is no such
     * cap.
     */
    @Override
    public int getMaxCount() {
        // 获取运行时数据：预约相关的数据
        final SubmitView provider = getProvider();
        if(provider != null){
            SubmitModel.ReservationInfo resInfo = provider.getReservationInfo();
            if(resInfo != null && resInfo.isFromBookWithOption()){
                return resInfo.num;
            }
        }
        return -1;
    }

    @Override
    public void onConfirm() {
        final SubmitView provider = getProvider();
        if(provider != null){
            provider.notifyDataChanged();
        }
        
        updateDeliveryNum();
        PaySelectionState dc = infoAmountBlock.fillDealOptions(null);
        if(provider != null && dc != null && dc.dealOptions != null){
            provider.setDealOptions(dc.dealOptions);
        }
    }
}
