package com.alvatix.adapter;

import android.os.Bundle;

/**
 * One tab of a fragment pager: the fragment's class and its arguments.
 */
public class TabInfo {
	public Class<?> fragmentClass;
	public Bundle args;
}
