package com.alvatix.entity;

import java.io.Serializable;

/**
 * A bus or subway line that stops near a branch.
 */
public class BusLine implements Serializable {
	/** Line names, "|" between them. */
	public String lineNames;
	/** Station names, "|" between them. */
	public String stationNames;
	public int minutes;
}
