package com.alvatix.entity;

import java.io.Serializable;

/**
 * A deal as the deal lists show it.
 */
public class Deal2 implements Serializable {
	public long id;
}
