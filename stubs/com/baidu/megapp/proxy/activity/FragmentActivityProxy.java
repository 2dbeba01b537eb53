package com.baidu.megapp.proxy.activity;

/**
 * Stand-in for the plug-in host's proxy activity that would host a plug-in's activity (the host
 * program is not here): a plain FragmentActivity.
 */
public class FragmentActivityProxy extends android.support.v4.app.FragmentActivity {
}
