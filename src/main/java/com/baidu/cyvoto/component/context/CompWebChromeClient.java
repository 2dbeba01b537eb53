/*
 * WebChromeClient subclass with no overrides, so every callback keeps the platform default.
 */
package com.baidu.cyvoto.component.context;

import android.webkit.WebChromeClient;

public class CompWebChromeClient extends WebChromeClient {
}
