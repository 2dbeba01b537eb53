/*
 * Holds the current weather and air reading together with its link. Two models are equal when
 * temperature, description, PM2.5 and air quality match; currentTime and schema are ignored, and
 * hashCode mixes the same four fields, so equal models hash alike.
 */
package com.baidu.cyvoto.nativehome.homecommunity.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.actionbar.WeatherBean;

import java.io.Serializable;

/**
 * 天气条件
 * 
 * 
 */
public class WeatherModel implements KeepAttr, Serializable {
    public String currentTemp;
    public String currentDesc;
    public String currentTime;
    public int pm25;
    public String airquality;
    public String schema;

    /**
     * Reference equality returns true, a null or a non-WeatherModel returns false, and otherwise
     * the four fields are compared in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof WeatherModel))
            return false;

        if (this == obj)
            return true;

        WeatherModel other = (WeatherModel) obj;
        if (!ValueUtil.equals(currentTemp, other.currentTemp))
            return false;
        if (!ValueUtil.equals(currentDesc, other.currentDesc))
            return false;
        if (pm25 != other.pm25)
            return false;
        return ValueUtil.equals(airquality, other.airquality);

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies by 31 and adds the next field's hash, with a null string counted as
        // 0.
        result = prime * result + ((currentTemp == null) ? 0 : currentTemp.hashCode());
        result = prime * result + ((currentDesc == null) ? 0 : currentDesc.hashCode());
        result = prime * result + pm25;
        result = prime * result + ((airquality == null) ? 0 : airquality.hashCode());
        return result;
    }

}
