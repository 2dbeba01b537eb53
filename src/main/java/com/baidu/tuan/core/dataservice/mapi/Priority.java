package com.baidu.tuan.core.dataservice.mapi;

/**
 * Task queue priority of a request; a higher value is more urgent.
 */
public enum Priority {
    IDLE(0), LOW(1), MEDIUM(2), HIGH(3), URGENT(4);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public boolean higherThan(Priority other) {
        return value > other.value;
    }

    public boolean lowerThan(Priority other) {
        return value < other.value;
    }
}
