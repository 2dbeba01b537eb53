/*
 * Builds and runs a full-screen popup in which the buyer picks deal options and a quantity, with
 * title, unit price and delivery policy shown above a list that an InfoAmountBlock manages. The
 * setters must be called before build or show: createContentView reads the base and option info
 * once, and build creates the view and the popup only while they are still null. show takes a
 * snapshot of the current options. OK validates through the amount block, notifies the callback
 * and clears the snapshot, while any other dismissal puts the snapshot back, so closing undoes the
 * choices. The static helpers turn an option map into Base64 of a JSON array of key-value pairs
 * and back.
 */
package com.baidu.cyvoto.pay.controller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.PaySelectionState;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.pay.SubmitOptionItemBean;
import com.baidu.cyvoto.pay.SubmitPayHelper;
import com.alvatix.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 选择器
 */
public class SubmitSelDlg {

    private Context context;
    private View anchorView;
    private SubmitSelDlgBaseInfo baseInfo;
    private SubmitSelDlgOptionsInfo optionsInfo;
    private SubmitSelDlgCB callback;

    /**
     * Policy text taken from the base info, kept so updateDeliveryText can put the amount block's
     * tips after it.
     */
    private String deliveryCostText;

    private PopupWindow popupWindow;

    private View contentView;
    private View titleAreaView;
    private View listView;
    private TextView titleView;
    private TextView priceView;
    private TextView deliveryView;
    private Button okButton;
    private ImageView closeButton;

    private InfoAmountBlock infoAmountBlock;

    /**
     * Options as they were when the popup was shown; while non-null, a dismissal restores them,
     * and the OK handler sets it to null before dismissing.
     */
    private Map<String, SubmitModel.DealOptionItem> selectedOptions;

    /**
     * 构造函数
     */
    public SubmitSelDlg(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;

    }

    /**
     * 设置回调
     */
    public SubmitSelDlg setCallback(SubmitSelDlgCB callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置基本信息
     */
    public SubmitSelDlg setBaseInfo(SubmitSelDlgBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
        return this;
    }

    /**
     * 设置选项信息
     */
    public SubmitSelDlg setOptionsInfo(SubmitSelDlgOptionsInfo optionsInfo) {
        this.optionsInfo = optionsInfo;
        return this;
    }

    /**
     * 创建对话框
     */
    public SubmitSelDlg build() {
        // 创建视图
        if (contentView == null) {
            // The content view comes first because createPopupWindow sets it as the popup's
            // content; each is created at most once, so calling build again changes nothing.
            contentView = createContentView();
        }

        // 创建popupWindow
        if (popupWindow == null) {
            popupWindow = createPopupWindow();
        }

        return this;
    }

    /**
     * 显示控制器
     */
    public void show() {
        // Builds lazily; without a context the popup stays null and nothing is shown.
        if (popupWindow == null) {
            this.build();
        }

        if (popupWindow != null) {
            // 限制一下高度
            limitListHeight();

            // After showing, the current options are saved so the dismiss listener can restore
            // them, unless OK clears the snapshot first.
            popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);

            // 保存初始选中项
            this.selectedOptions = getSelectedOptions();
        }
    }

    /**
     * 关闭控制器
     */
    public void dismiss() {
        // Dismissing fires the listener set in createPopupWindow, which restores the snapshot if
        // one is kept.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 获取InfoAmountBlock
     */
    public InfoAmountBlock getInfoAmountBlock() {
        return this.infoAmountBlock;
    }

    /**
     * 获取当前选中的选项
     */
    private HashMap<String, SubmitModel.DealOptionItem> getSelectedOptions() {
        // Needs the amount block, which exists only after build has created the content view;
        // entries with null items are left out.
        HashMap<String, SubmitModel.DealOptionItem> ret = new HashMap<String, SubmitModel.DealOptionItem>();

        // 获取当前选项状态
        PaySelectionState psState = this.infoAmountBlock.fillDealOptions(null);
        if (psState != null && psState.dealOptions != null) {
            for (String key : psState.dealOptions.keySet()) {
                SubmitModel.DealOptionItem item = psState.dealOptions.get(key);
                if (item != null) {
                    ret.put(key, item);
                }
            }
        }

        return ret;
    }

    /**
     * 获取当前选中的选项【附带编码】
     */
    public String getEncodedOptions() {
        // Encodes the live selection, not the snapshot taken by show.
        HashMap<String, SubmitModel.DealOptionItem> selectedOptions = this.getSelectedOptions();
        return encodeOptions(selectedOptions);
    }

    /**
     * 获取视图
     */
    private View createContentView() {
        // 加载布局文件
        LayoutInflater inflater
                = (LayoutInflater) BNApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ret = inflater.inflate(R.layout.pay_submit_sel_dlg, null);
        this.titleAreaView = ret.findViewById(R.id.submit_info_sel_title_area);
        this.listView = ret.findViewById(R.id.submit_info_sel_list);

        this.titleView = (TextView) ret.findViewById(R.id.submit_info_sel_title);
        // The title shows only for non-empty text, while the price shows whenever base info
        // exists.
        if (this.baseInfo != null && !ValueUtil.isEmpty(this.baseInfo.title)) {
            titleView.setText(this.baseInfo.title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        this.priceView = (TextView) ret.findViewById(R.id.submit_info_sel_price);
        if (this.baseInfo != null) {
            this.priceView.setText(OrderUtils.buildPriceSpanSimple(this.baseInfo.price, 1.0f, null));
            this.priceView.setVisibility(View.VISIBLE);
        } else {
            this.priceView.setVisibility(View.GONE);
        }

        this.deliveryView = (TextView) ret.findViewById(R.id.submit_info_sel_delivery);
        if (this.baseInfo != null) {
            this.deliveryCostText = SubmitPayHelper.deliveryPolicyText(this.baseInfo.delivery_cost_property);

            // 重新构造一下tips
            if (this.optionsInfo != null) {
                // The limit tips are rebuilt on the caller's base info object, replacing what it
                // held, with the same defaults used below: no upper limit and a lower limit of 1
                // when unset.
                int personUpper = OrderUtils.parseIntOrDefault(this.optionsInfo.person_upper, Integer.MAX_VALUE);
                int personLower = OrderUtils.parseIntOrDefault(this.optionsInfo.person_lower, 1);
                this.baseInfo.limitTips = InfoController.createLimitTips(personLower, personUpper,
                        this.optionsInfo.currentPrice);
            }

            if (!ValueUtil.isEmpty(this.deliveryCostText)) {
                this.deliveryView.setText(this.deliveryCostText);
                this.deliveryView.setVisibility(View.VISIBLE);
            } else {
                this.deliveryView.setVisibility(View.GONE);
            }
        } else {
            this.deliveryView.setVisibility(View.GONE);
        }

        this.okButton = (Button) ret.findViewById(R.id.submit_info_sel_ok);
        // OK closes only when refreshState(1) returns true; on false the popup stays open with the
        // user's choices. Setting selectedOptions to null before dismiss stops the dismiss
        // listener from reverting the confirmed options.
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 刷新状态，成功后确认
                if (infoAmountBlock.refreshState(1)) {
                    if (callback != null) {
                        callback.onConfirm();
                    }

                    selectedOptions = null;
                    dismiss();
                }
            }
        });
        this.closeButton = (ImageView) ret.findViewById(R.id.submit_info_sel_close);
        // Closing dismisses with the snapshot still set, so the choices made in the popup are
        // reverted.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 数量定制块
        this.infoAmountBlock = new InfoAmountBlock(ret, new InfoAmountBlock.InfoAmountCallback() {
            // Each amount-block event goes to the dialog's callback when one is set; confirm
            // enablement also toggles the OK button, and delivery tips are merged into the
            // delivery text.
            @Override
            public void onStockChanged() {
                if (callback != null) {
                    callback.onStockChanged();
                }
            }

            @Override
            public void onConfirmEnabledChanged(boolean enabled) {
                // 通知状态更改回调
                okButton.setEnabled(enabled);
                if (callback != null) {
                    callback.onConfirmEnabledChanged(enabled);
                }
            }

            @Override
            public void onCountChanged(int count) {
                if (callback != null) {
                    callback.onCountChanged(count);
                }
            }

            @Override
            public void onDeliveryTipChanged(String text) {
                updateDeliveryText(text);
            }

            @Override
            public Context getHostContext() {
                return callback != null ? callback.getHostContext() : null;
            }

            @Override
            public int getMaxCount() {
                // Without a callback -1 is returned, the same value as the Lite adapter's default.
                return callback != null ? callback.getMaxCount() : -1;
            }
        });

        // 初始化数量定制块
        if (this.optionsInfo != null) {
            // 剩余库存
            int stockCount = OrderUtils.parseIntOrDefault(this.optionsInfo.stock, Integer.MAX_VALUE)
                    - OrderUtils.parseIntOrDefault(this.optionsInfo.bought, 0);
            // Remaining stock is stock minus bought, floored at zero: stock 50 and bought 60 give
            // 0. A missing stock starts from Integer.MAX_VALUE, so bought 3 leaves MAX_VALUE minus
            // 3, which acts as unlimited.
            if (stockCount <= 0) {
                stockCount = 0;
            }

            // 限购数
            int personUpper = OrderUtils.parseIntOrDefault(this.optionsInfo.person_upper, Integer.MAX_VALUE);
            int personLower = OrderUtils.parseIntOrDefault(this.optionsInfo.person_lower, 1);
            int personBuy = OrderUtils.parseIntOrDefault(this.optionsInfo.person_buy, 0);

            boolean hasOptions = false;
            // Options count as present only when the array is non-empty.
            if (this.optionsInfo.options != null && this.optionsInfo.options.length > 0) {
                hasOptions = true;
            }

            // The block is set up in this sequence and then refreshed with 0; only the OK handler
            // passes 1 and checks the result. multiOption defaults to 1 when unset.
            this.infoAmountBlock.setState(hasOptions, this.optionsInfo.status,
                    OrderUtils.parseIntOrDefault(this.optionsInfo.multiOption, 1), true);
            this.infoAmountBlock.setLimits(stockCount, personUpper, personLower, personBuy);
            this.infoAmountBlock.updateOptions(
                    InfoController.createLimitTips(personLower, personUpper, this.optionsInfo.currentPrice),
                    this.optionsInfo.options);
            this.infoAmountBlock.distributeAmount();

            // 刷新状态
            this.infoAmountBlock.refreshState(0);
        }

        return ret;
    }

    /**
     * 创建PopupWindow
     */
    private PopupWindow createPopupWindow() {

        // Returns null without a context, and show then displays nothing.
        if (this.context == null) {
            return null;
        }

        // Created at most once per dialog; the focusable setting below lets it take key input such
        // as the back key.
        PopupWindow ret = new PopupWindow(context);
        this.popupWindow = ret;

        // 内容部分
        ret.setContentView(this.contentView);

        // 统一设置大小
        ret.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full size in both directions, with a black background at alpha 0xAF, so the whole page
        // behind the dialog content is dimmed.
        ret.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 半透明背景
        ret.setBackgroundDrawable(new ColorDrawable(0xAF000000));

        // 设置popup窗口关闭事件监听器
        ret.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, OK included; this null check is what lets OK keep the
                // newly chosen options.
                if (selectedOptions != null && infoAmountBlock != null) {
                    infoAmountBlock.applyDealOptions(selectedOptions, 0);
                }
            }

        });

        // 设置焦点
        ret.setFocusable(true);

        return ret;
    }

    /**
     * 更新配送方式
     */
    private void updateDeliveryText(String addonText) {
        // The result is the policy, a full-width comma, then the tip: policy A and tip B give
        // "A，B". If one is empty only the other shows, and if both are empty the view is cleared
        // but stays visible.
        String text = "";

        // 附带配送政策
        if (!ValueUtil.isEmpty(this.deliveryCostText)) {
            text += this.deliveryCostText;
        }

        // 附加配送tips
        if (!ValueUtil.isEmpty(addonText)) {
            if (!ValueUtil.isEmpty(text)) {
                text += "，";
            }
            text += addonText;
        }

        // 更新视图
        this.deliveryView.setText(text);

    }

    /**
     * 限制列表高度
     */
    private void limitListHeight() {

        // Measures the list with its current width fixed and its height unconstrained, to get the
        // full content height before capping it.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.listView.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(this.listView.getMeasuredHeight(),
                View.MeasureSpec.UNSPECIFIED);

        this.listView.measure(widthSpec, heightSpec);

        int listHeight = this.listView.getMeasuredHeight();

        // The cap is 68% of the display height minus the title area and 44dp; for example, 1920 px
        // with a 150 px title and 44dp at density 3 (132 px) gives 1305 - 150 - 132 = 1023 px.
        int maxHeight = (int) (((WindowManager)
                BNApplication.instance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() * 0.68) - this.getTitleHeight()
                - UiUtil.dip2px(BNApplication.instance(), 44);

        // The height is only ever lowered; if the list later gets shorter, it keeps the earlier
        // cap.
        if (listHeight > maxHeight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
            params.height = maxHeight;
            this.listView.setLayoutParams(params);
        }
    }

    private int getTitleHeight() {

        // Measured the same way as in limitListHeight: width fixed, height unconstrained.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.titleAreaView.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(this.titleAreaView.getMeasuredHeight(),
                View.MeasureSpec.UNSPECIFIED);

        this.titleAreaView.measure(widthSpec, heightSpec);

        return this.titleAreaView.getMeasuredHeight();
    }

    /**
     * 将Options编码
     */
    public static String encodeOptions(HashMap<String, SubmitModel.DealOptionItem> options) {
        // Any exception, such as one from a null map, yields the empty string instead of
        // propagating.
        String ret = "";

        try {
            ArrayList<DealOptionMapItem> mapItems = new ArrayList<DealOptionMapItem>();

            for (String key : options.keySet()) {
                SubmitModel.DealOptionItem item = options.get(key);
                // Entries with a null key or item are skipped, so they never come back from
                // decodeOptions.
                if (key != null && item != null) {
                    mapItems.add(new DealOptionMapItem(key, item));
                }
            }

            // An array of pairs is serialised instead of the map, so decodeOptions can read it
            // back as DealOptionMapItem[].
            DealOptionMapItem[] items = new DealOptionMapItem[mapItems.size()];
            mapItems.toArray(items);

            Gson gson = new Gson();
            String jsonStr = gson.toJson(items);

            // The JSON bytes use the platform default charset, and Base64.DEFAULT output is
            // wrapped with line breaks.
            byte[] binary = Base64.encode(jsonStr.getBytes(), Base64.DEFAULT);
            ret = new String(binary);
        } catch (Exception e) {
            // NOOP
        }

        return ret;
    }

    /**
     * 将编码的Options解码
     */
    public static Map<String, SubmitModel.DealOptionItem> decodeOptions(String value) {
        // Returns null when decoding or parsing throws or the JSON yields no array; a valid empty
        // array gives an empty map.
        Map<String, SubmitModel.DealOptionItem> ret = null;

        try {
            byte[] decoded = Base64.decode(value, Base64.DEFAULT);
            value = new String(decoded);

            Gson gson = new Gson();
            DealOptionMapItem[] items = gson.fromJson(value, DealOptionMapItem[].class);

            if (items != null) {
                ret = new HashMap<String, SubmitModel.DealOptionItem>();
                for (DealOptionMapItem item : items) {
                    // Incomplete pairs are dropped, and when a key repeats the later pair wins.
                    if (item != null && item.key != null && item.value != null) {
                        ret.put(item.key, item.value);
                    }
                }
            }
        } catch (Exception e) {
            // NOOP
        }

        return ret;
    }

    /**
     * 优惠选项的Map项
     */
    private static class DealOptionMapItem implements KeepAttr, Serializable{
        /**
         * Gson writes these two fields as "key" and "value" of each array element.
         */
        String key;
        SubmitModel.DealOptionItem value;

        public DealOptionMapItem(String key, SubmitModel.DealOptionItem value) {
            super();
            this.key = key;
            this.value = value;
        }

    }

    /**
     * 回调接口
     */
    public static interface SubmitSelDlgCB extends InfoAmountBlock.InfoAmountCallback {

        // 确定按钮按下
        public void onConfirm();
    }

    /**
     * 回调接口
     */
    public abstract static class SubmitSelDlgCBLite implements SubmitSelDlgCB {

        /**
         * No-op defaults for the amount-block callbacks; subclasses still have to supply onConfirm
         * and getHostContext.
         */
        @Override
        public void onStockChanged() {
        }

        @Override
        public void onConfirmEnabledChanged(boolean enabled) {
        }

        @Override
        public void onCountChanged(int count) {
        }

        @Override
        public void onDeliveryTipChanged(String text) {
        }

        @Override
        public int getMaxCount() {
            return -1;
        }

    }

    /**
     * 基本信息
     */
    public static class SubmitSelDlgBaseInfo implements KeepAttr, Serializable {

        // 标题
        public String title;

        // 基本单价
        public int price;

        // 运费政策
        public SubmitBaseBean.SubmitDeliveryCostBean delivery_cost_property;

        // 限购提示
        public InfoController.LimitTips limitTips;
    }

    /**
     * 选项信息
     */
    public static class SubmitSelDlgOptionsInfo implements KeepAttr, Serializable {

        // 团购状态
        public int status = 1;

        // 是否可以多选
        public String multiOption;

        // 销售量
        public String bought;

        // 库存
        public String stock;

        // 限购量
        public String person_upper;

        // 最小购买量
        public String person_lower;

        // 个人已购买量
        public String person_buy;

        // 优惠选项
        public SubmitOptionItemBean[] options;

        /**
         * Passed with the person limits to createLimitTips when the dialog builds its tips; 0
         * unless set.
         */
        public int currentPrice = 0;
    }

}
