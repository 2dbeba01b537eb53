/*
 * Abstract base for harvestable values that are tagged with the array type.
 */
package com.baidu.uaq.agent.android.harvest.type;

public abstract class ArrayValue extends BaseHarvestable {

    public ArrayValue() {
        super(Harvestable.Type.ARRAY);
    }

}
