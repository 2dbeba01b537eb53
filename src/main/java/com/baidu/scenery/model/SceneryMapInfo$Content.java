package com.baidu.scenery.model;

import java.io.Serializable;
import java.util.List;

public class SceneryMapInfo$Content implements Serializable {

    public String uid;

    public String name;

    /**
     * Field names are taken as JSON keys exactly as written.
     */
    public List<Double> point;

    public String image_url;

    public String tag;

}
