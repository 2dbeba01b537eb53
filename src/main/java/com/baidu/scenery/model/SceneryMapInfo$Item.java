package com.baidu.scenery.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneryMapInfo$Item implements Serializable {

    /**
     * Field names are taken as JSON keys exactly as written.
     */
    public ArrayList<SceneryMapInfo$Content> content;

    public String name;

    public String icon;

    public int show;

}
