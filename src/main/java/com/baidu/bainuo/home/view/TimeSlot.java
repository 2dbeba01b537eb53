package com.baidu.bainuo.home.view;

/** One period of the countdown: its title ("begins in", "ends in") and [startTime, endTime) in ms. */
public class TimeSlot {
    public final String title;
    public final long startTime;
    public final long endTime;

    public TimeSlot(String title, long startTime, long endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
