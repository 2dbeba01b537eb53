package com.baidu.scenery.model;

public class SceneryRouteInfo$Result {

    /**
     * The field names match the JSON keys "error" and "total".
     */
    public int error;

    public int total;
}
