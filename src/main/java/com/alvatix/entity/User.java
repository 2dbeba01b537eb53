package com.alvatix.entity;

/**
 * The logged-in user of the main screen.
 */
public class User extends UserInfo {
}
