package com.alvatix.entity;

import java.io.Serializable;

/**
 * A deal pushed to the user: shown as a notice.
 */
public class PushDeal implements Serializable {
	public long dealId;
	public String title;
	public String content;
}
