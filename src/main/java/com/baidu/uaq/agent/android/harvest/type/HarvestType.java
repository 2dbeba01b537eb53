/*
 * Fixes the harvest type to OBJECT; the JSON string is the serialized form of the object each
 * subclass builds.
 */
package com.baidu.uaq.agent.android.harvest.type;

import org.json.JSONObject;

/**
 * A harvestable uploaded as a JSON object.
 */
public abstract class HarvestType extends BaseHarvestable {

    public HarvestType() {
        super(Type.OBJECT);
    }

    public abstract JSONObject toJsonObject();

    @Override
    public String toJsonString() {
        return toJsonObject().toString();
    }
}
