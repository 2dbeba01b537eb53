package com.baidu.scenery.model;

import java.io.Serializable;

public class VoiceRouteInfo$VoiceNode implements Serializable {

    public String uid;

    public String name;

    public String description;

    public String image_url;

    /**
     * Field names other than the point fields are taken as JSON keys exactly as written.
     */
    public VoiceRouteInfo$Point point;

    public int priority;
}
