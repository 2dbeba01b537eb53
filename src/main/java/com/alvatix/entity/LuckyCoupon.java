package com.alvatix.entity;

/**
 * A lottery win of the lottery list.
 */
public class LuckyCoupon extends LotteryOrder {
}
