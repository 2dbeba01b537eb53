/*
 * Rotating headline banner. onDataLoaded checks the bean, sets the divider from the promotion
 * config and binds item 0 without animation. With at least two items it starts SwitchHandler ticks
 * every 3.4 s; each tick binds item arg1 % listSize into the switcher's off-screen child, flips to
 * it and logs a show event. A click opens the current item's schema and logs it. Window focus
 * gates the ticks through visible, and onDestroyView clears the queue.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.toutiao.TradeArea.TradeItemInfo;
import com.baidu.cyvoto.splash.promotion.Config;
import com.baidu.bainuolib.widget.UniversalImageView;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 商圈头条view
 */
public class ToutiaoViewImpl extends ToutiaoView implements View.OnClickListener {
    private LinearLayout container;
    private ViewSwitcher switcher;
    private View divider;//顶部分隔线

    /**
     * Index of the item last chosen by getTradeItem (or 0 after onDataLoaded); clicks and show
     * logs read it.
     */
    private int currentIndex;
    private SwitchHandler handler;
    /**
     * Follows window focus. While false, ticks neither bind, flip to nor log the next item.
     */
    private boolean visible = true;
    /**
     * getTradeItem divides by this value, so it must be nonzero before that call; ticks are
     * scheduled only after it is set to at least 2.
     */
    private int listSize;

    @Override
    public MVPBasePresenter createPresenter() {
        return createToutiaoPresenter();
    }

    public ToutiaoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutiaoViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public String getDataKey() {
        return "nativehome.toutiao.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }


    public ToutiaoPresenter createToutiaoPresenter() {
        return new ToutiaoPresenterImpl();
    }

    @Override
    public void initViews() {
        divider = findViewById(R.id.headline_top_divider);
        container = (LinearLayout) findViewById(R.id.headline_container);
        switcher = (ViewSwitcher) findViewById(R.id.headline_switcher);
        // The factory builds both switcher children, each full width and vertically centred,
        // inflated with the application context.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View v = View.inflate(BNApplication.getInstance(), R.layout.native_home_headline, null);
                v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
                return v;
            }
        });
        // The whole view is clickable, not only the switcher.
        setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal padding is 4% of screen width, for example 1080 px gives 43 px after
        // truncation; vertical padding is 15 dp.
        int padding = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.04f);
        container.setPadding(padding, UiUtil.dip2px(BNApplication.getInstance(), 15), padding, UiUtil.dip2px
                (BNApplication.getInstance(), 15));

        // The handler is created here, so onDataLoaded and onDestroyView depend on onViewCreated
        // having run.
        handler = new SwitchHandler(this);
    }

    @Override
    public void onDataLoaded() {
        ToutiaoBean bean = getPresenter().getModel().getBean();
        // With no items, pending ticks are cancelled and the banner hides.
        if (bean == null || bean.tradeArea == null || bean.tradeArea.list == null || bean.tradeArea.list.length < 1) {
            handler.removeCallbacksAndMessages(null);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        Config latestConfig = Config.getLatestConfig(getContext());
        // The divider is hidden when no config is active and shown only for promotion type 0; in
        // other cases it is left as it was.
        if (latestConfig == null || !latestConfig.isActive()) {//没有任何活动可用
            divider.setVisibility(View.GONE);
        } else {
            Config.Promotion promotion = latestConfig.getPromotion();
            if (promotion != null && promotion.getType() == 0) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        listSize = bean.tradeArea.list.length;
        TradeItemInfo next = bean.tradeArea.list[0];
        // Animations are cleared so the first item appears at once, then restored for later flips.
        switcher.setInAnimation(null);
        switcher.setOutAnimation(null);
        // bindItem fills the off-screen child, and showNext brings it on screen.
        bindItem(next);
        switcher.showNext();
        reportShowStatistics(0);
        currentIndex = 0;
        switcher.setInAnimation(BNApplication.getInstance(), R.anim.headline_in);
        switcher.setOutAnimation(BNApplication.getInstance(), R.anim.headline_out);

        // With one item there is no rotation; otherwise the first tick asks for index 1 after 3.4
        // s.
        if (listSize >= 2) {
            handler.removeCallbacksAndMessages(null);
            Message msg = handler.obtainMessage(1000);
            msg.arg1 = 1;
            handler.sendMessageDelayed(msg, 3400);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds pos and id parameters, but logs a show event only for items whose type is "adv".
     */
    private void reportShowStatistics(int pos) {
        ToutiaoBean bean = getPresenter().getModel().getBean();
        if (bean != null && bean.tradeArea != null && bean.tradeArea.list != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("pos", pos);
            params.put("adv_id", getPresenter().getModel().getBean().tradeArea.list[pos].id);
            if (getPresenter().getModel().getBean().tradeArea.list[pos].type.equals("adv")) {
                NativeHomeStatistics.logEvent(R.string.native_home_toutiao_sell_show_statistics_id, R
                        .string.native_home_toutiao_sell_show_statistics_text, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ToutiaoBean bean = getPresenter().getModel().getBean();
        if (bean != null && bean.tradeArea != null
                && bean.tradeArea.list != null && bean.tradeArea.list.length >= 1) {
            // currentIndex points to the item on screen, as set by the last getTradeItem call.
            getPresenter().openSchema(bean.tradeArea.list[currentIndex].schema);
            Map<String, Object> params = new HashMap<>();
            params.put("pos", currentIndex);
            params.put("adv_id", bean.tradeArea.list[currentIndex].id);
            // Every click is logged, and "adv" items also get a sell-click event.
            NativeHomeStatistics.logEvent(R.string.native_home_toutiao_click_statistics_id, R.string
                    .native_home_toutiao_click_statistics_text, params);
            if (bean.tradeArea.list[currentIndex].type.equals("adv")) {
                NativeHomeStatistics.logEvent(R.string.native_home_toutiao_sell_click_statistics_id, R
                        .string.native_home_toutiao_sell_click_statistics_text, params);
            }
        }
    }

    /**
     * Skips the flip while the window lacks focus.
     */
    public void showNext() {
        if (visible) {
            switcher.showNext();
        }
    }

    /**
     * Wraps the index around the list and records it: with listSize 3, index 4 gives item 1 and
     * sets currentIndex to 1. Returns null without a bean.
     */
    public TradeItemInfo getTradeItem(int index) {
        TradeItemInfo result = null;
        ToutiaoBean bean = getPresenter().getModel().getBean();
        if (bean != null && bean.tradeArea != null
                && bean.tradeArea.list != null) {
            int next = index % listSize;

            result = bean.tradeArea.list[next];
            currentIndex = next;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("DefaultLocale")
    public void bindItem(TradeItemInfo item) {
        if (item == null) {
            return;
        }
        // The off-screen child is filled so the next flip reveals it.
        View nextView = switcher.getNextView();
        UniversalImageView pic = (UniversalImageView) nextView.findViewById(R.id.headline_pic);
        TextView content = (TextView) nextView.findViewById(R.id.headline_content);
        TextView readCount = (TextView) nextView.findViewById(R.id.headline_read_count);
        pic.load(item.images);
        content.setText(String.format("商圈头条丨%s", item.title));
        // A positive count shows the view count, for example 120 viewers; otherwise the text is
        // cleared so a reused child keeps no old count.
        if (item.thumbNum > 0) {
            readCount.setText(String.format("%d人浏览", item.thumbNum));
        } else {
            readCount.setText(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Ticks check this flag, so rotation pauses while the window has no focus.
        visible = hasWindowFocus;
    }

    /**
     * 内部静态类，handler使用
     */
    private static class SwitchHandler extends android.os.Handler {
        /**
         * The weak reference keeps queued messages from holding the view; once it is collected,
         * the tick is not rescheduled and the loop ends.
         */
        private WeakReference<ToutiaoViewImpl> activityRef;

        public SwitchHandler(ToutiaoViewImpl toutiaoView) {
            activityRef = new WeakReference<>(toutiaoView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 1000, the rotation tick, is handled.
            switch (msg.what) {
                case 1000:
                    ToutiaoViewImpl view = activityRef.get();
                    if (view != null) {
                        // While visible, shows and logs the item for arg1; either way schedules
                        // arg1 + 1 after 3.4 s.
                        // Clearing the queue first keeps a single pending tick.
                        if (view.visible) {
                            view.bindItem(view.getTradeItem(msg.arg1));
                            view.showNext();
                            view.reportShowStatistics(view.currentIndex);
                        }
                        removeCallbacksAndMessages(null);
                        Message nextMsg = obtainMessage(1000);
                        nextMsg.arg1 = msg.arg1 + 1;
                        sendMessageDelayed(nextMsg, 3400);
                    }
                    break;
            }
        }
    }
}
