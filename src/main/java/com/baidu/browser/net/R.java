package com.baidu.browser.net;

public final class R {
}
