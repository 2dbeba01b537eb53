package com.baidu.scenery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VoiceRouteInfo$Point {

    /**
     * The JSON keys point_x and point_y fill longitude and latitude.
     */
    @JsonProperty("point_x")
    public double longitude;

    @JsonProperty("point_y")
    public double latitude;
}
