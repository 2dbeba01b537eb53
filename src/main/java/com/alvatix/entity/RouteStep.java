package com.alvatix.entity;

/**
 * One step of a route shown in the step list: its text (may hold HTML) and its kind
 * (2 walk, 3 start, 4 end, else the line type).
 */
public class RouteStep {
	public String text;
	public int type;
}
