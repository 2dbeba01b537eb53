package com.baidu.uaq.agent.android.harvest.type;

/**
 * Something the agent uploads with a harvest, as JSON of its type.
 */
public interface Harvestable {

    enum Type {
        OBJECT, ARRAY, VALUE
    }

    Type getType();

    String toJsonString();
}
