package com.baidu.scenery.model;

import java.io.Serializable;
import java.util.List;

public class SceneryRouteInfo$Leg implements Serializable {

    public String uid;

    public String description;

    /**
     * The capital P matches the JSON key as written.
     */
    public String Priority;

    public String start_name;

    public String end_name;

    public List<Double> start_location;

    public List<Double> end_location;

    public double distance;

    public double duration;

    /**
     * This list is the input for SceneryRouteInfo.generateSpath.
     */
    public List<Double> spath;

    public String text;

    public String type;

    public String color;

    public String scene_ext;

    public String audio_url; // 音频信息

}
