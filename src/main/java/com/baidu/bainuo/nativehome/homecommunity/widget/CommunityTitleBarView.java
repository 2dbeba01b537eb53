/*
 * A collapsible title bar whose layout is interpolated from a scroll progress between 0 and
 * maxScroll. At 0 the title sits right of the weather view, and the search box lies one row lower,
 * spanning the width inside the margins. As progress grows, the title slides left and the search
 * box rises and narrows beside it. The weather, add and switch icons fade out, while the status
 * bar placeholder and gradient background fade in. Measured widths of the weather and title views
 * feed this math, so whenever they change the current progress is re-applied; clicks go to a
 * single TitleBarListener.
 */
package com.baidu.bainuo.nativehome.homecommunity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.home.view.StatusBarView;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.nativehome.homecommunity.model.WeatherModel;
import com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview.ScrollUtils;
import com.alvatix.R;

public class CommunityTitleBarView extends RelativeLayout {
    private View switchView;
    private CommunityWeatherView weatherView;
    private TextView titleView;
    private ImageView addView;
    private View gradientBg;
    private TitleBarListener listener;
    private FrameLayout searchView;
    /**
     * Vertical offset of the search box at progress 0; it shrinks linearly to 0 at maxScroll.
     */
    private int searchOffsetY = DpUtils.dp(41);
    /**
     * Fixed part of the gradient background height, added to the search offset and bgPaddingY.
     */
    private int bgExtraHeight = DpUtils.dp(34);
    private CommunityModel communityData;
    private WeatherModel weatherData;
    private StatusBarView statusBarPlaceholder;
    // dynamic var
    private int weatherWidth = DpUtils.dp(75);
    private int titleWidth = DpUtils.dp(125);
    private int titleTopOffset = DpUtils.dp(6);
    private int margin = DpUtils.dp(12);
    private int bgPaddingY = DpUtils.dp(8);
    /**
     * Display width in pixels, read once in init; the search box width is derived from it.
     */
    private int screenWidth;

    public CommunityTitleBarView(Context context) {
        this(context, null);
    }

    public CommunityTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with this view as parent, so the returned root is this view and the lookups
        // below search its new children.
        View root = inflater.inflate(R.layout.view_community_title_bar, this);


        switchView = root.findViewById(R.id.native_home_community_switch);
        weatherView = (CommunityWeatherView) root.findViewById(R.id.community_title_weather);
        titleView = (TextView) root.findViewById(R.id.community_title);
        addView = (ImageView) root.findViewById(R.id.community_add);
        statusBarPlaceholder = (StatusBarView) root.findViewById(R.id.native_home_community_outer_statusbar_placeholder);
        gradientBg = root.findViewById(R.id.gradiet_bg);

        searchView = (FrameLayout) root.findViewById(R.id.community_title_search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSearchClick(view);
                }
            }
        });

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSwitchClick();
                }
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddClick(addView);
                }
            }
        });

        weatherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weather clicks are dropped until weather data has been set, so the listener only
                // receives non-null data.
                if (listener != null && weatherData != null) {
                    listener.onWeatherClick(weatherData);
                }
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTitleClick(view);
                }
            }
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // post runs after the views are laid out, so measured widths are available; a zero width
        // keeps the dp default.
        weatherView.post(new Runnable() {
            @Override
            public void run() {
                if (weatherView.getMeasuredWidth() != 0) {
                    weatherWidth = weatherView.getMeasuredWidth();
                }
            }
        });

        titleView.post(new Runnable() {
            @Override
            public void run() {
                if (titleView.getMeasuredWidth() != 0) {
                    titleWidth = titleView.getMeasuredWidth();
                }
            }
        });

        searchView.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTranslationY(searchView, searchOffsetY);
            }
        });
        // Posted after the weather width runnable, so it uses the measured width; with the search
        // offset above, this reproduces the progress-0 layout.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTranslationX(titleView, weatherWidth + margin);
            }
        });

    }

    public void setWeatherData(WeatherModel weather) {
        weatherData = weather;
        // Non-animated update; the weather view's content width changes, so its width is measured
        // again after layout.
        weatherView.updateWeather(weather, false);
        weatherView.post(new Runnable() {
            @Override
            public void run() {
                if (weatherView.getMeasuredWidth() > 0) {
                    weatherWidth = weatherView.getMeasuredWidth();
                    // The weather width feeds the title offset, so the current progress is
                    // re-applied with the new width.
                    applyScrollProgress(scrollProgress);
                }
            }
        });
    }

    /**
     * Progress, in pixels, at which the bar is fully collapsed.
     */
    private int maxScroll = DpUtils.dp(90);
    private int scrollProgress = 0;
    /**
     * Progress over which the weather, add and switch icons fade out.
     */
    private int fadeThreshold = DpUtils.dp(20);

    /**
     * Values above maxScroll are clamped; an unchanged value skips the relayout, which is why
     * width changes call applyScrollProgress directly.
     */
    public void setScrollProgress(int progress) {
        if (progress > maxScroll) {
            progress = maxScroll;
        }
        if (scrollProgress != progress) {
            scrollProgress = progress;
            applyScrollProgress(progress);
        }
    }

    /**
     * Linear interpolation by f = (maxScroll - progress) / maxScroll, which is 1 at progress 0 and
     * 0 at maxScroll. At progress = maxScroll / 2, for example, the title is shifted weatherWidth
     * / 2 + margin, the search box sits searchOffsetY / 2 lower, and the title text size is 19.
     */
    public void applyScrollProgress(int progress) {
        // title trans
        int translationX = (int) ((float) (weatherWidth * (maxScroll - progress)) / (float) maxScroll +
        margin);
        ViewHelper.setTranslationX(titleView, translationX);

        // editearch trans
        int translationY = (int) ((float) (searchOffsetY * (maxScroll - progress)) / (float) maxScroll);
        ViewHelper.setTranslationY(searchView, translationY);

        // editsearch width
        int initSearWidth = screenWidth - margin * 2 - titleWidth;
        // At progress 0 this gives screenWidth - 2 * margin; at maxScroll it gives initSearWidth.
        int newSearchWidth = (int) ((float) ((screenWidth - margin * 2 - initSearWidth) *
                                             (maxScroll - progress)) /
                                    (float) maxScroll +
                                    initSearWidth);
        ViewGroup.LayoutParams layoutParams = searchView.getLayoutParams();
        layoutParams.width = newSearchWidth;
        searchView.setLayoutParams(layoutParams);

        // set status bar alpha
        float baralpha = ScrollUtils.clamp((maxScroll - progress) / (float) maxScroll, 0f, 1f);
        ViewHelper.setAlpha(statusBarPlaceholder, 1f - baralpha);

        // 天气icon alpha
        float alpha = ScrollUtils.clamp((fadeThreshold - progress) / (float) fadeThreshold, 0f, 1f);
        ViewHelper.setAlpha(weatherView, alpha);

        ViewHelper.setAlpha(addView, alpha);
        ViewHelper.setAlpha(switchView, alpha);

        // gradient bg height
        ViewGroup.LayoutParams layoutParams1 = gradientBg.getLayoutParams();
        // Background height follows the search box offset, from searchOffsetY + 42 dp down to 42
        // dp.
        layoutParams1.height = translationY + bgExtraHeight + bgPaddingY;
        gradientBg.setLayoutParams(layoutParams1);
        ViewHelper.setAlpha(gradientBg, 1f - baralpha);

        //title text size
        float textSize = 18 + (float) ((maxScroll - progress) * 2) / maxScroll;
        titleView.setTextSize(textSize);
    }

    public interface TitleBarListener {
        void onSwitchClick();

        void onAddClick(View addView);

        void onSearchClick(View searchView);

        void onTitleClick(View title);

        void onWeatherClick(WeatherModel weather);
    }

    public void setCommunityTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * A null model or empty name keeps the previous title text; otherwise the new text's width is
     * measured after layout and the progress re-applied.
     */
    public void setCommunityData(CommunityModel community) {
        communityData = community;
        if (community != null && !TextUtils.isEmpty(community.name)) {
            titleView.setText(community.name);
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    if (titleView.getMeasuredWidth() > 0) {
                        titleWidth = titleView.getMeasuredWidth();
                        applyScrollProgress(scrollProgress);
                    }
                }
            });
        }
    }


}
