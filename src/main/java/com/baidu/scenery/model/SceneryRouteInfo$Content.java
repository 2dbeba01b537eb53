package com.baidu.scenery.model;

import java.util.ArrayList;

public class SceneryRouteInfo$Content {

    /**
     * The field name matches the JSON key "routes".
     */
    public ArrayList<SceneryRouteInfo$Route> routes;
}
