/*
 * Declares a city loader activity whose behaviour all comes from BNLoaderActivity.
 */
package com.baidu.cyvoto.city;

import com.baidu.cyvoto.app.BNLoaderActivity;

public class CityLoaderActivity extends BNLoaderActivity {
}
