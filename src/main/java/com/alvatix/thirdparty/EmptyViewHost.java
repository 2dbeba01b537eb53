package com.alvatix.thirdparty;

import android.view.View;

/**
 * A refreshable view that shows its own empty view.
 */
public interface EmptyViewHost {
	void setEmptyView(View emptyView);
}
