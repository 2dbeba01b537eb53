/*
 * Shows a countdown to the end of whichever time slot contains the current server time, and
 * redraws itself once a second by posting itself as a Runnable. Callers build slots with
 * buildTimeSlots and pass them to setTime. Ticks are posted only while the view is attached to a
 * window; setVisibility, onAttachedToWindow and onDetachedFromWindow start, pause or stop them.
 * Each tick looks up the slot (cached in currentSlot), shows its title and the remaining hours,
 * minutes and seconds, and hides the container when no slot matches or more than 99 hours remain.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.home.model.ActiveSlot;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.util.DateUtil;

/**
 * 倒计时组件，独立绘制，独立调度更新
 *
 */
public class CountdownView extends LinearLayout implements Runnable {

    private View container;

    private TextView dayText, dayTextAlt, hourText, minuteText, secondText, extraText1, extraText2;

    /**
     * Ordered as buildTimeSlots builds it and may contain null entries, which findSlotAt skips.
     */
    private TimeSlot[] timeSlots;
    /**
     * Last matching slot, kept so most ticks skip the linear scan; setTime clears it.
     */
    private TimeSlot currentSlot;
    /**
     * Set by startTicking and cleared by pauseTicking; resumeIfRunning restarts only when it is
     * set. stopTicking leaves it unchanged.
     */
    private boolean running;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; startTicking posts nothing while
     * it is false.
     */
    private boolean attached;

    public CountdownView(Context context) {
        super(context);
        initViews(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initViews(Context context) {

        // In the layout editor a plain placeholder text replaces the countdown layout, and the
        // countdown fields stay null.
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            addView(textView);
            textView.setText(R.string.home_countdown_begin);
            container = null;
            dayText = null;
            hourText = null;
            minuteText = null;
            secondText = null;
        } else {
            removeAllViews();
            // Inflated with a null root and then added with wrap-content params, so the params on
            // the layout's root element are not used.
            container = LayoutInflater.from(context).inflate(R.layout.home_countdown_separated, null);
            addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dayText = (TextView)findViewById(R.id.tv_day);
            dayTextAlt = (TextView)findViewById(R.id.left_day);
            hourText = (TextView)findViewById(R.id.tv_hour);
            minuteText = (TextView)findViewById(R.id.tv_minute);
            secondText = (TextView)findViewById(R.id.tv_second);
            extraText1 = (TextView)findViewById(R.id.home_countdown_extra1);
            extraText2 = (TextView)findViewById(R.id.home_countdown_extra2);
        }

    }

    /**
     * Any visibility other than VISIBLE, or VISIBLE while detached, pauses ticking, which also
     * hides the container and clears running.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && attached) {
            startTicking();
        } else {
            pauseTicking();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // attached must be set before startTicking runs, because startTicking posts nothing while
        // it is false.
        attached = true;
        startTicking();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Removes pending ticks but leaves running as it was, unlike pauseTicking.
        this.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /**
     * updateCountdown runs first and the next tick is then queued one second later, so ticking
     * goes on even after a tick that hides the container, and the countdown reappears once a slot
     * matches again.
     */
    public void run() {
        updateCountdown();

        postDelayed(this, 1000);
    }

    private void updateCountdown() {
        long millis = getCurrentTime();
        TimeSlot slot = findSlotAt(millis);
        if (slot == null) {
            hideView();
        } else {
            // Whole seconds left, with the fraction dropped: e.g. 3,725,500 ms left gives t =
            // 3725, then hour 1, minute 2 and second 5.
            long t = (slot.endTime - millis) / 1000;
            long hour = t / 3600;
            int minute;
            int second;
            // Above 99 hours the two-digit hour field cannot hold the value, so the countdown is
            // hidden instead.
            if (hour > 99) {
                hideView();
            } else {
                container.setVisibility(View.VISIBLE);
                // The slot title goes in the day text; for slots from buildTimeSlots it is the
                // begin or end label string.
                dayText.setText(slot.title);
                minute = (int)(t % 3600 / 60);
                second = (int)(t % 60);
                if (hour >= 0 && hour <= 99) {
                    // Pads to two digits, e.g. 7 becomes 07.
                    hourText.setText(String.format("%1$02d", hour));
                } else {
                    hourText.setText("99");
                }
                minuteText.setText(String.format("%1$02d", minute));
                secondText.setText(String.format("%1$02d", second));
            }

        }
    }

    /**
     * Clearing currentSlot makes the next lookup scan the new array. Ticking is not restarted
     * here; callers use startTicking or resumeIfRunning for that.
     */
    public void setTime(TimeSlot[] slots) {
        timeSlots = slots;
        currentSlot = null;
    }

    /**
     * dayText is null in edit mode, and the first branch checks for that. The remaining texts are
     * used directly, so this call expects the inflated countdown layout.
     */
    public void applyCompactStyle() {
        if (dayText != null) {
            dayText.setVisibility(View.VISIBLE);
            dayTextAlt.setVisibility(View.GONE);
            dayText.setTextSize(10f);
            dayText.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.mgm_home_deal_list_item_title_gray));
        }
        int color = BNApplication.getInstance().getResources().getColor(R.color.mgm_home_deal_list_price_red);
        hourText.setTextColor(color);
        hourText.setTextSize(11f);
        hourText.setBackgroundColor(BNApplication.getInstance().getResources().getColor(R.color.bn_thirdparty_config_home_item_red));
        // Negative top and bottom padding of 2 pixels draws the digit boxes tighter vertically.
        hourText.setPadding(2, -2, 2, -2);
        minuteText.setTextColor(color);
        minuteText.setTextSize(11f);
        minuteText.setPadding(2, -2, 2, -2);
        minuteText.setBackgroundColor(BNApplication.getInstance().getResources().getColor(R.color.bn_thirdparty_config_home_item_red));
        secondText.setTextColor(color);
        secondText.setTextSize(11f);
        secondText.setPadding(2, -2, 2, -2);
        secondText.setBackgroundColor(BNApplication.getInstance().getResources().getColor(R.color.bn_thirdparty_config_home_item_red));
        extraText1.setTextColor(color);
        extraText1.setTextSize(11f);
        extraText2.setTextColor(color);
        extraText2.setTextSize(11f);
    }

    public void startTicking() {
        // Removing first keeps at most one tick pending, so repeated calls do not make the
        // countdown run faster.
        this.removeCallbacks(this);
        running = true;
        // running is set even when nothing is posted, so resumeIfRunning can try again later.
        if (attached && findSlotAt(getCurrentTime()) != null) {
            this.post(this);
        }
    }

    public void stopTicking() {
        this.removeCallbacks(this);
    }

    public void resumeIfRunning() {
        if (running) {
            startTicking();
        }
    }

    public void pauseTicking() {
        // Clears running so resumeIfRunning will not restart a view that was paused this way.
        running = false;
        this.removeCallbacks(this);
        hideView();
    }

    private static long getCurrentTime() {
        // Server time is used, not the device clock, because slot bounds come from server-side
        // start and end times.
        return DateUtil.serverTimeMillis();
    }

    /**
     * Slots are half-open, from startTime up to but not including endTime. The first match in
     * array order wins: with slots 0–100 and 100–200 ms, a time of 100 picks the second.
     */
    private TimeSlot findSlotAt(long millis) {
        if (timeSlots == null || timeSlots.length == 0) {
            return null;
        }

        if (currentSlot != null && millis >= currentSlot.startTime && millis < currentSlot.endTime) {
            return currentSlot;
        } else {
            currentSlot = null;
        }

        for (int i = 0; i < timeSlots.length; i++) {
            if (timeSlots[i] != null && millis >= timeSlots[i].startTime && millis < timeSlots[i].endTime) {
                currentSlot = timeSlots[i];
                break;
            }
        }
        return currentSlot;
    }

    private void hideView() {
        removeCallbacks(this);
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * Each ActiveSlot i yields two entries. Entry 2i uses the begin label and runs from the
     * previous item's end (0 for the first item) to this item's start; entry 2i+1 uses the end
     * label and covers the item itself. Input times are seconds and are converted to milliseconds.
     * E.g. items (100,200) and (300,400) give [0,100000), [100000,200000), [200000,300000) and
     * [300000,400000).
     */
    public static TimeSlot[] buildTimeSlots(ActiveSlot[] dt) {
        if (dt == null || dt.length == 0) {
            return new TimeSlot[0];
        }
        String timeSlotBegin = BNApplication.getInstance().getString(R.string.home_countdown_begin);
        String timeSlotEnd = BNApplication.getInstance().getString(R.string.home_countdown_end);
        TimeSlot[] result = new TimeSlot[dt.length * 2];
        long lastTo = 0;
        for (int i = 0; i < dt.length; i++) {
            // A null item is logged and its two result entries stay null. lastTo is not advanced,
            // so the next begin slot starts where the last non-null item ended.
            if (dt[i] == null) {
                BNApplication.getInstance().statisticsService().onMalformedLog(MalformedType.DATA_ILLEGAL, "home",
                        "Top10 active array item is null, index=" + i, null, null);
                continue;
            }
            long from = dt[i].starttime * 1000L;
            long to = dt[i].endtime * 1000L;
            result[i * 2] = new TimeSlot(timeSlotBegin, lastTo, from);
            result[i * 2 + 1] = new TimeSlot(timeSlotEnd, from, to);
            lastTo = to;
        }
        return result;
    }
}
