/*
 * Pairs a ResourceRequest subtype with a long timestamp, in two public mutable fields.
 */
package com.baidu.cyvoto.component.service.resources;

public class TimestampedValue<T extends ResourceRequest> {
    public T value;
    public long timestamp;

    public TimestampedValue(T value, long timestamp) {
        super();
        this.value = value;
        this.timestamp = timestamp;
    }
}
