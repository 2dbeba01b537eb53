/*
 * Shows the details of a lottery order on top of BaseDetailFragment. onCreateView restores the
 * order and detail type from saved state when present, calls share (which also cancels any running
 * countdown), inflates the layout, fills it in initViews and then calls refresh. initViews prefers
 * fields from dealDetail and falls back to the LotteryOrder. lotteryType 1 shows a bold title and
 * a short title. Other types hide the title block and show a countdown, plus one row for each
 * '|'-separated part of timeInfo, while a Timer runs CountdownTask every minute.
 */
package com.alvatix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.ImageLoader2;
import com.alvatix.entity.DealSource;
import com.alvatix.entity.LotteryOrder;

import java.util.Timer;

/**
 * 抽奖券详情
 * 
 */
public class LotteryDetailFragment extends BaseDetailFragment {

    Handler countdownHandler = new FragmentHandler(this);

    private CountdownTask countdownTask; // 倒计时
    /**
     * Runs countdownTask. cancelCountdown cancels it and sets it to null, and initViews replaces
     * it each time it starts a countdown.
     */
    private Timer countdownTimer;

    // 以下为订单库数据
    private LotteryOrder lotteryOrder;

    static int refreshCount = 0;

    /**
     * With this constructor, lotteryOrder is set only when onCreateView receives saved state.
     */
    public LotteryDetailFragment() {
        super();
    }

    public LotteryDetailFragment(Context context, DealSource dealSource, int detailType) {
        super(context);
        // dealSource must be a LotteryOrder, or this cast throws ClassCastException.
        this.lotteryOrder = (LotteryOrder) dealSource;
        loadDeal(detailType, lotteryOrder);
    }

    /**
     * 更新倒计时
     * 
     * @Title: updateCountdown
     * @return void
     */
    final void updateCountdown() {
        long cur = System.currentTimeMillis();
        String countdown;
        // A missing detail or an end time already passed shows all zeros.
        if (dealDetail != null && dealDetail.endTime > cur) {
            long end = dealDetail.endTime;
            // Example: with 90,061,000 ms left, days = 1 (86,400,000), hours = 3,661,000 /
            // 3,600,000 = 1, and minutes = 61,000 / 60,000 = 1, so the text reads 1天1时1分. Seconds
            // are dropped.
            long days = (end - cur) / (1000 * 60 * 60 * 24);
            long hours = (end - cur) % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long minutes = (end - cur) % (1000 * 60 * 60) / (1000 * 60);
            countdown = String.format("%d天%d时%d分", days, hours, minutes);
        } else {
            countdown = "0天0时0分";
        }
        TextView countdownTextView = (TextView) contentView.findViewById(R.id.countdown_text);
        countdownTextView.setText(countdown);
    }

    /**
     * 取消倒计时
     * 
     * @Title: cancelCountdown
     * @return void
     */
    private void cancelCountdown() {
        // Once the timer is null, further calls do nothing.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected final void initViews() {
        findHeaderViews();
        // ##########################图标标题等基本信息开始###################################
        final ImageView pictureImageView = (ImageView) contentView.findViewById(R.id.detailimage);
        String url;
        String mininailUrl;
        // If either detail URL is empty, both URLs come from the order, so the thumbnail and the
        // full image always come from the same source.
        if (dealDetail == null || TextUtils.isEmpty(dealDetail.imageUrl) || TextUtils.isEmpty(dealDetail.thumbnailUrl)) {
            url = lotteryOrder.imageUrl;
            mininailUrl = lotteryOrder.thumbnailUrl;
        } else {
            url = dealDetail.imageUrl;
            mininailUrl = dealDetail.thumbnailUrl;
        }
        boolean autoLoad = ImageLoader2.shouldLoadImages(context);

        // 图片
        if (imageLoader == null) {
            imageLoader = new ImageLoader2();
        }
        // autoLoad comes from ImageLoader2.shouldLoadImages and is passed through, along with the
        // placeholder drawable.
        imageLoader.display(pictureImageView, mininailUrl, url, R.drawable.ic_solid_default_image, autoLoad);

        // 标题
        final TextView titleTextView = (TextView) contentView.findViewById(R.id.deal_page_title);

        final TextView shortTitleTextView = (TextView) contentView.findViewById(R.id.shortdescription);

        ViewGroup contentLayout = (ViewGroup) contentView.findViewById(R.id.content_linear_layout);

        if (lotteryOrder.lotteryType == 1) {
            if (dealDetail == null || TextUtils.isEmpty(dealDetail.title)) {
                titleTextView.setText(lotteryOrder.title);
            } else {
                titleTextView.setText(dealDetail.title);
            }
            TextPaint tp = titleTextView.getPaint();
            tp.setFakeBoldText(true);// 对TextView上的文字进行加粗
            if (dealDetail == null || TextUtils.isEmpty(dealDetail.shortTitle)) {
                shortTitleTextView.setText(lotteryOrder.shortTitle);
            } else {
                shortTitleTextView.setText(dealDetail.shortTitle);
            }
            contentLayout.setVisibility(View.GONE);

            // 隐藏时效提示信息
            View timingUpLayout = contentView.findViewById(R.id.timing_title_tip_layout);
            timingUpLayout.setVisibility(View.GONE);
        } else {
            View titleLayout = contentView.findViewById(R.id.layoutone);
            titleLayout.setVisibility(View.GONE);
            // Cleared first so that calling initViews again does not duplicate the time rows.
            contentLayout.removeAllViews();
            String timeInfo = lotteryOrder.timeInfo;
            // With an empty timeInfo, no timer starts and contentLayout stays empty.
            if (!TextUtils.isEmpty(timeInfo)) {
                updateCountdown();
                // The old timer and task are cancelled before new ones are made, so only one
                // countdown runs at a time.
                if (countdownTimer != null) {
                    cancelCountdown();
                }
                countdownTimer = new Timer();
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                countdownTask = new CountdownTask(this);
                // The first run comes 60 s after scheduling, then every 60 s. The updateCountdown
                // call above covers the first minute.
                countdownTimer.schedule(countdownTask, 60000L, 60000L);

                // Splits on a literal pipe, so "A|B" adds two rows and text without a pipe adds
                // one.
                String[] times = timeInfo.split("\\|");
                for (int i = 0; i < times.length; i++) {
                    View timeView = inflater.inflate(R.layout.common_title_item, null);
                    TextView timeBackground = (TextView) timeView.findViewById(R.id.common_titleinfo);
                    timeBackground.setText(times[i]);
                    contentLayout.addView(timeView);
                }
            }
        }
        // ##########################图标标题等基本信息结束###################################

        initBuyButton();

        // ##########################额外提示信息###################################
        if (dealDetail != null) {
            // Text made only of spaces counts as missing. The row label is lottery_terms for
            // lotteryType 1 and check_info otherwise.
            if (dealDetail.checkInInfo != null && !dealDetail.checkInInfo.trim().equals("")) {
                showTextRow(R.id.checkin_info_row, lotteryOrder.lotteryType == 1 ? context.getString(R.string.lottery_terms) : context.getString(R.string.check_info), dealDetail.checkInInfo);
            }

            if (dealDetail.usageInfo != null && !dealDetail.usageInfo.trim().equals("")) {
                showTextRow(R.id.introduction_info_row, context.getString(R.string.usage_info), dealDetail.usageInfo);
            }
        }

    }


    @Override
    protected final boolean isDealValid() {
        // Always returns false for this fragment.
        return false;

    }

    @Override
    protected final void initBuyButton() {
        super.initBuyButton();
        // The base class sets up the bottom button first, and lotteryType 1 then hides it.
        if (lotteryOrder.lotteryType == 1) {
            bottomButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void share() {
        super.share();
        cancelCountdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (context == null) {
            context = inflater.getContext();
        }
        // 恢复被回收前保存的订单数据
        if (savedInstanceState != null) {
            // Saved state replaces any order given to the constructor. dealType falls back to -1
            // when the key is missing.
            lotteryOrder = (LotteryOrder) savedInstanceState.getSerializable("order");
            dealType = savedInstanceState.getInt("detailType", -1);
            loadDeal(dealType, lotteryOrder);
        }
        // Cancels any timer left from an earlier view before initViews starts a new one.
        share();
        contentView = inflater.inflate(R.layout.activity_lottery_detail, parent, false);
        initViews();
        refresh();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calling share here stops the countdown timer when the fragment is destroyed.
        share();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the order and detail type under the keys that onCreateView reads back.
        outState.putSerializable("order", lotteryOrder);
        outState.putInt("detailType", dealType);
    }
}
