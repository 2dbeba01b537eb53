/*
 * Travel home action bar: a search box that shrinks and expands, a city area, QR-code, message and
 * switch buttons, and a pinned like-list header. onViewCreated sizes the layout from screen width,
 * installs a ScrollFadeOutState and registers for three Messenger events. handleMessage feeds
 * scroll snapshots into the state machine and applies cover, switch-button and tip updates.
 * animateShrink and animateExpand depend on two lazily cached values, the shrunk search width and
 * the hot-word offset. When text changes those values, the caches are cleared and the last scroll
 * snapshot is replayed. saveState and restoreState carry cover visibility, shrink width and that
 * snapshot across recreation.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.travel.actionbar.ScrollFadeOutState;

import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarEmptyCoverMessageEvent;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarMessageEvent;
import com.baidu.cyvoto.nativehome.travel.actionbar.SavedStatusBundles;

import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarPresenterBase;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarPresenterImpl;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.animation.AnimatorAdapter;
import com.baidu.cyvoto.common.fsm.StateMachine;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarUpdateEvent;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.baidu.cyvoto.nativehome.travel.like.LikeListHeader;
import com.baidu.cyvoto.nativehome.travel.widget.TravelSwitchTipPopup;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.io.Serializable;

public class ActionBarViewImpl extends ActionBarView implements View.OnClickListener, MessageCallback {

    /**
     * This view owns the machine. ActionBarScrollState.switchState reaches it directly through
     * this package-private field. Its state is set in onViewCreated and replaced by restartState.
     */
    final StateMachine<ActionBarViewImpl> stateMachine = new StateMachine<ActionBarViewImpl>(this);
    public RelativeLayout actionBarBg;
    public LinearLayout actionBarLayout;
    public RelativeLayout upperLayout;
    /**
     * Computed once in onViewCreated. It is public but not read anywhere in this class.
     */
    public float searchBoxTranslateY;
    public View bgLine;
    private LinearLayout likeListHeaderLayout;
    /**
     * Read from resources in initViews; isLikeListReached adds it to the threshold.
     */
    int likeTitleHeight;
    private LikeListHeader likeListHeader;
    private View messageCountContainer;
    private LinearLayout cityAreaBg;
    private TextView cityNameBg;
    private int screenWidth;
    private int sideMargin;
    private int searchBoxHeight;
    private FrameLayout searchBoxContainer;
    private View searchBox;
    private ImageView qrCodeBtn;
    private View cityArea;
    private View notifyCenterBtn;
    private View switchBtn;
    private TextView cityNameTv;
    private TextView hotWordTv;
    private View emptyDataCover;
    private int cityAreaHeight;
    /**
     * Lazy cache for getSearchBarShrunkWidth. A value of 0 or less means recompute. setCityName
     * resets it to 0 because the city area's width depends on the name.
     */
    private int searchBoxShrinkWidth;
    private int searchBoxShrunkHeight;
    /**
     * -1 means not yet computed. restartState resets it so the next getHotWordTranslateX call
     * measures again.
     */
    private int hotWordTranslateCache = -1;
    /**
     * Holds the hot-word text shown before the latest update. getHotWordTranslateX re-measures
     * whenever the current text differs from it.
     */
    private String lastHotWord = "";
    /**
     * Latest scroll snapshot, or null before any scroll. It is replayed by restartState and saved
     * by saveState.
     */
    private ActionBarMessageEvent.DataBean lastScrollData = null;
    private TravelSwitchTipPopup tipPopup;

    public ActionBarViewImpl(Context context) {
        super(context);
    }

    public ActionBarViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ActionBarPresenterBase newPresenter() {
        return new ActionBarPresenterImpl();
    }

    public void onQrCodeClick() {
        getPresenter().onScanClicked(qrCodeBtn);
    }

    @Override
    public MVPBasePresenter createPresenter() {
        return newPresenter();
    }

    public void onSearchClick() {
        getPresenter().onSearchSubmitted(hotWordTv.getText().toString());
    }

    @Override
    public void setCityName(String cityName) {
        // The two labels truncate differently. The main label keeps up to 4 chars, otherwise the
        // first 3 plus an ellipsis ("ABCDE" becomes "ABC…"). The background label keeps up to 3,
        // otherwise the first 2 ("ABCD" becomes "AB…"). cityName must be non-null, since length()
        // is called even when cityNameTv is null.
        String text = cityName;
        if (cityNameTv != null) {
            String mainText = cityName;
            if (cityName.length() > 4) {
                mainText = cityName.substring(0, 3) + "…";
            }
            cityNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
            cityNameTv.setText(mainText);
        }
        if (text.length() > 3) {
            text = cityName.substring(0, 2) + "…";
        }
        if (cityNameBg != null) {
            cityNameBg.setText(text);
        }
        // Zero forces getSearchBarShrunkWidth to remeasure against the city area's new width.
        // restartState then replays the last scroll with that width.
        searchBoxShrinkWidth = 0;
        restartState();
    }

    @Override
    public void onLoad(MVPLoaderType type) {
        getPresenter().onDataReceived(null);
    }

    public void onCityClick() {
        getPresenter().openCitySelect();
    }

    public void onMessageClick() {
        // The badge is hidden before the message center opens. It reappears only through a later
        // setMessageCount with non-empty text.
        messageCountContainer.setVisibility(View.GONE);
        getPresenter().openMessageCenter();
    }

    @Override
    public void setMessageCount(String count) {
        // Only visibility changes; the count text is never shown here. A null or empty count hides
        // the badge.
        if (!TextUtils.isEmpty(count)) {
            messageCountContainer.setVisibility(View.VISIBLE);
        } else {
            messageCountContainer.setVisibility(View.GONE);
        }
    }

    public void onSwitchClick() {
        getPresenter().openHome();
    }

    @Override
    public void initViews() {
        emptyDataCover = findViewById(R.id.native_home_actionbar_empty_data_cover);
        bgLine = findViewById(R.id.native_home_actionbar_bg_line);
        cityNameBg = (TextView) findViewById(R.id.native_home_actionbar_cityname_tv_bg);
        cityAreaBg = (LinearLayout) findViewById(R.id.native_home_actionbar_city_area_bg);
        cityAreaBg.setOnClickListener(this);
        actionBarBg = (RelativeLayout) findViewById(R.id.native_home_actionbar_bg);
        // 拦截背景上的触摸事件
        actionBarBg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        actionBarLayout = (LinearLayout) findViewById(R.id.native_home_actionbar_layout);
        upperLayout = (RelativeLayout) findViewById(R.id.native_home_actionbar_upper);
        searchBoxContainer = (FrameLayout) findViewById(R.id.native_home_actionbar_searchbox_container);

        // 搜索框容器上下边距
        int marginTop = DpUtils.uePercentPx(0.09f);
        int marginBottom = DpUtils.uePercentPx(0.04f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchBoxContainer.getLayoutParams();
        // The same 0.09 top margin is added again to searchBoxTranslateY in onViewCreated, so the
        // two values must change together.
        layoutParams.setMargins(0, marginTop, 0, marginBottom);
        searchBox = findViewById(R.id.native_home_actionbar_searchbox);
        searchBox.setOnClickListener(this);
        qrCodeBtn = (ImageView) findViewById(R.id.native_home_actionbar_qrcode);
        qrCodeBtn.setOnClickListener(this);
        // These sizes override whatever the layout file declares, because they are set after
        // inflation.
        qrCodeBtn.getLayoutParams().width = DpUtils.uepx(38);
        qrCodeBtn.getLayoutParams().height = DpUtils.uepx(38);
        cityArea = findViewById(R.id.native_home_actionbar_city_area);
        cityArea.setOnClickListener(this);
        cityNameTv = (TextView) findViewById(R.id.native_home_actionbar_cityname_tv);
        notifyCenterBtn = findViewById(R.id.native_home_actionbar_notify_center);
        notifyCenterBtn.setOnClickListener(this);
        notifyCenterBtn.getLayoutParams().width = DpUtils.uepx(38);
        notifyCenterBtn.getLayoutParams().height = DpUtils.uepx(38);
        messageCountContainer = findViewById(R.id.native_home_title_count_container);
        switchBtn = findViewById(R.id.native_home_switch);
        switchBtn.setOnClickListener(this);
        switchBtn.getLayoutParams().width = DpUtils.uePercentPx(0.05f);
        switchBtn.getLayoutParams().height = DpUtils.uePercentPx(0.05f);
        int rightMargin = DpUtils.uePercentPx(0.05f);
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) switchBtn.getLayoutParams();
        rParams.setMargins(0, 0, rightMargin, 0);
        hotWordTv = (TextView) findViewById(R.id.native_home_actionbar_search_hotword);

        // 列表头部
        likeTitleHeight = getResources().getDimensionPixelOffset(R.dimen.home_like_title_height);
        likeListHeaderLayout = (LinearLayout) findViewById(R.id.home_like_list_header_layout);
        likeListHeader = (LikeListHeader) findViewById(R.id.home_actionbar_like_list_header);

    }

    @Override
    public void onDataLoaded() {
        // Returns without touching text or state when the model has no search word. Saving the old
        // text into lastHotWord first makes getHotWordTranslateX measure the new word instead of
        // trusting the stale laid-out width.
        HotWordBean hotWordBean = getPresenter().getModel().getBean();
        if (hotWordBean == null || hotWordBean.data == null || TextUtils.isEmpty(hotWordBean.data.searchWord)) {
            return;
        }
        lastHotWord = hotWordTv.getText().toString();
        hotWordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
        hotWordTv.setText(hotWordBean.data.searchWord);
        // The new word changes the hot-word width, so the cached offset must be dropped and the
        // last scroll re-applied.
        restartState();
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        if (bundle != null) {
            SavedStatusBundles savedStatusBundles = new SavedStatusBundles();
            // 0 means visible and 1 means GONE or INVISIBLE. restoreState maps 1 to GONE and
            // anything else to VISIBLE, so INVISIBLE comes back as GONE.
            savedStatusBundles.emptyDataCoverStatus = (emptyDataCover.getVisibility() == View.VISIBLE) ? 0 : 1;
            // May be null if no scroll message arrived; restoreState then skips the replay.
            savedStatusBundles.scrollData = lastScrollData;
            savedStatusBundles.searchBoxShrinkWidth = searchBoxShrinkWidth;

            bundle.putSerializable(getDataKey(), savedStatusBundles);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        if (bundle != null && bundle.containsKey(getDataKey())) {
            Serializable savedStatusObject = bundle.getSerializable(getDataKey());
            if (savedStatusObject != null) {
                SavedStatusBundles savedStatusBundles = (SavedStatusBundles) savedStatusObject;
                if (savedStatusBundles.emptyDataCoverStatus == 1) {
                    emptyDataCover.setVisibility(View.GONE);
                } else {
                    emptyDataCover.setVisibility(View.VISIBLE);
                }
                // Only positive widths are restored. The default -1 or a reset 0 leaves the field
                // to be remeasured lazily.
                if (savedStatusBundles.searchBoxShrinkWidth > 0) {
                    searchBoxShrinkWidth = savedStatusBundles.searchBoxShrinkWidth;
                }
                if (savedStatusBundles.scrollData != null) {
                    // Going through handleMessage stores the snapshot as lastScrollData and runs
                    // it through the current state, so the bar returns to its saved scroll
                    // appearance.
                    handleMessage(savedStatusBundles.scrollData);
                }
            }
        }
    }

    @Override
    public String getDataKey() {
        return "nativehome.actionbar.data";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The machine gets its first state before the Messenger registration below, so every
        // scroll message that arrives finds a state to handle it.
        stateMachine.changeState(new ScrollFadeOutState());

        Resources resources = getContext().getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Four percent of screen width, truncated: 1080 px gives 43.
        sideMargin = (int) (screenWidth * 0.04f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams();
        lp.leftMargin = sideMargin;
        lp.rightMargin = sideMargin;
        actionBarLayout.setLayoutParams(lp);
        // Height keeps a 45:360 ratio to screen width: 1080 px gives 135.
        cityAreaHeight = screenWidth * 45 / 360;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cityAreaBg.getLayoutParams();
        params.height = cityAreaHeight;
        params.leftMargin = sideMargin;
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.native_home_actionbar_bg_margin_right);
        cityAreaBg.setLayoutParams(params);
        actionBarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        // The background, city background and divider start fully transparent. animateShrink and
        // animateExpand fade cityAreaBg, and setLikeListVisible sets bgLine.
        actionBarBg.setAlpha(0);
        cityAreaBg.setAlpha(0);
        bgLine.setBackgroundColor(Color.parseColor("#000000"));
        bgLine.setAlpha(0);

        searchBoxShrunkHeight = (int) NativeHomeUtils.dpToPx(getContext(), 32.0f);
        // The upper layout height is the design height of 130 units minus the status bar, so
        // content below starts at the same place on any status bar size.
        int actionBarHeight = DpUtils.uepx(130) - UiUtil.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) upperLayout.getLayoutParams();
        linearLayoutParams.height = actionBarHeight;
        upperLayout.setLayoutParams(linearLayoutParams);
        searchBoxContainer.getLayoutParams().height = DpUtils.uepx(74);
        searchBoxHeight = DpUtils.uepx(74);
        // Upper-layout height plus the search box top margin and half the box height, minus half
        // the city area height. That is the vertical distance between the box's centre and the
        // city area's centre when both start at the same top.
        searchBoxTranslateY = actionBarHeight + searchBoxHeight / 2f - cityAreaHeight / 2f
                + DpUtils.uePercentPx(0.09f);

        // onDestroyView removes all three registrations with a single unregister call.
        Messenger.register(this, ActionBarMessageEvent.class);
        Messenger.register(this, ActionBarEmptyCoverMessageEvent.class);
        Messenger.register(this, ActionBarUpdateEvent.class);

    }

    @Override
    public void onDestroyView() {
        Messenger.unregister(this);
        if (likeListHeader != null) {
            likeListHeader.unregister();
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Any click on a registered view dismisses the tip first.
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        switch (v.getId()) {
            case R.id.native_home_actionbar_city_area_bg:
                // The city background acts as a button only after fading more than halfway in, so
                // the layer faded to 0 by animateExpand does not open city select.
                if (cityAreaBg.getAlpha() > 0.5f) {
                    TravelStatistics.logEventWithoutParams(R.string.native_travel_home_city_id, R.string.native_travel_home_city_text);
                    onCityClick();
                }
                break;
            case R.id.native_home_actionbar_qrcode:
                onQrCodeClick();
                break;
            case R.id.native_home_actionbar_city_area:
                TravelStatistics.logEventWithoutParams(R.string.native_travel_home_city_id, R.string.native_travel_home_city_text);
                onCityClick();
                break;
            case R.id.native_home_actionbar_notify_center:
                TravelStatistics.logEventWithoutParams(R.string.native_travel_home_message_id, R.string.native_travel_home_message_text);
                onMessageClick();
                break;
            case R.id.native_home_switch:
                onSwitchClick();
                // Records the user's choice of the standard home so the travel home is not treated
                // as last selected.
                BNApplication.getPreference().setLastTimeSelectedTravel(false);
                TravelStatistics.logEventWithoutParams(R.string.native_travel_home_head_to_standard_id, R.string.native_travel_home_head_to_standard_text);
                break;
            case R.id.native_home_actionbar_searchbox:
                TravelStatistics.logEventWithoutParams(R.string.native_travel_home_search_id, R.string.native_travel_home_search_text);
                onSearchClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Object message) {

        // Cover and scroll payloads are mutually exclusive branches, while the update payload is
        // checked on its own. Scroll snapshots are stored before reaching the state machine so
        // restartState and saveState can reuse them.
        if (message != null && message instanceof ActionBarEmptyCoverMessageEvent.NoticeData) {
            ActionBarEmptyCoverMessageEvent.NoticeData data = (ActionBarEmptyCoverMessageEvent.NoticeData) message;
            emptyDataCover.setVisibility(data.visible);
        } else if (message != null && message instanceof ActionBarMessageEvent.DataBean) {
            lastScrollData = (ActionBarMessageEvent.DataBean) message;
            stateMachine.handleMessage(message);
        }

        if (message != null && message instanceof ActionBarUpdateEvent.NoticeData) {
            // Values match View constants: 0 is VISIBLE and 8 is GONE. Any other value leaves the
            // button unchanged.
            if (((ActionBarUpdateEvent.NoticeData) message).switchBtnVisible == 0) {
                switchBtn.setVisibility(View.VISIBLE);
            } else if (((ActionBarUpdateEvent.NoticeData) message).switchBtnVisible == 8) {
                switchBtn.setVisibility(View.GONE);
            }

            // showTips 0 shows and 1 dismisses. The popup is created once, reused, and anchored
            // below switchBtn shifted 85dp left and 3dp down.
            if (((ActionBarUpdateEvent.NoticeData) message).showTips == 0) {
                if (tipPopup == null) {
                    tipPopup = new TravelSwitchTipPopup(getContext());
                }
                tipPopup.setTipText(R.string.travel_home_switch_to_standard_tip);
                tipPopup.showAsDropDown(switchBtn, -BDUtils.dip2px(getContext(), 85.0f), BDUtils.dip2px(getContext(), 3.0f));
            } else if (((ActionBarUpdateEvent.NoticeData) message).showTips == 1) {
                if (tipPopup != null) {
                    tipPopup.dismiss();
                }
            }
        }
    }

    /**
     * 猜你喜欢列表的顶部是否已滑到导航栏下方
     */
    public boolean isLikeListReached(ActionBarMessageEvent.DataBean messageEvent) {
        // True once the like list's top is at or above the bar's bottom edge. If the city area,
        // status bar and like title were 135, 72 and 100 px, that is homeLikeY at most 307.
        return (messageEvent.homeLikeY <=
                (cityAreaHeight + UiUtil.getStatusInParentHeightWithVersion(getContext()) + likeTitleHeight)) ? true : false;
    }


    /**
     * Showing the pinned header hides the divider, and hiding the header shows the divider at 0.3
     * alpha. The divider is therefore visible only while the header is hidden.
     */
    public void setLikeListVisible(boolean visible) {
        if (visible) {
            likeListHeaderLayout.setVisibility(View.VISIBLE);
            bgLine.setAlpha(0);
        } else {
            likeListHeaderLayout.setVisibility(View.GONE);
            bgLine.setAlpha(0.3f);
        }
    }

    /**
     * Before any scroll, only the cache is cleared. Otherwise the machine restarts from a fresh
     * ScrollFadeOutState and the last snapshot is replayed, so new text is laid out for the
     * current scroll position. searchBoxShrinkWidth is not reset here.
     */
    private void restartState() {
        hotWordTranslateCache = -1;
        if (lastScrollData != null) {
            stateMachine.changeState(new ScrollFadeOutState());
            handleMessage(lastScrollData);
        }
    }

    private float getSearchBarShrunkWidth() {
        if (searchBoxShrinkWidth > 0) {
            return searchBoxShrinkWidth;
        }
        // Screen width minus the laid-out city background, a 15dp gap and both side margins. For
        // example, 1080 - 300 - 45 - 86 = 649 at 3x density. If cityAreaBg is not yet laid out,
        // its width counts as 0, and that larger result stays cached until setCityName resets it.
        searchBoxShrinkWidth = screenWidth - cityAreaBg.getWidth()
                - UiUtil.dip2px(getContext(), 15.0f) - 2 * sideMargin;
        return searchBoxShrinkWidth;
    }

    private float getSearchBarExpandedWidth() {
        // Full width minus both side margins: 1080 - 2 × 43 = 994.
        return screenWidth - 2 * sideMargin;
    }

    private float getHotWordTranslateX() {
        if (hotWordTranslateCache < 0) {
            int width = hotWordTv.getWidth();
            // Measures unconstrained when the view has no width yet or its text changed since
            // lastHotWord, because getWidth still reflects the previous layout.
            if (width == 0 || !lastHotWord.equalsIgnoreCase(hotWordTv.getText().toString())) {
                int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                hotWordTv.measure(size, size);
                width = hotWordTv.getMeasuredWidth();
            }
            float distance = screenWidth / 2 - getSearchBarShrunkWidth() - sideMargin;
            // Half the screen minus the shrunk width and side margin, plus half the text width and
            // 15dp, using integer halves. For example, 540 - 649 - 43 + 100 + 45 = -7.
            hotWordTranslateCache = (int) (distance + width / 2 + UiUtil.dip2px(getContext(), 15.0f));
        }
        return hotWordTranslateCache;
    }

    private void onBeforeAnimate() {
    }

    public void animateShrink(final Runnable action) {
        onBeforeAnimate();
        final float shrinkWidth = getSearchBarShrunkWidth();
        float expandedWidth = getSearchBarExpandedWidth();
        // The box is scaled, not resized. Shifting it right by half the width difference keeps its
        // right edge fixed under the centre pivot. For example, 649/994 gives about 0.65 scale and
        // a 172.5 px shift.
        searchBox.animate().scaleX(shrinkWidth / expandedWidth).scaleY(searchBoxShrunkHeight / (float) searchBoxHeight)
                .translationX((expandedWidth - shrinkWidth) / 2)
                .setDuration(300).setListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // action runs only when the search box animation ends; the hot-word and city
                // animations have no callback.
                if (action != null) {
                    action.run();
                }
            }
        }).start();
        hotWordTv.animate().translationX(getHotWordTranslateX()).setDuration(300).start();
        cityAreaBg.animate().alpha(1).setDuration(300).start();
    }

    public void animateExpand(final Runnable action) {
        onBeforeAnimate();
        // Returns the box to identity scale and no shift, slides the hot word back and fades the
        // city background out. action runs after the box animation ends.
        searchBox.animate().scaleX(1).scaleY(1).translationX(0).setDuration(300)
                .setListener(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (action != null) {
                            action.run();
                        }
                    }
                }).start();
        hotWordTv.animate().translationX(0).setDuration(300).start();
        cityAreaBg.animate().alpha(0).setDuration(300).start();
    }
}
