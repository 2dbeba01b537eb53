package com.baidu.blink.db;

import android.content.Context;

/**
 * The context whose databases the network process opens; NetworkService sets it.
 */
public class DbContenxt {
    public static Context dbContext;
}
