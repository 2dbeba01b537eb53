package com.alvatix.entity;

import java.io.Serializable;

/**
 * A user's review of a deal.
 */
public class Comment implements Serializable {
	public long id;
	public String userName;
	public String content;
	public int rating;
	/** When written (ms, as text as the server sends it). */
	public String time;
}
