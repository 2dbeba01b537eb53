package com.alvatix.entity;

/**
 * The launch ad: its image url and the time window (ms) in which the launcher shows it.
 */
public class AdInfo {
	public String url;
	public long startTime;
	public long endTime;
}
