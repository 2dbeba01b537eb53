/*
 * Jackson model of the scene map response. The top-level "data" array fills items, and each item
 * is a named group with an icon, a show flag and content entries. Unknown JSON fields are ignored.
 */
package com.baidu.scenery.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SceneryMapInfo extends SceneryData {

    @JsonProperty("data")
    public ArrayList<Item> items;

    public static class Item implements Serializable {

        public ArrayList<Content> content;

        public String name;

        public String icon;

        public int show;

    }

    public static class Content implements Serializable {

        public String uid;

        public String name;

        public List<Double> point;

        public String image_url;

        public String tag;

    }
}
