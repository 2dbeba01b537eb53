package com.alvatix.entity;

import java.io.Serializable;

/**
 * One step of a parcel's way: when and what.
 */
public class LogisticUnit implements Serializable {
	public String time;
	public String content;
}
