package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 天气更新: the home page posts the weather of a fresh home answer to the action bar.
 */
public class ActionBarWeatherEvent extends Messenger.MessageEvent<ActionBarWeatherEvent.WeatherData> {

    public ActionBarWeatherEvent(WeatherData data) {
        super(data);
    }

    public static class WeatherData implements Serializable {
        /** null when the answer carries no weather; the action bar then hides it. */
        public WeatherBean weather;

        public WeatherData(WeatherBean weather) {
            this.weather = weather;
        }
    }
}
