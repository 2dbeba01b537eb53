package com.baidu.scenery.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.k;

import java.util.ArrayList;

@k(aZe = true)
public class VoiceRouteInfo extends SceneryData {

    /**
     * The JSON key "data" fills this list.
     */
    @JsonProperty("data")
    public ArrayList<VoiceRouteInfo$VoiceNode> voiceNodes;

}
