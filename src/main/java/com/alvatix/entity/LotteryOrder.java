package com.alvatix.entity;

/**
 * A lottery entry: the lottery deal, its images and when it is drawn.
 */
public class LotteryOrder extends DealSource {
	public String shortTitle;
	public String imageUrl;
	public String thumbnailUrl;
	/** 1 a free lottery, 0 a paid one. */
	public int lotteryType;
	public String timeInfo;
}
