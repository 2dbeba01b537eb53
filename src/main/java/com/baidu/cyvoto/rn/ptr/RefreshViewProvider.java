package com.baidu.cyvoto.rn.ptr;

import android.view.View;

/** The header view that a ReactRefreshControlView shows above its scrolling child. */
public interface RefreshViewProvider {
    View getView();
}
