package com.alvatix.entity;

import java.io.Serializable;

/**
 * A row of a day's programme on a cinema's branch page: the film's names, its show times (the
 * "stations", five a row) and its length in minutes.
 */
public class BusLine implements Serializable {
	/** Names, "|" between them. */
	public String lineNames;
	/** Show times, "|" between them. */
	public String stationNames;
	public int minutes;
}
