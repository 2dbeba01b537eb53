/*
 * Shows a flash-sale block with an activity price, stock text and an hh:mm:ss countdown to the
 * start or end of an active time window, ticking through a Runnable the view posts to itself.
 * initData picks visibility and labels from the server-time status and starts the loop. Each run
 * tick re-resolves the status in updateCountdownText, and when it differs from the status initData
 * last saw, it calls initData again with the stored info. The loop stops on detach, on null or
 * unset info, or on stop, and restarts on attach.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.ActiveTime;
import com.baidu.cyvoto.tuandetail.FeaturedBrandsInfo;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

public class FeatureBrandsCountdownView extends LinearLayout implements Runnable {

    /**
     * NOT_SETTED also covers every window having already ended, since resolveStatus returns it
     * when no window is current or ahead.
     */
    enum ActivityStatus {
        NOT_SETTED, // 未设置活动时间
        BEFORE_START, // 活动开始前
        BEFORE_END; // 活动结束前
    };

    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView priceText;
    private TextView limitBuyText;
    private TextView activityStatusText;
    private TextView remainText;
    private TextView divideOneText;
    private TextView divideTwoText;
    private TextView divideThreeText;
    private TextView backText;

    private FeaturedBrandsInfo brandsInfo;
    boolean soldOut = false;
    private boolean stopped = true;
    /**
     * Milliseconds past the whole server second at the last resolveStatus call; run uses it to
     * delay the next tick.
     */
    private long remainderMillis = -1;
    /**
     * Seconds left to the start or end of the matched window, written by resolveStatus and reset
     * to -1 by stop.
     */
    private long remainingSeconds = -1;
    /**
     * status is what initData last resolved and displayedStatus what the latest tick resolved; a
     * mismatch makes run rebuild the view.
     */
    private ActivityStatus status = ActivityStatus.NOT_SETTED;
    private ActivityStatus displayedStatus = ActivityStatus.NOT_SETTED;

    public FeatureBrandsCountdownView(Context context) {
        super(context);
        initView(context);
    }

    public FeatureBrandsCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeatureBrandsCountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.featured_brands_countdown_layout, this, true);
        limitBuyText = (TextView)findViewById(R.id.limit_buy);
        priceText = (TextView)findViewById(R.id.price);
        activityStatusText = (TextView)findViewById(R.id.activity_status);
        hourText = (TextView)findViewById(R.id.hour);
        minuteText = (TextView)findViewById(R.id.minute);
        secondText = (TextView)findViewById(R.id.second);
        remainText = (TextView)findViewById(R.id.remain);
        divideOneText = (TextView)findViewById(R.id.divide_one);
        divideTwoText = (TextView)findViewById(R.id.divide_two);
        divideThreeText = (TextView)findViewById(R.id.divide_three);
        backText = (TextView)findViewById(R.id.back_text);
    }

    /**
     * 初始化展示内容
     * 
     * @param info 活动信息，为空时隐藏倒计时
     */
    public void initData(FeaturedBrandsInfo info) {
        // Hides price, limit, status and countdown and stops ticking.
        if (info == null) {
            stop();
            limitBuyText.setVisibility(View.GONE);

            setPriceVisibility(View.GONE);

            activityStatusText.setVisibility(View.GONE);
            setCountdownVisibility(View.GONE);
            brandsInfo = null;
            return;
        }
        // 先确定活动状态
        status = resolveStatus(info.activetime);
        // No window is current or ahead, so the timer stops and price, status and countdown are
        // hidden.
        if (status == ActivityStatus.NOT_SETTED) {
            stop();
            setPriceVisibility(View.GONE);
            activityStatusText.setVisibility(View.GONE);
            setCountdownVisibility(View.GONE);
        } else if (!isPriceValid(info.t10_marketing_price)){
            stop();
            this.setVisibility(View.GONE);
        }else { // 活动时间有设置
            this.setVisibility(View.VISIBLE);
            // 活动价格
            setPriceVisibility(View.VISIBLE);
            setPrice(info.t10_marketing_price);

            // Inside a window the countdown runs to its end unless have_remain reports sold out,
            // which hides it; before a window the stock text is cleared and it counts to the
            // start.
            if (isActivityTime(info.activetime)) {
                if (isSoldOutFlag(info.have_remain)) {
                    soldOut = true;
                    setRemainText("已售罄", info);
                    setCountdownVisibility(View.GONE);
                } else {
                    setRemainText(info.remain_num, info);
                    setActivityStatus("后结束");
                    setCountdownVisibility(View.VISIBLE);
                }
            } else {
                setRemainText("",info);
                setCountdownVisibility(View.VISIBLE);
                setActivityStatus("后开抢");
            }
		
			backText.setVisibility(View.GONE);
            brandsInfo = info;
            // When initData is called from run the loop is already running, so no second tick is
            // posted.
            if (stopped) {
                start();
            }
        }
    }

    private void setPriceVisibility(int visibility) {
        priceText.setVisibility(visibility);
    }

    /**
     * 设置倒计时显示
     * 
     * @param visibility
     */
    private void setCountdownVisibility(int visibility) {
        hourText.setVisibility(visibility);
        minuteText.setVisibility(visibility);
        secondText.setVisibility(visibility);
        divideOneText.setVisibility(visibility);
        divideTwoText.setVisibility(visibility);
        divideThreeText.setVisibility(visibility);
        activityStatusText.setVisibility(visibility);
    }

    /**
     * 判断售罄状态
     */
    private boolean isSoldOutFlag(int flag) {
        // Only 2 counts as sold out.
        return flag == 2;
    }

    /**
     * 判断价格
     */
    private boolean isPriceValid(int price) {
        return price > 0;
    }

    /**
     * 判断活动时间
     * 
     * @param times
     */
    public static boolean isActivityTime(ActiveTime[] times) {
        // starttime and endtime are compared in whole server seconds; here both ends count as
        // inside, while resolveStatus treats now equal to endtime as past the window.
        long now = DateUtil.serverTimeMillis() / 1000;
        if (times == null || times.length == 0) {
            return false;
        }
        for (ActiveTime time : times) {
            if (now >= time.starttime && now <= time.endtime) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置特惠价
     * 
     * @param price
     */
    private void setPrice(int price) {
        priceText.setText(BNApplication.getInstance().getResources().getString(R.string.tuan_detial_rmb_icon)
                + ValueUtil.getMoneyWithoutZero(price));
    }

    /**
     * 设置活动状态
     * 
     * @param status
     */
    private void setActivityStatus(String status) {
        activityStatusText.setText(status);
    }

    /**
     * 获取活动状态
     * 
     * @param times
     */
    private ActivityStatus resolveStatus(ActiveTime[] times) {

        // 活动开始还有xx小时 |活动结束还有xx小时 |活动已结束
        long currentTime = DateUtil.serverTimeMillis();
        // For example, a server time ending in 700 ms stores 700.
        remainderMillis = currentTime % 1000;
        long now = currentTime / 1000;
        if (times == null || times.length == 0) {
            setCountdownVisibility(View.GONE);
            setPriceVisibility(View.GONE);
            activityStatusText.setVisibility(View.GONE);
            return ActivityStatus.NOT_SETTED;
        }
        // Windows are scanned in order and the first not yet ended wins; e.g. windows [100,200]
        // and [300,400] at now 250 skip the first and give BEFORE_START with 50 seconds.
        for (ActiveTime time : times) {
            if (now < time.starttime) {
                remainingSeconds = time.starttime - now;
                return ActivityStatus.BEFORE_START;
            } else if (now < time.endtime) {
                remainingSeconds = time.endtime - now;
                return ActivityStatus.BEFORE_END;
            }
        }
        return ActivityStatus.NOT_SETTED;
    }

    public void start() {
        stopped = false;
        // Removing a pending tick first keeps a single callback queued.
        removeCallbacks(FeatureBrandsCountdownView.this);
        post(FeatureBrandsCountdownView.this);
    }

    public void stop() {
        stopped = true;
        remainingSeconds = -1;
        removeCallbacks(FeatureBrandsCountdownView.this);
    }

    /**
     * 获取当前自己状态，更新UI
     */
    @Override
    public void run() {
        // Rebuilding may call stop, which the stopped check below then respects, ending the loop
        // once no window remains.
        if(status != displayedStatus){//状态改变时重新初始化数据
            initData(brandsInfo);
        }
        updateCountdownText();
        if (!stopped) {
            // Every resolveStatus call refreshes remainderMillis; above 500 the next tick waits
            // that many milliseconds, otherwise a full second.
            if (remainderMillis > 500) {
                postDelayed(FeatureBrandsCountdownView.this, remainderMillis);
                remainderMillis = -1;//用过后重置，之后按每秒刷新
            } else {
                postDelayed(FeatureBrandsCountdownView.this, 1000);
            }
        }
    }

    /**
     * 刷新倒计时数字显示，并且更新活动状态
     */
    private void updateCountdownText() {
        if (brandsInfo == null) {
            return;
        }
        displayedStatus = resolveStatus(brandsInfo.activetime);
        if (displayedStatus != ActivityStatus.NOT_SETTED) {
            // E.g. 3725 seconds shows 01:02:05; hours are not wrapped, so 90000 seconds shows
            // 25:00:00.
            long hour = remainingSeconds / 3600;
            long minute = (remainingSeconds % 3600) / 60;
            long second = remainingSeconds % 60;
            hourText.setText(String.format("%02d", hour));
            minuteText.setText(String.format("%02d", minute));
            secondText.setText(String.format("%02d", second));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stopped) {
            start();
        }
    };

    /**
     * initData hides this text again on its visible path.
     */
    public void setBackText(String text) {
        backText.setVisibility(View.VISIBLE);
        backText.setText(text);
        remainText.setText("");
    }
    
    private void setRemainText(String text, FeaturedBrandsInfo info) {
        // Stock text shows only when non-empty and the info has no back_text; otherwise it is
        // cleared.
        if (!TextUtils.isEmpty(text) && TextUtils.isEmpty(info.back_text)) {
            remainText.setText(text);
        } else {
            remainText.setText("");
        }
    }
}
