package com.baidu.scenery.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneryRouteInfo$Route implements Serializable {

    public List<String> tags;

    public String route_ext;

    /**
     * Field names are taken as JSON keys exactly as written.
     */
    public ArrayList<SceneryRouteInfo$Leg> legs;

}
