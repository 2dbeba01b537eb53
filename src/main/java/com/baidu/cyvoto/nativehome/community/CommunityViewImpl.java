/*
 * Shows the community card on the home page once the presenter has data: hidden, a single tappable
 * image while the user is unbound, or the full card with name, figures and a news line that
 * rotates every 3 seconds. Child views are inflated lazily on the first data that needs them.
 * Rotation runs through a static handler that holds the view weakly: each message writes the next
 * news line into the hidden switcher child, flips it in and schedules the next index. Rotation is
 * cleared on each data load and on destroy, and flips are skipped while the window lacks focus.
 */
package com.baidu.cyvoto.nativehome.community;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.community.widget.CommunityInfoView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.bainuo.swan.SwanSwitch;
import com.alvatix.R;

import java.lang.ref.WeakReference;

public class CommunityViewImpl extends CommunityView {

    private ImageView unbindingView;
    private LinearLayout contentLayout;
    private TextView nameView;
    private TextView entranceView;
    private CommunityInfoView infoView;
    private TextSwitcher messageSwitcher;
    /**
     * Read once in onViewCreated and used only to size the unbound image.
     */
    private int screenWidth;
    /**
     * Created in onViewCreated, so onDataLoaded and onDestroy need that to have run first.
     */
    private MessageHandler messageHandler;
    /**
     * Number of news lines in the last bound bean; getNewsMessage wraps indexes by it.
     */
    private int newsCount;
    /**
     * Index of the line shown last; reset to 0 on each bind.
     */
    private int newsIndex;
    /**
     * Starts true so rotation flips before any focus event; while false the hidden child is still
     * rewritten but not flipped in, so lines passed in that time are never shown.
     */
    private boolean windowFocused = true;

    @Override
    public MVPBasePresenter createPresenter() {
        return createCommunityPresenter();
    }

    public CommunityViewImpl(Context context) {
        super(context);
    }

    public CommunityViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommunityPresenter createCommunityPresenter() {
        return new CommunityPresenterImpl();
    }

    /**
     * Child views are inflated later in inflateViews, and only when there is data to show.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        messageHandler = new MessageHandler(this);
    }

    @Override
    public void onDataLoaded() {
        CommunityBean bean = getPresenter().getModel().getBean();
        Community data = bean == null ? null : bean.community;
        //清除当前的滚动消息
        messageHandler.removeCallbacksAndMessages(null);
        // The card shows only with community data, when the user is bound or swan is enabled, and
        // when the current city is not the special one; otherwise it is hidden.
        if (data != null && (data.isBinding() || SwanSwitch.isSwanEnabled(BNApplication.getInstance()))
                && !isSpecialCity()) {
            inflateViews();
            bindCommunity(bean);
        } else {
            setVisibility(GONE);
        }
    }

    //加载布局并初始化控件
    private void inflateViews() {
        // contentLayout doubles as the inflated marker, so the layout is inflated on the first
        // call only.
        if (contentLayout == null) {
            inflate(getContext(), R.layout.native_home_community_layout, this);
            unbindingView = (ImageView) findViewById(R.id.community_unbinding_view);
            contentLayout = (LinearLayout) findViewById(R.id.community_view_layout);
            nameView = (TextView) findViewById(R.id.community_name);
            entranceView = (TextView) findViewById(R.id.community_entrance_view);
            infoView = (CommunityInfoView) findViewById(R.id.community_info_view);
            messageSwitcher = (TextSwitcher) findViewById(R.id.community_message_switcher);
            // Every switcher child comes from this factory, so each has the switcher_text view
            // that showMessage looks up.
            messageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return View.inflate(getContext(), R.layout.switcher_message_item, null);
                }
            });
            setBackgroundResource(R.drawable.community_layout_background);
        }
    }

    //更新数据
    private void bindCommunity(CommunityBean bean) {
        // Visibility and the show event are handled only for create and refresh loads; other load
        // types rebind data and leave visibility as it is.
        if (bean.loadType == MVPLoaderType.CREATE || bean.loadType == MVPLoaderType.REFRESH || bean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
            setVisibility(VISIBLE);
            NativeHomeStatistics.logEvent(R.string.native_home_community_show_statistics_id, R.string.native_home_community_show_statistics_text, null);
        }
        final Community community = bean.community;
        if (!community.isBinding()) {
            //未绑定的逻辑
            int height = screenWidth - UiUtil.dip2px(BNApplication.getInstance(), 10.0F) * 2;
            int width = height * 294 / 710;
            int allHeight = width + UiUtil.dip2px(BNApplication.getInstance(), 10.0F);
            // getLayoutParams must not be null here, so the card is expected to be attached to a
            // parent already.
            ViewGroup.LayoutParams lps = getLayoutParams();
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lps.height = allHeight;
            setLayoutParams(lps);

            ViewGroup.LayoutParams imageLayoutParams = unbindingView.getLayoutParams();
            imageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageLayoutParams.height = width;
            unbindingView.setLayoutParams(imageLayoutParams);
            contentLayout.setVisibility(View.GONE);
            unbindingView.setVisibility(View.VISIBLE);

            unbindingView.setImageResource(R.drawable.community_unbinding_bg);
            // Set again on each bind so the click captures this bean's community.
            unbindingView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    com.baidu.swan.c.b.pT(community.swanSchema);
                }
            });
            // Returns before the news rotation is set up, so no rotation runs while unbound.
            return;
        }
        ViewGroup.LayoutParams lps = getLayoutParams();
        lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A bound card has a fixed 150 dp height.
        lps.height = UiUtil.dip2px(getContext(), 150.0F);
        setLayoutParams(lps);
        contentLayout.setVisibility(View.VISIBLE);
        unbindingView.setVisibility(View.GONE);
        nameView.setText(community.name);
        infoView.setCommunityInfo(community.communityDataList);
        // A null news array counts as zero lines.
        newsCount = community.newsMsgs == null ? 0 : community.newsMsgs.length;
        String news = newsCount > 0 ? community.newsMsgs[0] : "";
        //清除消息切换动画
        messageSwitcher.setInAnimation(null);
        messageSwitcher.setOutAnimation(null);
        showMessage(news);
        // showMessage writes into the hidden view, so this flip is what shows it; with no news the
        // flipped-in view shows an empty text.
        messageSwitcher.showNext();
        // 0 matches the line just flipped in.
        newsIndex = 0;
        //重新设置消息切换动画
        messageSwitcher.setInAnimation(BNApplication.getInstance(), R.anim.community_message_in);
        messageSwitcher.setOutAnimation(BNApplication.getInstance(), R.anim.community_message_out);
        //开始滚动
        if (newsCount >= 2) {
            // Index 0 is already on screen, so rotation starts at index 1 after 3 s; any rotation
            // left from an earlier bind was already cleared by onDataLoaded.
            Message msg = messageHandler.obtainMessage(1);
            msg.arg1 = 1;
            messageHandler.sendMessageDelayed(msg, 3000L);
        }
        // Both the entrance text and the whole content area open the same link; the entrance also
        // clears the content area's pressed state first.
        entranceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                contentLayout.setPressed(false);
                // The swan switch is checked at click time, not at bind time.
                getPresenter().openSchema(SwanSwitch.isSwanEnabled(BNApplication.getInstance()) ? community.swanSchema : community.schema);
                NativeHomeStatistics.logEvent(R.string.native_home_community_click_statistics_id, R.string.native_home_community_click_statistics_text, null);
            }
        });
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openSchema(SwanSwitch.isSwanEnabled(BNApplication.getInstance()) ? community.swanSchema : community.schema);
                NativeHomeStatistics.logEvent(R.string.native_home_community_click_statistics_id, R.string.native_home_community_click_statistics_text, null);
            }
        });
    }

    //是否是特殊城市
    private boolean isSpecialCity() {
        // Reads the city id fresh on each data load.
        return "100010000".equals(CityPreferences.getInstance(BNApplication.getInstance()).getCityId());
    }

    //获取动态消息
    public String getNewsMessage(int index) {
        // Returns null when the bean, community or news array is missing; showMessage then leaves
        // the text unchanged.
        String news = null;
        CommunityBean bean = getPresenter().getModel().getBean();
        if (bean != null && bean.community != null && bean.community.newsMsgs != null) {
            // Wraps the raw index with the count from the last bind, for example 4 % 3 = 1, and
            // records it in newsIndex.
            newsIndex = index % newsCount;
            news = bean.community.newsMsgs[newsIndex];
        }
        return news;
    }

    //展示消息
    private void showMessage(String msg) {
        if (msg != null) {
            // Writes into the child that is not on screen, so the text appears only after the next
            // flip.
            TextView tv = ((TextView) messageSwitcher.getNextView().findViewById(R.id.switcher_text));
            tv.setText(msg);
        }
    }

    @Override
    public String getDataKey() {
        return "nativehome.community.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    //切换消息
    public void showNext() {
        // Skipped while the window lacks focus; the handler still schedules the next line.
        if (windowFocused) {
            messageSwitcher.showNext();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Tracked here because rotation messages keep arriving while the window is unfocused.
        this.windowFocused = hasWindowFocus;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops rotation so no pending message reaches the view after destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    //消息滚动处理方法
    private static class MessageHandler extends android.os.Handler {

        /**
         * Weak so a pending message does not keep the view alive; messages arriving after the view
         * is collected are dropped.
         */
        private WeakReference<CommunityViewImpl> viewRef;

        public MessageHandler(CommunityViewImpl view) {
            viewRef = new WeakReference<CommunityViewImpl>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the raw, unwrapped index; getNewsMessage reduces it by the line count.
            if (msg.what == 1) {
                CommunityViewImpl view = viewRef.get();
                if (view != null) {
                    String news = view.getNewsMessage(msg.arg1);
                    view.showMessage(news);
                    view.showNext();
                    //清除当前的滚动消息
                    removeCallbacksAndMessages(null);
                    Message nextMsg = obtainMessage(1);
                    nextMsg.arg1 = msg.arg1 + 1;
                    //等待3s发送消息
                    sendMessageDelayed(nextMsg, 3000L);
                }
            }
        }
    }
}
