/*
 * Plain Activity subclass that adds no members of its own.
 */
package com.baidu.ibeacon.wifi.app;

import android.app.Activity;

public class BaseActivity extends Activity {
}
