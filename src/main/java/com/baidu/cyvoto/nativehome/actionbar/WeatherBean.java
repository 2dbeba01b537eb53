package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.homecommunity.model.WeatherModel;

/**
 * 天气 of the home action bar: the community home's WeatherModel (current temperature, text, pm2.5,
 * air quality and the page it opens) under the name the home page uses.
 */
public class WeatherBean extends WeatherModel {
}
