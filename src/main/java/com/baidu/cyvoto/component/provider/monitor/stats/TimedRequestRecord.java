/*
 * Adds the start time and the elapsed wait, in milliseconds, to a request record.
 */
package com.baidu.cyvoto.component.provider.monitor.stats;

/**
 * @file TimedRequestRecord
 */
public class TimedRequestRecord extends RequestRecord {
    public long start;
    public long wait;
}
