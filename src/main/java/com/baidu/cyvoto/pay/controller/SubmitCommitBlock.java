/*
 * Drives the submit page's bottom commit bar: it binds the price label and two commit buttons,
 * shows or hides the bar, and re-anchors the scroll view above it. It also turns the data
 * controller's amount state into price text and button enablement. update writes the queried total
 * into the shared amountState and then calls applyLoadingStatus, which stores the status and calls
 * refreshCommitArea; showCommitArea also refreshes with an OK status. init must run first, since
 * the other methods use the views it looks up, and a click on either commit button asks the
 * provider to start loading.
 */
package com.baidu.cyvoto.pay.controller;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitQueryNetBean;
import com.alvatix.R;

/**
 * 提交块
 */
public class SubmitCommitBlock extends ControllerBase implements View.OnClickListener {
    private View backgroundView;
    private View commitArea;
    private View commitDivider;
    private TextView priceText;
    private Button commitButton;
    private Button commitButtonBottom;

    /**
     * Set by showCommitArea and hideCommitArea; refreshCommitArea reads it at the end of every
     * refresh, so a refresh after hiding keeps the divider and area hidden.
     */
    boolean commitAreaVisible = false;

    public SubmitCommitBlock(SubmitView provider) {
        super(provider);
    }

    /**
     * Looks up the views and registers this block as click listener for both commit buttons; with
     * no provider or root view it returns early and leaves every view field null.
     */
    public void init() {
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        View contentView = provider.getRootView();
        if (contentView == null) {
            return;
        }

        // 页面元素
        this.backgroundView = contentView.findViewById(R.id.bg);
        this.commitArea = contentView.findViewById(R.id.submit_commit_area);
        this.commitDivider = contentView.findViewById(R.id.submit_commit_area_devider);
        this.priceText = (TextView) contentView.findViewById(R.id.submit_commit_area_price);
        this.commitButton = (Button) contentView.findViewById(R.id.submit_commit_area_commit);
        this.commitButtonBottom = (Button) contentView.findViewById(R.id.submit_commit_area_commit_bottom);

        this.commitButton.setOnClickListener(this);
        this.commitButtonBottom.setOnClickListener(this);

    }

    public void showCommitArea() {
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        View contentView = provider.getRootView();
        if (contentView == null) {
            return;
        }

        // Set before the refresh below so refreshCommitArea makes the divider and commit area
        // visible.
        this.commitAreaVisible = true;

        // 修改scrollview布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                contentView.findViewById(R.id.submit_scrollview).getLayoutParams();
        if (layoutParams != null) {
            // Anchoring the scroll view above the divider keeps the end of the scrolling content
            // from lying under the commit bar.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.submit_commit_area_devider);
            contentView.findViewById(R.id.submit_scrollview).setLayoutParams(layoutParams);
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController != null) {
            // Refreshes with an OK status; applyLoadingStatus skips this while the provider is
            // loading.
            applyLoadingStatus(SubmitDataController.LoadingStatus.OK);
        }

    }

    public void hideCommitArea() {
        SubmitView provider = this.getProvider();
        if (provider == null) {
            return;
        }

        View contentView = provider.getRootView();
        if (contentView == null) {
            return;
        }

        this.commitAreaVisible = false;

        // Hidden directly here because refreshCommitArea is not called on this path.
        this.commitButton.setVisibility(View.GONE);
        this.commitDivider.setVisibility(View.GONE);
        this.commitArea.setVisibility(View.GONE);

        // 修改scrollview布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                contentView.findViewById(R.id.submit_scrollview).getLayoutParams();
        if (layoutParams != null) {
            // Re-anchors the scroll view above the bottom stub instead of the divider that is now
            // hidden.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.submit_bottom_stub);
            contentView.findViewById(R.id.submit_scrollview).setLayoutParams(layoutParams);
        }

    }

    public void update() {

        // 基本有效性
        SubmitView provider = this.getProvider();
        // No refresh while the provider is loading, so amountState keeps its previous values until
        // update runs again.
        if (provider == null || provider.isLoading()) {
            return;
        }

        SubmitQueryNetBean.SubmitQueryBean queryBean = provider.getQueryBean();
        if (queryBean == null) {
            return;
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // 刷新货币总数
        int totalMoney = OrderUtils.parseIntOrDefault(queryBean.totalMoney, 0);

        // The total falls back to 0 per the default argument, and commit is enabled whatever the
        // amount is.
        dataController.amountState.totalMoney = totalMoney;
        dataController.amountState.commitEnabled = true;
        applyLoadingStatus(SubmitDataController.LoadingStatus.OK);
    }

    public void applyLoadingStatus(SubmitDataController.LoadingStatus status) {

        // 基本有效性
        SubmitView provider = this.getProvider();
        if (provider == null || provider.isLoading()) {
            return;
        }

        SubmitDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // The status is stored on the shared amountState, which refreshCommitArea then reads
        // together with the provider's loading state.
        dataController.amountState.loadingStatus = status;
        refreshCommitArea(dataController.amountState, provider.getLoadingState());
    }

    /**
     * 刷新提交区域
     */
    private void refreshCommitArea(SubmitDataController.SubmitAmountState amountState,
            SubmitDataController.DataState dataState) {

        // With an OK status the price span and the commitEnabled flag are shown; any other status
        // replaces the price with that status's tip text.
        if (amountState.loadingStatus == SubmitDataController.LoadingStatus.OK) {
            this.priceText.setText(
                    OrderUtils.buildPriceSpan(amountState.totalMoney, 1.0f, 1.0f, null));

            commitButton.setEnabled(amountState.commitEnabled);
            commitButtonBottom.setEnabled(amountState.commitEnabled);

            // The check keeps running until a query returns a positive total. For example,
            // originalPrice 1000, totalMoney 1200, dealType 1 and queryCount 1 show the toast and
            // clear the flag, while totalMoney 0 leaves the flag set for the next refresh.
            if (dataState.checkPriceChange) {// 需要处理价格异动
                if (dataState.dealType == 1
                        && dataState.queryCount == 1
                        && dataState.originalPrice > 0
                        && amountState.totalMoney > dataState.originalPrice) {
                    UiUtil.showToast("团单价格已发生变化，请留意");
                    dataState.checkPriceChange = false;
                }

                // A positive total on a query count of at least one clears the flag even when no
                // toast was shown, so the warning appears at most once per time the flag is set.
                if (amountState.totalMoney > 0
                        && dataState.queryCount > 0) {
                    dataState.checkPriceChange = false;
                }
            }
        } else {
            // The trailing space stays outside the size span, whose end is length minus one; that
            // end is never negative because the space is always appended.
            SpannableString spanText = new SpannableString(amountState.loadingStatus.tipsCal + " ");
            spanText.setSpan(new RelativeSizeSpan(1.0f), 0, spanText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // After the tip text is set, Failed re-enables both buttons so the user can submit
            // again, while every other non-OK status keeps them disabled.
            priceText.setText(spanText);

            // 失败后允许操作
            if (amountState.loadingStatus == SubmitDataController.LoadingStatus.Failed) {
                commitButton.setEnabled(true);
                commitButtonBottom.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
                commitButtonBottom.setEnabled(false);
            }
        }

        // 新的策略，sticky使能
        if (this.commitAreaVisible) {
            // commitButton is GONE in this branch and in the other, so only the divider and the
            // commit area follow commitAreaVisible.
            commitButton.setVisibility(View.GONE);
            commitDivider.setVisibility(View.VISIBLE);
            commitArea.setVisibility(View.VISIBLE);
        } else {
            commitButton.setVisibility(View.GONE);
            commitDivider.setVisibility(View.GONE);
            commitArea.setVisibility(View.GONE);
        }

    }

    /**
     * 按键回调监听
     */
    @Override
    public void onClick(View v) {
        // Both buttons act the same way: they ask the provider to start loading.
        if (v == this.commitButton || v == this.commitButtonBottom) {

            SubmitView provider = this.getProvider();
            if (provider != null) {

                // 开始提交
                provider.startLoading();
            }
        }
    }
}
