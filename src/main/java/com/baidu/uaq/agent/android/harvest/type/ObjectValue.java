/*
 * Abstract base for harvestable values that are tagged with the object type.
 */
package com.baidu.uaq.agent.android.harvest.type;

public abstract class ObjectValue extends BaseHarvestable {

    public ObjectValue() {
        super(Harvestable.Type.OBJECT);
    }
}
