package com.alvatix.entity;

/**
 * A coupon order of the coupon list.
 */
public class Coupon extends CouponDealSource {
}
