/*
 * Callback that builds a View from a LayoutInflater, a parent ViewGroup and a Bundle, the same
 * parameters Fragment.onCreateView takes.
 */
package com.baidu.cyvoto.component.context;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator {
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saves);
}
