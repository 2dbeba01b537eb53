package com.alvatix.entity;

import java.io.Serializable;

/**
 * The daily lottery: its state (0 open, 1 drawn, 2 won, 3 lost) and the amount to win.
 */
public class LotteryInfo implements Serializable {
	public int state;
	public double amount;
	public String date;
}
