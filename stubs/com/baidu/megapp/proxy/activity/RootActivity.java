package com.baidu.megapp.proxy.activity;

/**
 * Stand-in for the plug-in host's proxy activity that would host a plug-in's activity (the host
 * program is not here): a plain Activity.
 */
public class RootActivity extends android.app.Activity {
}
