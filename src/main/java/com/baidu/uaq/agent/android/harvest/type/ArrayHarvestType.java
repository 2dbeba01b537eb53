/*
 * Fixes the harvest type to ARRAY; the JSON string is the serialized form of whatever array the
 * subclass builds.
 */
package com.baidu.uaq.agent.android.harvest.type;

import org.json.JSONArray;

/**
 * A harvestable uploaded as a JSON array.
 */
public abstract class ArrayHarvestType extends BaseHarvestable {

    public ArrayHarvestType() {
        super(Type.ARRAY);
    }

    public abstract JSONArray toJsonArray();

    @Override
    public String toJsonString() {
        return toJsonArray().toString();
    }
}
