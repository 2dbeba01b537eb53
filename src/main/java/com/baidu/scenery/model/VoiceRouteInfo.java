/*
 * Jackson model of the audio guide response. "data" fills voiceNodes, and each node has a uid,
 * name, description, image URL, position and priority. Unknown JSON fields are ignored.
 */
package com.baidu.scenery.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceRouteInfo extends SceneryData {

    @JsonProperty("data")
    public ArrayList<VoiceNode> voiceNodes;

    /**
     * Holds the coordinates exactly as the server sends them, and nothing here converts them.
     */
    public static class Point implements Serializable {

        @JsonProperty("point_x")
        public double longitude;

        @JsonProperty("point_y")
        public double latitude;
    }

    public static class VoiceNode implements Serializable {

        public String uid;

        public String name;

        public String description;

        public String image_url;

        public Point point;

        public int priority;
    }
}
