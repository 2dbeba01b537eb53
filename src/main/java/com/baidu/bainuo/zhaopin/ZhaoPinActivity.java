package com.baidu.bainuo.zhaopin;

import com.baidu.cyvoto.app.BNLoaderActivity;

/**
 * The host of the jobs page (route zhaopin): a loader activity that shows the route's fragment,
 * ZhaoPinFragment, under the app's action bar.
 */
public class ZhaoPinActivity extends BNLoaderActivity {
}
