package com.baidu.bainuo.component.scheme;

import android.content.Context;
import android.content.Intent;

/**
 * Looks at an intent before the component module starts it; returns the intent to start (the
 * same one, another one, or null to start none).
 */
public interface SchemeHandler {
    Intent handleIntent(Context context, Intent intent);
}
