/*
 * Contract for objects that build and return the View shown for a container, given an inflater and
 * any saved state.
 */
package com.baidu.cyvoto.component.context;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewProvider {
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
