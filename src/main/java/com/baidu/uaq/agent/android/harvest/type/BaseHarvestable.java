package com.baidu.uaq.agent.android.harvest.type;

/**
 * A harvestable of a fixed JSON type.
 */
public abstract class BaseHarvestable implements Harvestable {
    private final Type type;

    public BaseHarvestable(Type type) {
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }
}
