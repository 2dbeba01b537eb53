/*
 * Collects the events of one upload together with device and app fields that are sent once for all
 * of them. It turns them into the JSON object that DefaultStatisticsService posts as the data
 * parameter.
 */
package com.baidu.tuan.core.statisticsservice.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events sent in one upload, with the device and app they come from.
 */
public class StatDataSuite {
    public String terminal;
    public String sw;
    public String sh;
    public String sdpi;
    public String device;
    public String channel;
    public String log_version;
    public String app_version;
    public String appname;
    public String os;
    /**
     * Starts empty, so a suite gives an empty "data" array until events are added;
     * StatisticsCacheHelper fills it when reading the pending file.
     */
    public List<StatData> data = new ArrayList<>();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("terminal", terminal);
        json.put("sw", sw);
        json.put("sh", sh);
        json.put("sdpi", sdpi);
        json.put("device", device);
        json.put("channel", channel);
        json.put("log_version", log_version);
        json.put("app_version", app_version);
        json.put("appname", appname);
        json.put("os", os);
        JSONArray list = new JSONArray();
        // Each event's toJson can throw, and one failing event fails the whole suite.
        for (StatData stat : data) {
            list.put(stat.toJson());
        }
        json.put("data", list);
        return json;
    }
}
