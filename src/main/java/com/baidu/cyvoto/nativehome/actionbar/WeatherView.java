package com.baidu.cyvoto.nativehome.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bainuo.nativehome.homecommunity.widget.CommunityWeatherView;

/**
 * The weather of the home action bar: the community's weather view (temperature, text and air
 * quality cross-faded, width animated to the content) with the home bar's calls.
 */
public class WeatherView extends CommunityWeatherView {

    /** Called when a cross-fade of one value has ended. */
    public interface AnimationEndListener {
        void onEnd();
    }

    public WeatherView(Context context) {
        super(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows weather (hides the view for null); it stays invisible while the search box is
     * expanded. widthChanged runs once the width has reached its new value.
     */
    public void updateWeather(WeatherBean weather, boolean animated, boolean searchBoxExpanded,
                              Runnable widthChanged) {
        if (weather != null) {
            setVisibility(searchBoxExpanded ? View.INVISIBLE : View.VISIBLE);
        }
        updateWeather(weather, animated);
        if (widthChanged != null) {
            postDelayed(widthChanged, animated ? 300L : 0L);
        }
    }

    @Override
    public WeatherBean getCurrentData() {
        return (WeatherBean) super.getCurrentData();
    }
}
