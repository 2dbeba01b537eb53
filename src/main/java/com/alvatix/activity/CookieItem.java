package com.alvatix.activity;

import java.io.Serializable;

/**
 * A cookie handed to the partner login page: name, value and domain.
 */
final class CookieItem implements Serializable {
	String name;
	String value;
	String domain;
}
