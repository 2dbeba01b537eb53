/*
 * Drives the home screen's action bar. It inflates a custom title with a city area, search bar, QR
 * button, voice button and message badge, and forwards each tap to titleListener as an action code
 * before opening the matching screen. Scroll offsets from the host reach onScrollChanged. Past 100
 * it animates the search bar to new left and right bounds and hides the city, QR and message
 * icons, and scrolling back undoes this, while the title background fades with the offset. The
 * current city is loaded on a worker thread in handleIntent and posted to TitleHandler, which
 * passes it to onCityChanged. initView must run before the scroll, city and badge code has views
 * to work on, and onDestroyView drops pending messages and stops running animations.
 */
package com.baidu.cyvoto.home.title;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.home.view.BasicTitleDialog;
import com.baidu.cyvoto.notifycenter.MessageCountManager;
import com.baidu.cyvoto.notifycenter.RedPointManager;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

public class ActionBarHomeTitle extends BaseHomeTitle {

    private BasicTitleDialog cityPopup;
    private ActionBar mActionBar;
    private RelativeLayout searchBar; // 主页的搜索条区域
    private LinearLayout cityArea; // 城市区域
    private RedPointManager mRedPointManager;
    private ImageView cityArrow; // 城市小箭头

    /**
     * Reached through a weak owner reference. It is set to null in onDestroyView, which stops
     * later posts from handleIntent's thread and the count listener.
     */
    private TitleHandler handler;
    /**
     * Holds the expanded bounds (start) and collapsed bounds (end) of the search bar. It stays
     * null until the first animation or applyAnimData call.
     */
    private AnimData animData;
    /**
     * These two flags record which animation last ran, so that onScrollChanged starts each
     * animation once per direction instead of on every scroll event.
     */
    private boolean animUp = false;
    private boolean animDown = false;
    private AppCompatActivity activity;

    private View notifyCenterIcon;
    private ImageView qrCodeView;
    private SearchInputReceiver searchReceiver;
    private TextView searchBarText;
    private TextView cityNameView;
    /**
     * The last name shown, kept so that initView can show it again on a freshly inflated view.
     */
    private String cityName;
    /**
     * The arrow's left margin from the layout, kept so that setCityName can restore it for short
     * names.
     */
    private int cityArrowMarginLeft = 0;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private TextView titleCount;
    private View titleCountContainer;

    private View voiceButton;
    private View overlayView;// 透明度

    private Drawable titleBackground;

    /**
     * Handles what 1000 by refreshing the badge count, and what 1001 by applying a City carried in
     * obj. In that message arg1 == 1 marks a refresh.
     */
    private static class TitleHandler extends WeakHandler<ActionBarHomeTitle> {
        protected TitleHandler(ActionBarHomeTitle titleWidget) {
            super(titleWidget);
        }

        @Override
        public void handleMessage(Message msg) {
            ActionBarHomeTitle titleWidget = getOwner();
            boolean isRefresh = false;
            if (null != titleWidget) {
                switch (msg.what) {
                    case 1000:
                        titleWidget.updateNotifyCount();
                        break;
                    case 1001:
                        if (null != msg.obj) {

                            City city = (City) msg.obj;
                            if (msg.arg1 == 1) {
                                isRefresh = true;
                            }

                            // A 1001 message is ignored until initView has found cityNameView, and
                            // also when the city has no cityName.
                            if (null != titleWidget.cityNameView && null != city && !TextUtils.isEmpty(city.cityName)) {
                                titleWidget.onCityChanged(city, isRefresh);
                            }
                        }
                        break;
                }

                super.handleMessage(msg);
            }

        }
    }

    @Override
    public void initView() {
        if (null != mActionBar) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            // A titleStyle of 1000 selects the red layout and red background. Any other value uses
            // the default ones.
            if(titleStyle == 1000) {
                mActionBar.setCustomView(R.layout.home_activity_red_title);
            } else {
                mActionBar.setCustomView(R.layout.home_activity_title);
            }
             // A popup that was open while the bar is rebuilt is dismissed here and shown again at
             // the end, anchored to the new QR view.
             boolean isActivity = false;
            if (cityPopup.isShowing()) {
                cityPopup.dismiss();
                isActivity = true;
            }

            View view = mActionBar.getCustomView();
            if (null != view) {
                cityArea = (LinearLayout) view.findViewById(R.id.select_city_area);
                adjustCityArea(cityArea);

                if(titleStyle == 1000) {
                    titleBackground = BNApplication.getInstance().getResources()
                            .getDrawable(R.drawable.home_common_red_title_bg);
                } else {
                    titleBackground = BNApplication.getInstance().getResources()
                            .getDrawable(R.drawable.home_common_title_bg);
                }
                mActionBar.setBackgroundDrawable(titleBackground);
                cityNameView = (TextView) view.findViewById(R.id.home_cityname_tv);
                cityArrow = (ImageView) view.findViewById(R.id.home_city_arrow);
                // The margin is read before setCityName runs, so it holds the layout default that
                // short names restore later.
                LinearLayout.LayoutParams cityAreaParams = (LinearLayout.LayoutParams) cityArrow.getLayoutParams();
                cityArrowMarginLeft =  cityAreaParams.leftMargin;
                if (!TextUtils.isEmpty(cityName)) {
                    setCityName(cityName);
                }
                // Starts the asynchronous city load for the activity's intent. The result arrives
                // later as a 1001 message.
                handleIntent(activity.getIntent(), activity, false);

                notifyCenterIcon = view.findViewById(R.id.notify_center_icon);
                titleCount = (TextView) view.findViewById(R.id.title_count);
                titleCountContainer = view.findViewById(R.id.title_count_container);
                notifyCenterIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mRedPointManager) {
                            mRedPointManager.saveClickMsgTime();
                        }

                        if (null != titleListener) {
                            titleListener.onTitleAction(1005);
                        }
                        // The click time is saved before recounting, so the red point manager can
                        // report no unread messages and the badge hides.
                        updateNotifyCount();

                        openNotifyCenter();
                    }
                });
                updateNotifyCount();
                qrCodeView = (ImageView) view.findViewById(R.id.home_qrcode_eventview);
                // Scan sends action 1003 and pay sends 1004. Every item, including unknown ids,
                // closes the popup.
                cityPopup.setItemClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.home_view_title_dialog_item_scan:
                                openScanner();
                                if (null != titleListener) {
                                    titleListener.onTitleAction(1003, null, null);
                                }

                                cityPopup.dismiss();
                                break;
                            case R.id.home_view_title_dialog_item_pay:
                                if (null != titleListener) {
                                    titleListener.onTitleAction(1004);
                                }
                                openQrCodePay();
                                cityPopup.dismiss();
                                break;
                            default:
                                cityPopup.dismiss();
                                break;
                        }
                    }
                });
                cityPopup.setTriangleOffset(getPopupXOffset());

                // When the pay code is off, a tap opens the scanner directly. When it is on, the
                // tap opens the popup with the scan and pay choices.
                qrCodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPayCodeEnabled()) {
                            openScanner();
                        } else {
                            cityPopup.show(qrCodeView);
                        }
                    }
                });
                searchBar = (RelativeLayout) view.findViewById(R.id.home_searchbar);
                searchBarText = (TextView) view.findViewById(R.id.home_searchbar_textview);
                String hotWord = BNApplication.getPreference().getHotWord();
                if (!TextUtils.isEmpty(hotWord)) {
                    searchBarText.setHint(hotWord);
                }
                final String defSearchDefaultHint = activity.getString(R.string.home_searchbar_default_hint);
                searchBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current hint, which may be the hot word set above or in setHotWord,
                        // goes to the listener together with the default hint string.
                        String hintString = searchBarText.getHint().toString();

                        if (null != titleListener) {
                            titleListener.onTitleAction(1001, hintString, defSearchDefaultHint);
                        }

                    }
                });

                cityArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != titleListener) {
                            titleListener.onTitleAction(1002);
                        }

                        openCitySelect();
                    }
                });

                voiceButton = view.findViewById(R.id.home_searchbar_voice);
                voiceButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != titleListener) {
                            titleListener.onTitleAction(1006);
                        }
                        openVoiceSearch();
                    }
                });
                if (VoiceFeatureConfig.isHomepageVoiceEnabled()) {
                    voiceButton.setVisibility(View.VISIBLE);
                } else {
                    voiceButton.setVisibility(View.GONE);
                }

                if(isActivity) {
                    cityPopup.show(qrCodeView);
                }

            }

        }
    }

    /**
     * Aligns the popup's triangle with the QR icon. The offset is the message container width plus
     * the QR icon's right margin, minus the title's right padding.
     */
    private int getPopupXOffset() {
        return getDimenPixels(R.dimen.home_comon_msg_container_width)
                + getDimenPixels(R.dimen.home_title_qr_icon_margin_right) - getDimenPixels(R.dimen.home_comon_title_padding_right);
    }

    /**
     * 设置城市name的显示
     *
     * @param visibility
     */
    public void setCityAreaVisibility(int visibility) {
        if (cityArea != null) {
            cityArea.setVisibility(visibility);
        }
    }

    private void openQrCodePay() {
        String qrcodePayComp = "cyvoto://component?compid=t10pay&comppage=qrcode&from=homepage";
        redirect(qrcodePayComp);
    }

    private void updateNotifyCount() {
        // The cached count is shown only when the user is logged in and the red point manager
        // reports unread messages. Otherwise 0 is passed, which hides the badge.
        int count = BNApplication.getInstance().accountService().isLogin()
                && (null != mRedPointManager && mRedPointManager.hasUnreadMessage()) ? MessageCountManager
                .getCachedCount() : 0;
        setTitleCount(count);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void applyAnimData(int scrollY, AnimData data) {
        scrollOffset = scrollY;
        if (null == searchBar || null == data) {
            return;
        }

        if (scrollY > 100) {
            animData = new AnimData();
            animData = data;
            boolean isAnimUp = animData.animUp;
            boolean isAnimDown = animData.animDown;
            animUp = isAnimUp;
            animDown = isAnimDown;
            setSearchBarChildrenVisibility(View.GONE);
            // setLeft and setRight move the bar directly, bypassing its layout params, so callers
            // run this again after changes that may lay the bar out.
            searchBar.setLeft(data.leftEndX);
            searchBar.setRight(data.rightEndX);

        }
    }

    @Override
    public void onResume() {
        setHotWord(BNApplication.getPreference().getHotWord());
    }

    public void setTitleCount(int count) {
        if (null != titleCountContainer) {
            // Zero or a negative count hides the whole badge container. A positive count is
            // written as text and shows it.
            if (count <= 0) {

                if (null != titleCountContainer) {
                    titleCountContainer.setVisibility(View.GONE);
                }
            } else {
                if (null != titleCount) {
                    titleCount.setText(String.valueOf(count));
                }
                if (null != titleCountContainer) {
                    titleCountContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 模拟搜索框向上滑动
    private void animateSearchBarHide() {
        if (null == searchBar) {
            return;
        }

        int beginX = getDimenPixels(R.dimen.home_comon_searchbar_large_margin_left);// margin
        int offsetX = getDimenPixels(R.dimen.home_comon_searchbar_large_margin_right);


        // The bounds are captured only once. The start is the bar's current left and right, and
        // the end is the large left margin and the screen width minus the large right margin.
        // Later hide and show animations reuse these values.
        if (null == animData) {
            animData = new AnimData();
            animData.leftStartX = searchBar.getLeft();
            animData.leftEndX = beginX;
            animData.rightStartX = searchBar.getRight();
            animData.rightEndX = Environment.screenWidth() - offsetX;
        }

        AnimBounds startP = new AnimBounds(animData.leftStartX, animData.rightStartX);
        AnimBounds endP = new AnimBounds(animData.leftEndX, animData.rightEndX);
        // Each frame interpolates both edges linearly between startP and endP through
        // BoundsEvaluator.
        hideAnimator = ValueAnimator.ofObject(new BoundsEvaluator(), startP, endP);
        final ValueAnimator finalAnimator = hideAnimator;
        hideAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimBounds BoundsAnimation = (AnimBounds) finalAnimator.getAnimatedValue();
                searchBar.setLeft((int) BoundsAnimation.left);
                searchBar.setRight((int) BoundsAnimation.right);
            }
        });
        hideAnimator.setDuration(300);
        hideAnimator.start();
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                // The city, QR and message icons are made invisible at start and again at end, so
                // the bar never overlaps them while it widens.
                setSearchBarChildrenVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setSearchBarChildrenVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }

    public class AnimBounds {
        public float left;
        public float right;

        AnimBounds(float left, float right) {
            this.left = left;
            this.right = right;
        }
    }

    public class BoundsEvaluator implements TypeEvaluator {
        /**
         * Interpolates each edge on its own. For example, with a left edge going from 200 to 40,
         * fraction 0.5 gives 200 + 0.5 × (40 − 200) = 120.
         */
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            AnimBounds startP = (AnimBounds) startValue;
            AnimBounds endP = (AnimBounds) endValue;
            float left = startP.left + (fraction * (endP.left - startP.left));
            float right = startP.right + (fraction * (endP.right - startP.right));
            return new AnimBounds(left, right);
        }
    }

    // 模拟搜索框向下滑动恢复
    private void animateSearchBarShow() {
        if (null == searchBar) {
            return;
        }

        int beginX = getDimenPixels(R.dimen.home_comon_searchbar_large_margin_left);// margin
        int offsetX = getDimenPixels(R.dimen.home_comon_searchbar_large_margin_right);


        if (null == animData) {
            animData = new AnimData();
            animData.leftStartX = searchBar.getLeft();
            animData.leftEndX = beginX;
            animData.rightStartX = searchBar.getRight();
            animData.rightEndX = Environment.screenWidth() - offsetX;
        }

        // Runs the hide path in reverse, from the collapsed bounds back to the captured start
        // bounds. If no hide has run yet, both come from the current layout.
        AnimBounds startP = new AnimBounds(animData.leftEndX, animData.rightEndX);
        AnimBounds endP = new AnimBounds(animData.leftStartX, animData.rightStartX);
        showAnimator = ValueAnimator.ofObject(new BoundsEvaluator(), startP, endP);
        final ValueAnimator finalAnimator = showAnimator;
        showAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimBounds BoundsAnimation = (AnimBounds) finalAnimator.getAnimatedValue();
                searchBar.setLeft((int) BoundsAnimation.left);
                searchBar.setRight((int) BoundsAnimation.right);
            }
        });
        showAnimator.setDuration(300);
        showAnimator.start();
        // The icons become visible as soon as the animation starts, and are set visible once more
        // when it ends.
        setSearchBarChildrenVisibility(View.VISIBLE);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setSearchBarChildrenVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }

    @Override
    public AnimData getAnimData() {
        // Copies the current direction flags into the shared data before returning it. The result
        // is null until the first animation or applyAnimData.
        if (animData != null) {
            animData.animDown = animDown;
            animData.animUp = animUp;
        }
        return animData;
    }

    public void openNotifyCenter() {
        if (null != activity) {
            UiUtil.redirect(activity, getNotifySchema());
        }
    }

    private String getNotifySchema() {

        String schema = BNApplication.getInstance().configService().getString("msgSchema", "cyvoto://categorynotify");

        // Uses the configured message schema, falling back to the default when the config returns
        // an empty string.
        return !TextUtils.isEmpty(schema) ? schema : "cyvoto://categorynotify";

    }

    public void openVoiceSearch() {
        SearchNavigator.launchSearchByCategory(activity, null, null, null, "1", null);
    }

    /**
     * 高密度屏幕下按屏幕宽度调整城市区域的宽度
     */
    private void adjustCityArea(LinearLayout cityArea) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Applies only at a density of 3.0 or more. There the city area gets a fifth of the screen
        // width minus the left padding and search bar margin. For example, a width of 1080 gives
        // 216 minus that padding.
        if (displayMetrics.density >= 3.0) {
            int screenWidth = Environment.screenWidth();

            int padding = getDimenPixels(R.dimen.home_comon_title_padding_left)
                    + getDimenPixels(R.dimen.home_searchbar_margin);

            int width = screenWidth / 5 - padding;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cityArea.getLayoutParams();

            params.width = width;
            cityArea.setLayoutParams(params);
            cityArea.setGravity(Gravity.CENTER);
        }

    }

    public ActionBarHomeTitle(AppCompatActivity activity) {
        mActionBar = activity.getSupportActionBar();
        this.activity = activity;

        // The popup, handler and red point manager are created here, so initView can use cityPopup
        // without a null check.
        cityPopup = new BasicTitleDialog(this.activity);
        handler = new TitleHandler(this);
        mRedPointManager = new RedPointManager(activity);
    }

    private void redirect(String schema) {
        UiUtil.redirect(activity, schema);
    }

    /**
     * -1 marks that no scroll has been seen yet, so the first callback can never collapse the bar.
     */
    private int lastScrollOffset = -1;
    /**
     * -10000 marks that no scroll offset exists yet. onCityChanged and setHotWord skip re-applying
     * the collapsed state while it holds.
     */
    private int scrollOffset = -10000;

    @Override
    public void onScrollChanged(int scrollY) {
        scrollOffset = scrollY;
        // Scrolling up to 100 or less triggers the restore, and scrolling down to 100 or more
        // triggers the collapse. For example, going from 80 to 120 collapses the bar, and then
        // going from 120 to 90 restores it. At exactly 100 while scrolling back, the restore
        // branch wins because it is checked first.
        if (scrollY <= 100 && lastScrollOffset > scrollY && !animDown) {
            animDown = true;
            animUp = false;
            // 滚动高度小于或等于参考值且在往回滚动，还原搜索框
            animateSearchBarShow();
        } else if (scrollY >= 100 && lastScrollOffset < scrollY && !animUp && lastScrollOffset != -1) {
            // 滚动高度大于或等于参考值且继续滚动，收起搜索框；首次回调不执行
            animUp = true;
            animDown = false;
            animateSearchBarHide();
        }
        lastScrollOffset = scrollY;
        if (titleBackground != null) {
            // The same shared drawable instance is set again after its alpha changes, so the
            // action bar picks up the new transparency.
            titleBackground.setAlpha(calcAlpha(scrollY));
            mActionBar.setBackgroundDrawable(titleBackground);
        }
        // 背景透明度
        if (overlayView != null) {
            overlayView.setBackgroundColor(Color.argb(calcAlpha(scrollY), 255, 57, 87));
        }

    }

    /**
     * Needs initView to have run, because the three views are used without null checks.
     */
    private void setSearchBarChildrenVisibility(int visibility) {
        notifyCenterIcon.setVisibility(visibility);
        qrCodeView.setVisibility(visibility);
        cityArea.setVisibility(visibility);

    }

    private int getDimenPixels(int dimenId) {
        return (int) BNApplication.getInstance().getResources().getDimension(dimenId);
    }

    // 透明度限制在 204 到 255 之间
    private int calcAlpha(int offset) {
        // The alpha is 255 at an offset of 100 or below, and drops by 51 for every 100 pixels past
        // that, down to a floor of 204. For example, 150 gives 255 − 2550/100 = 230, 200 gives
        // 204, and 0 gives 306, which is clamped to 255.
        int calc = 255 - (offset - 100) * 51 / 100;
        return calc >= 204 ? calc > 255 ? 255 : calc : 204;
    }

    public void onCityChanged(City city, boolean refreshActivity) {
        // The city is rejected when it is null, when it is non-virtual (virtual == 0) with no
        // shortName, or when it is virtual (virtual == 1) with no cityName.
        if (null == city || (TextUtils.isEmpty(city.shortName) && city.virtual == 0)
                || (TextUtils.isEmpty(city.cityName) && city.virtual == 1)) {
            return;
        }
        AnimData data = getAnimData();
        // A stored district name takes precedence over the city's short name whenever it is
        // non-empty.
        String name = BNApplication.getPreference().getDistrictName();
        // For the same city, the district name is shown and the collapsed state re-applied. A
        // refresh ends there, while a non-refresh also falls back to shortName and stores the
        // city. A different or first city takes the else branch.
        if (this.city != null && city.shortName.equals(this.city.shortName)) {
            setCityName(name);
            if (-10000 != scrollOffset) {
                applyAnimData(scrollOffset, data);
            }
            if (refreshActivity) {
                return;
            } else {
                if (!ValueUtil.isEmpty(name)) {
                    setCityName(name);
                } else {
                    setCityName(city.shortName);
                }
                if (-10000 != scrollOffset) {
                    applyAnimData(scrollOffset, data);
                }
                this.city = city;
            }
        } else {
            if (!ValueUtil.isEmpty(name)) {
                setCityName(name);
            } else {
                setCityName(city.shortName);
            }
            if (-10000 != scrollOffset) {
                applyAnimData(scrollOffset, data);
            }
            this.city = city;
        }
    }

    private void setCityName(String name) {
        if (cityNameView == null || TextUtils.isEmpty(name)) {
            return;
        }
        cityName = name;
        // Names longer than 3 characters are cut to their first two characters plus an ellipsis,
        // so "ABCD" shows as "AB…" and "ABC" stays whole. Names longer than 2 characters get the
        // smaller arrow margin.
        String citynameAfterPaser = name.length() > 3 ? name.substring(0, 2) + "…" : name;
        cityNameView.setText(citynameAfterPaser);

        LinearLayout.LayoutParams cityAreaParams = (LinearLayout.LayoutParams) cityArrow.getLayoutParams();
        if (name.length() > 2 && cityArrow != null) {
            int margin = getDimenPixels(R.dimen.home_city_drawable_padding_small);
            cityAreaParams.leftMargin = margin;
            cityArrow.setLayoutParams(cityAreaParams);
        } else {
            cityAreaParams.leftMargin = cityArrowMarginLeft;
            cityArrow.setLayoutParams(cityAreaParams);
        }
    }

    /**
     * The last city applied by onCityChanged. It is compared by shortName to tell a refresh of the
     * same city from a change.
     */
    City city;

    public void openCitySelect() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://cityselect?from=home"));
        activity.startActivity(intent);
    }

    @Override
    public void handleIntent(final Intent intent, final Context context, final boolean refreshActivity) {

        // The repository and preference are read on a new thread, and the result is handed back
        // through the handler as message 1001 with arg1 set to 1 for a refresh.
        Thread t = new Thread() {
            @Override
            public void run() {
                City city = CityRepository.getCurrentCityOrDefault(context);
                String name = BNApplication.getPreference().getDistrictName();
                // A local copy is taken so that the handler checked for null is the same one used
                // to send, even if onDestroyView clears the field meanwhile.
                TitleHandler localHandler = handler;
                // The message is still sent when only the district name exists and the city is
                // null. handleMessage then ignores it, because obj is null.
                if ((name == null && city == null) || localHandler == null) {
                    return;
                }

                Message msg = localHandler.obtainMessage();
                msg.what = 1001;
                msg.obj = city;
                msg.arg1 = refreshActivity == true ? 1 : 0;
                localHandler.sendMessage(msg);
            }
        };
        t.start();

    }

    @Override
    public void registerReceiver() {
        if (null != activity) {
            searchReceiver = new SearchInputReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alvatix.broadcast.SEARCH_INPUT_FINISH");
            activity.registerReceiver(searchReceiver, filter);
        }
    }

    @Override
    public void unregisterReceiver() {
        // The exception is caught because Android throws IllegalArgumentException when the
        // receiver was never registered.
        try {
            if (null != activity) {
                activity.unregisterReceiver(searchReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroyView() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Each animator is cancelled and ended, then dropped, so no further frames move the search
        // bar after the view is gone.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.end();
            hideAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.end();
            showAnimator = null;
        }
    }

    class SearchInputReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alvatix.broadcast.SEARCH_INPUT_FINISH")) {
                // The hint is reloaded from the stored hot word only when the broadcast carries
                // isFinish = true.
                boolean isFinish = Boolean.valueOf(intent.getExtras().getBoolean("isFinish"));
                if (isFinish) {
                    setHotWord(BNApplication.getPreference().getHotWord());
                }
            }

        }
    }

    public void setHotWord(String hotword) {
        if (searchBarText == null || TextUtils.isEmpty(hotword)) {
            return;
        }
        // The animation data is read before the hint changes. If the page has scrolled, the
        // collapsed bounds are then applied again.
        AnimData data = getAnimData();
        searchBarText.setHint(hotword);
        if (-10000 != scrollOffset) {
            applyAnimData(scrollOffset, data);
        }
    }

    private void openScanner() {
        String scanSchema = "cyvoto://scanner";

        redirect(scanSchema);
    }

    private boolean isPayCodeEnabled() {

        boolean isEnabled = false;

        int enableCode = 0;

        try {

            // Only a configured value of exactly 1 turns the pay code on. A missing key or any
            // exception while reading it leaves 0, which means disabled.
            enableCode = BNApplication.getInstance().configService().getInt("payCodeComponent", 0);

        } catch (Exception e) {

        }

        if (1 == enableCode) {
            isEnabled = true;
        }

        return isEnabled;
    }

    @Override
    public void registerNotify() {
        MessageCountManager.registerCountListener(searchFinishListener);
    }

    @Override
    public void unregisterNotify() {
        MessageCountManager.unregisterCountListener(searchFinishListener);
    }

    /**
     * Each count result is forwarded to the handler as message 1000, which refreshes the badge.
     * registerNotify and unregisterNotify must be called as a pair.
     */
    private SourceAccess.ResultCallback searchFinishListener = new SourceAccess.ResultCallback() {
        @Override
        public void onResult2(Object receiver, int serviceId, Object obj, Object userData) {
            MessageCountManager.sendHandlerMessage(handler, 1000, obj);
        }
    };

    /**
     * In onScrollChanged this view gets a fixed colour whose alpha follows calcAlpha.
     */
    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }
}
