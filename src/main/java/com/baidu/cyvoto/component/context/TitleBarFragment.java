/*
 * Fragment base that wraps subclass content in a layout with a title bar. onCreate reads the
 * title, bar visibility, bar style and content layout from the hosting activity's intent.
 * onCreateView inflates that layout, lets initContent build rootView, and places rootView in the
 * comp_content frame; resetTitleBar later adds either a plain bar or a fading bar over it.
 * Outgoing navigation is resolved through the component scheme, may clear the page stack, and gets
 * a "_startTime" stamp. Closing hides the keyboard and finishes the activity, first opening the
 * home page when the page came from a push or a WAP link and is the last one.
 */
package com.baidu.cyvoto.component.context;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.view.DefaultFadeTitleView;
import com.baidu.cyvoto.component.context.view.DefaultTitleView;
import com.baidu.cyvoto.component.provider.page.PageStack;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpHelper;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.DimenUtils;
import com.baidu.cyvoto.component.utils.IntentUtils;

/**
 * 带有默认标题栏的Fragment基类，负责标题栏与内容区域的布局。
 */
public abstract class TitleBarFragment extends Fragment {

    /**
     * 标题栏默认隐藏标记
     */
    protected boolean titleHidden = false;

    /**
     * 是否fade式actionbar
     */
    protected boolean actionBarFade;
    /**
     * 标题
     */
    protected String title;

    /**
     * 内容资源
     */
    private int contentLayoutId = 0;
    /**
     * 外框
     */
    private FrameLayout contentContainer;

    /**
     * initContent must assign this. onCreateView adds it to the frame, and resetTitleBar adjusts
     * its top padding for the chosen bar.
     */
    protected ViewGroup rootView;

    /**
     * 默认标题栏View
     */
    protected DefaultTitleView titleBar;

    /**
     * （可fade式的标题）
     */
    protected DefaultFadeTitleView fadeTitleBar;

    private static final String TAG = TitleBarFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so contentLayoutId is already set when inflation happens.
        parseIntent();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void parseIntent() {
        // getActivity is non-null here because this is called only from onCreate.
        Intent intent = getActivity().getIntent();

        if (intent != null) {

            titleHidden = IntentUtils.parseHideTitle(intent);
            title = IntentUtils.parseTitleName(intent);
            actionBarFade = IntentUtils.parsePageStyle(intent);

            // A "content" extra replaces the default component_content layout, so the replacement
            // must still contain a FrameLayout with id comp_content.
            contentLayoutId = intent.getIntExtra("content",
                    EnvInfo.getResourceId("component_content", "layout"));

            // Only on this path does a missing title become ""; without an intent, title keeps its
            // previous value.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
        } else {

            contentLayoutId = EnvInfo.getResourceId("component_content", "layout");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(contentLayoutId, container, false);
        // initContent runs before the frame lookup and must leave rootView set, because rootView
        // is added to the frame next. The title bars are not added here; resetTitleBar adds them.
        initContent(getActivity(), inflater, container, savedInstanceState);
        contentContainer = (FrameLayout) view
                .findViewById(EnvInfo.getResourceId("comp_content", "id"));
        contentContainer.addView(rootView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 重置标题栏
     */
    protected void resetTitleBar() {

        // Does nothing until onCreateView has built the frame and initContent has set rootView.
        if (contentContainer == null || rootView == null) {
            return;
        }

        // Switching style removes the other bar first, so the frame holds at most one bar. A bar
        // that already has the requested style is left as it is, so later changes to title or
        // titleHidden do not reach it.
        if (actionBarFade) {    //fade式的标题栏
            if (titleBar != null) {
                contentContainer.removeView(titleBar);
                titleBar = null;
            }

            if (fadeTitleBar == null) {
                fadeTitleBar = new DefaultFadeTitleView(getActivity() != null ? getActivity() : EnvInfo.getContext());
                contentContainer.addView(fadeTitleBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // When titleHidden is set, the bar is added to the frame but is neither
                // initialised nor explicitly shown.
                if (fadeTitleBar != null && !titleHidden) {
                    fadeTitleBar.initActionBar(
                            EnvInfo.getResourceId("component_actionbar_for_fade", "layout"),
                            title,
                            actionBarFade);

                    fadeTitleBar.setVisibility(View.VISIBLE);
                }
                // The content starts at the very top. The fading bar, added to the frame after
                // rootView, is drawn over it.
                rootView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (fadeTitleBar != null) {
                contentContainer.removeView(fadeTitleBar);
                fadeTitleBar = null;
            }
            if (titleBar == null) {
                titleBar = new DefaultTitleView(getActivity() != null ? getActivity() : EnvInfo.getContext());
                contentContainer.addView(titleBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                if (titleBar != null && !titleHidden) {
                    // Pushes the content below the bar by the action bar height; when titleHidden
                    // is set, the padding is left unchanged.
                    rootView.setPadding(0, DimenUtils.getActionBarHeight(), 0, 0);
                    titleBar.initActionBar(
                            EnvInfo.getResourceId("component_actionbar", "layout"), title);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void hideCustomActionBar() {
        // Setting the flag first also stops a later resetTitleBar from initialising a newly
        // created bar.
        titleHidden = true;
        if (contentContainer != null && titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (contentContainer != null && fadeTitleBar != null) {
            fadeTitleBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void startActivity(Intent intent) {

        // The null checks below skip the launch when resolveIntent yields null.
        intent = ServiceManager2.getInstance().getScheme().resolveIntent(getActivity(),
                intent);

        // 处理需要内部自处理的跳转
        CyvotoComponent.handleIntent(intent);

        // Unless the configured scheme is "cyvoto", the intent is also prefetched and handed to
        // CyvotoComponent.openIntent before the checks below.
        if (!ServiceManager2.getInstance().getCompConfig().getLocalString("scheme")
                .equals("cyvoto")) {
            PreHttpHelper.prefetchForIntent(intent);
            CyvotoComponent.openIntent(CyvotoComponent.getApplication(), intent);
        }
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (!CyvotoComponent.isComponentEnabled(host)) {
                    // Opening a host that is not an enabled component clears PageStack.
                    PageStack.clear();
                }
            }
            // An earlier stamp is kept. ComponentDelegate.onAttach reads this extra as the
            // end-to-end start time on the elapsedRealtime clock.
            if (!intent.hasExtra("_startTime")) {
                intent.putExtra("_startTime", SystemClock.elapsedRealtime());
            }
        }

        if (intent != null) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Same flow as startActivity.
        intent = ServiceManager2.getInstance().getScheme().resolveIntent(getActivity(),
                intent);
        // 处理需要内部自处理的跳转
        CyvotoComponent.handleIntent(intent);
        if (!ServiceManager2.getInstance().getCompConfig().getLocalString("scheme")
                .equals("cyvoto")) {
            PreHttpHelper.prefetchForIntent(intent);
            CyvotoComponent.openIntent(CyvotoComponent.getApplication(), intent);
        }
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (!CyvotoComponent.isComponentEnabled(host)) {
                    PageStack.clear();
                }
            }
        }
        if (intent != null) {

            // Here the stamp is added only when the intent survives resolution, just before the
            // launch.
            if (!intent.hasExtra("_startTime")) {
                intent.putExtra("_startTime", SystemClock.elapsedRealtime());
            }
            super.startActivityForResult(intent, requestCode);
        }
    }

    protected abstract void initContent(Context context, LayoutInflater inflater,
                                        ViewGroup viewGroup, Bundle bundle);


    public boolean onBackPressed() {
        return false;
    }


    /**
     * Whether the given fragment's activity is still alive and hasn't finished yet.
     *
     * @param fragment The fragment to be inspected.
     * @return true if the activity is still alive, false otherwise.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        // isDestroyed exists only from API 17. On older devices that check is skipped, and the
        // result rests on the other three checks.
        return fragment != null
                && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()
                && !fragment.getActivity().isRestricted()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !fragment.getActivity().isDestroyed());
    }

    /**
     * Whether the given activity is still alive and hasn't finished yet.
     *
     * @param activity The activity to be inspected.
     * @return true if the activity is still alive, false otherwise.
     */
    public static boolean isActivityAlive(Activity activity) {
        // Same checks as isFragmentAlive, applied to the activity directly.
        return activity != null
                && !activity.isFinishing()
                && !activity.isRestricted()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !activity.isDestroyed());
    }

    /**
     * Close soft input
     */
    protected void hideSoftInput() {
        // Does nothing when the fragment is detached or has no view yet, because the window token
        // comes from this fragment's view.
        if (getActivity() != null && getView() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        }
    }

    protected void back() {
        // The keyboard is hidden while the view still has its window token, before the activity is
        // finished.
        hideSoftInput();
        finishAttachedActivity();
    }

    /**
     * finish当前Activity；来自Push或WAP且为最后一个页面时，先跳转首页。
     */
    private void finishAttachedActivity() {
        Activity activity = getActivity();
        if (activity != null) {

            // A WAP entry is marked by from=wap in the launching intent's data URI; a push entry
            // is marked by the "_frompush" extra.
            Uri uri = getActivity().getIntent().getData();
            boolean fromWAP = "wap".equals(uri != null ? uri.getQueryParameter("from")
                    : null);

            boolean fromPush = getActivity().getIntent()
                    .getBooleanExtra("_frompush", false);

            if ((fromWAP || fromPush) && isTopActivity(activity)) {
                // The home URI is the configured scheme followed by "://home". This goes through
                // this class's startActivity, so it is resolved and stamped like any other launch,
                // and the activity is finished afterwards regardless.
                Intent intent = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(ServiceManager2.getInstance().getCompConfig().getLocalString("scheme") + "://home"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            activity.finish();
        }
    }

    /**
     * 是否是最后一个页面
     */
    @SuppressWarnings("deprecation")
    private boolean isTopActivity(Activity activity) {
        ActivityManager acm = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        // Looks only at the front task. It counts as the last page if it holds one activity that
        // is both base and top, or two activities whose base is outside com.baidu.cyvoto.
        if (acm.getRunningTasks(1).size() == 1) {
            // Example: one activity whose base and top class match counts as last; two activities
            // whose base class is outside the package also count; three activities never do.
            ActivityManager.RunningTaskInfo runningTaskInfo = acm.getRunningTasks(1).get(0);

            if (runningTaskInfo.numActivities == 1
                    && runningTaskInfo.baseActivity.getClassName().equals(
                    runningTaskInfo.topActivity.getClassName())) {
                return true;
            } else if (runningTaskInfo.numActivities == 2
                    && !runningTaskInfo.baseActivity.getClassName().startsWith(
                    "com.baidu.cyvoto")) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
