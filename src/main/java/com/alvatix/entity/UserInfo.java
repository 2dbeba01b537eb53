package com.alvatix.entity;

/**
 * The logged-in user as the server reports it (login and user info answers).
 */
public class UserInfo {
	public long userId;
	public String userName;
	public String token;
	public String ticket;
	public String email;
	public String phone;
	public double balance;
	public double frozenBalance;
	public int couponCount;
	public int payOrderCount;
	public int rateOrderCount;
	public int refundOrderCount;
	public int giftcardCount;
	public String alipayAccount;
	public String bindTip;
}
