/*
 * Base activity for app pages. It resets the application's resource configuration and enables
 * action-bar up navigation on create, and it reports page start and stop to the statistics service
 * while the subclass allows it and names the page. When the page was opened from a wap link or a
 * push and is effectively the only page in its task, leaving it launches the home deep link with
 * NEW_TASK and CLEAR_TOP. onBackPressed and finish share mHomeStarted so that home is launched at
 * most once.
 */
package com.baidu.cyvoto.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.util.SchemaUtils;

public abstract class BNActivity extends BDActivity {
    /**
     * Set by onBackPressed just before it calls finish(). The finishAttachedActivity run by
     * finish() then sees it and does not start home a second time.
     */
    private boolean mHomeStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportBigSizeFont();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setLogo(com.alvatix.R.drawable.transparent_logo);
    }

    /**
     * 是否启动该Activity的Page_start和Page_end事件统计. 默认为true, 如果需要手动启动, 则重载部函数并返回false.
     */
    protected boolean enablePageViewStatistics() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty page name disables the page event. onPause checks the same condition, so
        // start and stop events stay paired only if getPageName returns the same value both times.
        if (enablePageViewStatistics() && !TextUtils.isEmpty(getPageName())) {
            statisticsService().onPageStart(this, getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (enablePageViewStatistics() && !TextUtils.isEmpty(getPageName())) {
            statisticsService().onPageStop(this, getPageName());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including programmatic ones, so closing a wap or push page by
        // code can also open home.
        finishAttachedActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through finish(), so it gets the same home redirect as a
                // programmatic finish.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void supportBigSizeFont() {
        // Replaces the application's resource configuration with a fresh default Configuration.
        // Values such as font scale go back to their defaults whatever the system settings are,
        // and the change affects every user of these resources, not only this activity.
        Resources resources = BNApplication.instance().getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 获取页面名称, 用于统计
     */
    protected abstract String getPageName();

    protected void finishAttachedActivity() {
        Intent intent = getIntent();

        Uri uri = intent.getData();
        String from = null;
        if (uri != null) {
            from = uri.getQueryParameter("from");
        }

        boolean isFromWap = "wap".equals(from);
        // The push flag is taken from the boolean extra first. Only if that is false is it read
        // from the data URI's _frompush parameter, where "false" or "0" mean false, any other
        // value means true, and a missing parameter defaults to false.
        boolean isFromPush = intent.getBooleanExtra("_frompush", false);
        if (!isFromPush && uri != null) {
            isFromPush = uri.getBooleanQueryParameter("_frompush", false);
        }

        // Example: a data URI carrying from=wap sets isFromWap. Without a URI, only the _frompush
        // extra can trigger the redirect.
        if (isFromWap == true || isFromPush) {
            if (!mHomeStarted && isTopActivity(this)) {
                // This path always builds the full home URL. onBackPressed instead picks the URL
                // from the fast-home flag.
                String url = "cyvoto://home?compid=index&comppage=index&navistyle=" + HomeCommonUtil.getFixedSearchBox();
                Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                homeIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String from = null;
        if (uri != null) {
            from = uri.getQueryParameter("from");
        }

        boolean isFromWap = "wap".equals(from);
        boolean isFromPush = intent.getBooleanExtra("_frompush", false);
        if (!isFromPush && uri != null) {
            isFromPush = uri.getBooleanQueryParameter("_frompush", false);
        }

        // Back only redirects when the page came from wap or push and is the sole app page in the
        // task. Otherwise the normal back handling runs.
        if ((isFromWap == true || isFromPush) && isTopActivity(this)) {
            String url = "";
            // A fast-home flag of 0 selects the full home URL with component and navigation
            // parameters. Any other value selects the bare home URL.
            if (SchemaUtils.getFastHomeFlag() == 0) {
                url = "cyvoto://home?compid=index&comppage=index&navistyle=" + HomeCommonUtil.getFixedSearchBox();
            } else {
                url = "cyvoto://home?";
            }
            Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            homeIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            // Set before finish() so that finishAttachedActivity, which finish() calls, skips its
            // own home launch.
            mHomeStarted = true;
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True for a one-activity task whose base equals its top. Also true for a two-activity task
     * whose base class is outside com.baidu.cyvoto.
     */
    private boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // With a limit of 1 the list holds at most one task, so the size check also covers an
        // empty list. Since API 21 this call reports only the caller's own tasks.
        if (am.getRunningTasks(1).size() == 1) {
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            if (info.numActivities == 1) {
                if (info.baseActivity.getClassName().equals(info.topActivity.getClassName())) {
                    return true;
                }
            } else if (info.numActivities == 2) {
                // Example: numActivities is 2 and the base class name does not begin with the
                // app's package prefix. That counts as top even though two activities are stacked.
                if (!info.baseActivity.getClassName().startsWith("com.baidu.cyvoto")) {
                    return true;
                }
            }
        }

        return false;
    }
}
