/*
 * Builds a refund request for one order. onCreate reads the order and its consumption codes from
 * the bundle extra and labels each code. setupViews builds one checkable row per code, preselects
 * the first row and seeds the deduction and refund totals from it. Each row's
 * RefundOptionClickListener shares the selected array, selectedCount and the totals, and
 * updateTotals redraws the amounts. onClick switches between full refund (refundMode 0) and
 * partial refund (1), and the next button sends the selected code ids with that mode in a
 * RefundRequest.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.RefundRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.CouponItem;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RefundApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 团购券的消费码个数
     */
    int totalCoupon;

    /**
     * One flag per code, where 1 means chosen for refund. onCreate sizes it to passwords.size().
     */
    int[] selected;

    private String title;

    private ImageView radioRefundAll;

    private ImageView radioRefundPart;

    private LinearLayout partOptionLayout;

    /**
     * 总额
     */
    private TextView totalView;

    private long orderId = 0;

    /**
     * 3 labels codes by position. Any other value labels them by their code.
     */
    private int passwordType = 1;

    double totalGiftcardValue = 0.0;

    /**
     * 消费码列表
     */
    ArrayList<CouponItem> passwords;

    /**
     * Parallel to passwords. Its size sets how many rows setupViews builds.
     */
    ArrayList<String> passwordLabels = new ArrayList<String>();

    double totalValue = 0.0;

    /**
     * 退款总额
     */
    double refundTotal = 0.0;

    /**
     * 扣减总额
     */
    double deduction = 0.0;

    boolean hasUsedCoupon;

    private View deductionRow;

    private TextView deductionView;

    /**
     * Incremented when setupViews preselects the first row.
     */
    int selectedCount = 0;

    /**
     * 0 is full refund and 1 is partial. The value is sent with the request and starts at 0.
     */
    int refundMode = 0;

    private void setupViews() {
        ((TextView) findViewById(R.id.orderName)).setText(title);
        deductionRow = findViewById(R.id.deductionRow);
        deductionView = (TextView) findViewById(R.id.deductionValue);
        totalView = (TextView) findViewById(R.id.refundTotal);
        findViewById(R.id.refundAllContainer).setOnClickListener(this);//退全部的容器
        radioRefundAll = (ImageView) findViewById(R.id.radioRefundAll);//
        radioRefundAll.setOnClickListener(this);//
        partOptionLayout = (LinearLayout) findViewById(R.id.partOptionLayout);
        // With an empty list neither branch runs, so the partial option gets no listener.
        if (passwords != null && passwords.size() > 0) {
            // displayFlag 为真时不能部分退款
            if (passwords.get(0).displayFlag) {
                // When the partial option is hidden, radioRefundPart is never assigned, which is
                // why onClick null-checks it.
                partOptionLayout.setVisibility(View.GONE);//隐藏退部分的按钮
            } else {
                partOptionLayout.setOnClickListener(this);//退部分的容器
                radioRefundPart = (ImageView) findViewById(R.id.radioRefundPart);
                radioRefundPart.setOnClickListener(this);//
            }
        }
        findViewById(R.id.nextButton).setOnClickListener(this);

        // 设置每个按钮
        LinearLayout refundContainer = (LinearLayout) findViewById(R.id.refundListContainer);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < passwordLabels.size(); i++) {
            // inflate
            View refundOption = inflater.inflate(R.layout.item_refund_apply, null);
            CheckBox check = (CheckBox) refundOption.findViewById(R.id.passwordCheck);
            // Only the first code starts selected, so its values seed the totals. For example,
            // deductValue 5.0 and refundValue 20.0 give a deduction of 5.0 and a refundTotal of
            // 20.0.
            if (i == 0) {
                check.setChecked(true);
                selected[i] = 1;
                deduction += passwords.get(i).deductValue; //可抵扣金额
                // Rounding strips double error, e.g. 0.1 + 0.2 =
                // 0.30000000000000004 becomes 0.3.
                deduction = new BigDecimal(deduction).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                refundTotal += passwords.get(i).refundValue; // 退款的总额
                // The same two-decimal rounding keeps the refund total free of double error.
                refundTotal = new BigDecimal(refundTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                selectedCount++;
                // setupViews calls updateTotals only here, so with no codes the amount views are
                // never set.
                updateTotals(); // 更改显示
            } else {
                check.setChecked(false);
            }
            check.setText(passwordLabels.get(i));
            TextView valueText = (TextView) refundOption.findViewById(R.id.subValue);
            // Each row shows refund plus deduction. For example, 20.0 + 5.0 shows 25.0 after
            // formatting.
            valueText.setText(PriceFormat.formatMoney(passwords.get(i).refundValue + passwords.get(i).deductValue));
            // The listener gets the checkbox and the row index so it can update selected and the
            // totals for that code.
            refundOption.setOnClickListener(new RefundOptionClickListener(this, check, i));
            refundContainer.addView(refundOption);
        }
    }

    /**
     * 更新金额显示
     */
    final void updateTotals() {
        // A zero deduction hides the row. Any other value is shown with a minus sign in front.
        if (deduction != 0) {
            deductionRow.setVisibility(View.VISIBLE); // 可抵扣
            deductionView = (TextView) findViewById(R.id.deductionValue); // 金额
            deductionView.setText("-" + PriceFormat.formatMoney(deduction));
        } else {
            deductionRow.setVisibility(View.GONE);
        }
        totalView.setText(PriceFormat.formatMoney(refundTotal));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(this, "odetail1_askrfd", "back");
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.nextButton: // 提交
                MobclickAgent.onEvent(this, "odetail1_click", "dorefund");
                // 提交按钮
                String coupon = "";
                // Builds a comma-terminated id list in list order. For example, selected {1,0,1}
                // with ids 7, 8 and 9 gives "7,9,".
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i] == 1) {
                        coupon = coupon + passwords.get(i).id;
                        coupon += ",";
                    }
                }
                // The list is empty when nothing is selected, which stops the request.
                if (TextUtils.isEmpty(coupon)) {
                    ToastHelper.getInstance().show(this, "请选择预申请退款的糯米券");
                    return;
                }
                // 请求接口
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);// 获取设置
                RefundRequest refundRequest = new RefundRequest(this);
                refundRequest.setRefund(PrefsHelper.getUserId(defaultSharedPreferences),
                        PrefsHelper.getToken(defaultSharedPreferences), orderId, coupon,
                        refundMode); // 设置退款信息
                // The coupon list is also handed to the response listener.
                refundRequest.send(new RefundResponseListener(this, coupon));
                break;
            case R.id.refundAllContainer:
            case R.id.radioRefundAll:
                radioRefundAll.setImageResource(R.drawable.icon_radio_red_selected);
                if (radioRefundPart != null) {
                    radioRefundPart.setImageResource(R.drawable.icon_radio_red_not_selected);
                }
                refundMode = 0; // 退全部
                break;
            case R.id.radioRefundPart: // 部分退款
            case R.id.partOptionLayout:
                radioRefundAll.setImageResource(R.drawable.icon_radio_red_not_selected);
                // Only views whose listener is set in setupViews' partial branch reach this case,
                // and that branch assigns radioRefundPart.
                radioRefundPart.setImageResource(R.drawable.icon_radio_red_selected);
                refundMode = 1;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        // 从bundle 中获取数据
        Intent intent = getIntent();
        // The bundle extra and its passwords list are required, since both are dereferenced
        // without checks.
        Bundle extra = intent.getBundleExtra("bundle");
        orderId = extra.getLong("oid");
        title = extra.getString("name");
        totalValue = extra.getDouble("totalValue");
        totalGiftcardValue = extra.getDouble("totalGiftcardValue");
        hasUsedCoupon = extra.getBoolean("hasUsedCoupon", false);
        totalCoupon = extra.getInt("totalCoupon", 0);
        passwordType = extra.getInt("password_type", 1);
        passwords = (ArrayList<CouponItem>) extra.getSerializable("passwords"); // 消费码列表

        int size = passwords.size(); //
        selected = new int[size]; // 标记退定状态
        // Type 3 labels codes by position, such as 消费码1 and 消费码2. Other types show each item's
        // code.
        if (passwordType == 3) {
            for (int j = 0; j < size; j++) {
                passwordLabels.add("消费码" + (j + 1));
            }
        } else {
            for (int i = 0; i < size; i++) {
                passwordLabels.add("消费码 " + passwords.get(i).code);
            }
        }

        // 设置title
        findViewById(R.id.backButton).setOnClickListener(new RefundBackClickListener(this));
        ((TextView) findViewById(R.id.title)).setText(R.string.refund_apply);
        findViewById(R.id.moreButton).setVisibility(View.GONE);

        // Runs last because it reads title, passwords, passwordLabels and selected, all set above.
        setupViews();
    }
}
