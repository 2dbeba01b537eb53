/*
 * Carries one battery snapshot (level, status and voltage) and converts it to and from JSON with
 * Gson, so the three public field names become the JSON keys. BatteryReceiver fills and saves one,
 * and DeviceUtil.getBatteryInfo reads it back through fromJson.
 */
package com.baidu.cyvoto.component.env;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import com.google.gson.Gson;

public class BatteryInfo implements KeepAttr {
    public int batteryLevel;
    public int batteryStatus;
    public int batteryVoltage;

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for null text or any parse failure. Gson also yields null for an empty string,
     * which is what is read when nothing was saved.
     */
    public static BatteryInfo fromJson(String text) {
        try {
            if (text == null){
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(text, BatteryInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
