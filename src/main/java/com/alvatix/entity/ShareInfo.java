package com.alvatix.entity;

/**
 * A share account the user authorised: its user name and when the grant ends.
 */
public class ShareInfo {
	public String userName;
	public long authTime;
	public long expiresIn;
}
