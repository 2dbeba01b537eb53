/*
 * Base fragment for app pages. It turns the action-bar home item into a back action and reports
 * page start and stop to the statistics service. It uses the host intent's _startTime extra for a
 * one-time page-speed event and for an optional page-drop event, then clears that extra in onStop.
 * Titles and back icons go either to a top-bar loader host or to an AppCompat action bar. When the
 * page was opened from a wap link or a push and is effectively alone in its task, going back
 * launches the home deep link before the host activity finishes.
 */
package com.baidu.cyvoto.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.bainuolib.app.BDFragment;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.bainuolib.util.SchemaUtils;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BNFragment extends BDFragment {
    private static final String TAG = BNFragment.class.getSimpleName();

    /**
     * Subclasses set this once their content is shown. onStop reports a page drop only while it is
     * still false.
     */
    private boolean contentDisplayed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment would not receive onOptionsItemSelected for the home
        // item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                consumed = true;
                break;
        }
        // The home item is always consumed. Any other item falls through to the superclass.
        return consumed ? consumed : super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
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
        if (enablePageViewStatistics() && !TextUtils.isEmpty(getPageName())) {
            // Statistics failures are logged and swallowed here so they cannot break onResume.
            // onPause has no such guard.
            try {
                statisticsService().onPageStart(getActivity(), getPageName());
            } catch (Exception e) {
                Log.e(e.toString());
            }

        }
    }

    /**
     * Per-instance flag that makes the page-speed event fire at most once. Nothing in this class
     * resets it.
     */
    private boolean pageSpeedStatDone;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Example: _startTime is 10000 and elapsedRealtime is 10450, so PageSpeed reports 450. The
        // extra must use the elapsedRealtime clock for the difference to make sense.
        if (hasFocus && !pageSpeedStatDone && !TextUtils.isEmpty(getPageName())) {
            if (getActivity() != null && getActivity().getIntent() != null) {
                long startTime = getStartTime();
                if (startTime > 0) {
                    long elapsed = SystemClock.elapsedRealtime() - startTime;
                    statisticsService().onEventElapseNALog("PageSpeed", getPageName(), elapsed, null);
                }
                // The flag is set even when startTime is 0, so a missing start time is never
                // retried on a later focus gain.
                pageSpeedStatDone = true;
            }
        }
    }

    protected long getStartTime() {
        // Returns 0 when there is no activity, no intent, or no _startTime extra. Callers treat 0
        // as having no start time.
        long startTime = 0;

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                startTime = intent.getLongExtra("_startTime", 0);
            }
        }

        return startTime;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (enablePageViewStatistics() && !TextUtils.isEmpty(getPageName())) {
            statisticsService().onPageStop(getActivity(), getPageName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The drop event needs the subclass to opt in, content not yet displayed, and a non-empty
        // page name. Example: startTime 5000 and now 5200 report a 200 drop.
        if (enablePageDropStatistics() && !isContentDisplayed() && !TextUtils.isEmpty(getPageName())) {
            long startTime = getStartTime();
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (startTime > 0 && elapsed > 0) {
                statisticsService().onPageDrop(getActivity(), getPageName(), elapsed);
            }
        }
        if (getActivity() != null) {
            // Resetting the extra to 0 makes later getStartTime calls return 0. After the first
            // stop, neither page speed nor a drop is reported again for this intent.
            getActivity().getIntent().putExtra("_startTime", 0L);
        }
    }

    protected void setContentDisplayed(boolean contentDisplayed) {
        this.contentDisplayed = contentDisplayed;
    }

    public boolean isContentDisplayed() {
        return contentDisplayed;
    }

    protected boolean enablePageDropStatistics() {
        // Drop reporting is off unless a subclass overrides this method.
        return false;
    }

    /**
     * 获取Activity, 如果activity不可用, 则返回null
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Activity checkActivity() {
        FragmentActivity activity = getActivity();
        // UiUtil.checkActivity decides whether the host is usable. When it rejects the host,
        // callers here return early.
        if (!UiUtil.checkActivity(activity)) {
            return null;
        }
        return activity;
    }

    /**
     * 获取页面名称, 用于统计
     */
    protected abstract String getPageName();

    protected void finishAttachedActivity() {
        Activity activity = checkActivity();
        if (activity == null) {
            return;
        }

        // getActivity() returns the same host that checkActivity just accepted.
        Intent intent = getActivity().getIntent();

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

        if (isFromWap == true || isFromPush) {
            // Unlike the activity version, there is no guard flag here, and the URL depends on the
            // fast-home flag just as it does in onBackPressed.
            if (isTopActivity(activity)) {
                String url = "";
                if (SchemaUtils.getFastHomeFlag() == 0) {
                    url = "cyvoto://home?compid=index&comppage=index&navistyle=" + HomeCommonUtil.getFixedSearchBox();
                } else {
                    url = "cyvoto://home?";
                }
                Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                homeIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        }
        // The host finishes whether or not home was launched.
        activity.finish();
    }

    public void setTitle(String title) {
        Activity activity = checkActivity();
        if (activity == null) {
            return;
        }
        // Any host that is not a TopBarLoaderActivity must be an AppCompatActivity, otherwise the
        // cast throws ClassCastException.
        if (activity instanceof TopBarLoaderActivity) {
            ((TopBarLoaderActivity) activity).getTopBar().setTitle(title);
        } else {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            } else {
                // If there is no action bar yet, the title falls back to Activity.setTitle and a
                // warning is logged.
                getActivity().setTitle(title); // 兼容代码
                Log.w(TAG, "You should call #setTitle after activity created (for example in #onActivityCreated)");
            }
        }
    }

    public void setBackIcon(int resId) {
        Activity activity = checkActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof TopBarLoaderActivity) {
            ((TopBarLoaderActivity) activity).getTopBar().setBackIcon(resId);
        } else {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // The support action bar uses resId as its up indicator. A top-bar host sets it on
                // its own top bar.
                actionBar.setHomeAsUpIndicator(resId);
            } else {
                Log.w(TAG, "You should call #setTitle after activity created (for example in #onActivityCreated)");
            }
        }
    }

    public void setTitle(int titleRes) {
        // Resolves the resource through the fragment and then reuses the String overload with its
        // host checks.
        setTitle(getString(titleRes));
    }

    protected void hideSoftInput() {
        // The window token comes from the fragment's view, so there is nothing to hide without an
        // activity and a view.
        if (getActivity() == null || getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    protected void back() {
        // Order matters: the keyboard is hidden and the back click is logged while the page is
        // still current, and only then may the host finish.
        hideSoftInput();
        onBackAction();
        finishAttachedActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Without a usable host, the decision goes to the BDFragment default.
        Activity activity = checkActivity();
        if (activity == null) {
            return super.onBackPressed();
        }

        Intent intent = activity.getIntent();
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
        // Same trigger as the activity version. A true result tells the caller the back press was
        // fully handled here.
        if ((isFromWap == true || isFromPush) && isTopActivity(activity)) {
            String url = "";
            if (SchemaUtils.getFastHomeFlag() == 0) {
                url = "cyvoto://home?compid=index&comppage=index&navistyle=" + HomeCommonUtil.getFixedSearchBox();
            } else {
                url = "cyvoto://home?";
            }
            Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            homeIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            // Only this branch hides the soft input. Both branches call onBackAction before
            // returning.
            hideSoftInput();
            onBackAction();
            activity.finish();
            return true;
        } else {
            // The back click is logged before the default back handling runs.
            onBackAction();
            return super.onBackPressed();
        }
    }

    private boolean isTopActivity(Activity activity) {
        // Same task rules as the activity version. A null activity or a null task list yields
        // false.
        if (activity == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activities = am.getRunningTasks(1);
        if (activities == null) {
            return false;
        }
        if (activities.size() == 1) {
            ActivityManager.RunningTaskInfo info = activities.get(0);
            if (info.numActivities == 1) {
                if (info.baseActivity.getClassName().equals(info.topActivity.getClassName())) {
                    return true;
                }
            } else if (info.numActivities == 2) {
                if (!info.baseActivity.getClassName().startsWith("com.baidu.cyvoto")) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void onBackAction() {
        // Overriding this method without calling super drops the back-click log.
        onBackLog();
    }

    public void onBackLog() {
        if (enablePageViewStatistics()) {
            Map<String, Object> args = new HashMap<String, Object>();
            // The page name is not checked for emptiness here, so a null or empty name can be
            // sent. The event is skipped only when page view statistics are disabled.
            args.put("page", getPageName());
            statisticsService().onEvent("clicklog", "4", null, args);
        }
    }

}
