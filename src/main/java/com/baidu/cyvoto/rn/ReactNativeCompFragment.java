/*
 * Hosts one React Native page inside a fragment and serves as that page's HostContext. onAttach
 * builds the page config from the activity's intent URI and loads the root view and its instance
 * manager through ReactNativeViewProvider. onCreateView enters the page with the provider and
 * onDestroyView exits it, pairing the provider's bookkeeping with the view's life. Lifecycle,
 * back-key and activity-result events are forwarded to the instance manager and to registered
 * listeners. The nested BNDefaultActionBar maps title and menu calls onto the host activity's
 * support action bar, keeping the menu list on the fragment.
 */
package com.baidu.cyvoto.rn;

import com.baidu.bainuo.rn.ReactNativePageInfo;
import com.baidu.bainuo.rn.ReactNativeViewProvider;
import com.baidu.bainuo.rn.ReactPageTimeline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import android.widget.FrameLayout;

import com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist.TagRowLayout;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.DialogHelper;
import com.baidu.cyvoto.component.context.view.ShowProcessingDialogTask;
import com.baidu.cyvoto.component.context.view.TipViewCallback;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.ui.InputBoxHost;
import com.facebook.alvatix.BNReactRootView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * ReactNativeFragment
 */
public abstract class ReactNativeCompFragment extends BNFragment implements HostContext,
        DefaultHardwareBackBtnHandler {
    public static final String TAG = "ReactNativeCompFragment";
    /** 应用配置数据 */
    public ReactNativePageInfo pageConfig;
    /**
     * Taken from the root view in onAttach; every method that forwards to it checks for null
     * first.
     */
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Either the timeline parcelled into the launching intent under "ReactPageJournal" or a new
     * one; onCreateView stamps the load start on it.
     */
    private ReactPageTimeline reactPageTimeline;
    private BNReactRootView mReactRootView;
    /**
     * Created lazily by BNDefaultActionBar.addActioneMenu and set back to null when all menus are
     * cleared, so every reader must handle null.
     */
    LinkedList<ActionMenuItem> menus;
    /**
     * Set to true by the action bar's clear-all paths; nothing in this class sets it back to
     * false.
     */
    boolean cleanAllMenus = false;

    private BNDefaultActionBar bnDefaultActionBar;
    private DialogHelper dialogView;
    private final List<ActivityResultListener> resultListenerList = new ArrayList<ActivityResultListener>();
    private final List<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();

    /**
     * Holds the loading overlay only when onCreateView has to wait for the first render; the
     * child-count listener removes it from the frame.
     */
    View loadingJsView = null;

    public ReactPageTimeline getReactPageTimeline() {
        return reactPageTimeline;
    }

    /**
     * Must run before onCreateView, which uses pageConfig, mReactRootView and reactPageTimeline
     * without null checks. The first getIntent() call is dereferenced directly for its URI, so a
     * launching intent is assumed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Uri uri = activity.getIntent().getData();

        /** 这里初始化一些参数 */
        pageConfig = ReactNativeViewProvider.generate(uri);
        mReactRootView = ReactNativeViewProvider.getInstance().load(activity, pageConfig);
        mReactInstanceManager = mReactRootView.getReactInstanceManager();

        ReactPageTimeline remoteJournal = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            remoteJournal = intent.getParcelableExtra("ReactPageJournal");
        }
        // A timeline handed over by the caller keeps its earlier stamps; otherwise timing starts
        // on a new object.
        reactPageTimeline = remoteJournal == null ? new ReactPageTimeline() : remoteJournal;

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * If the root view already has at least one child, it is returned as the content directly.
     * Otherwise it is wrapped in a FrameLayout under a loading overlay, and the first render
     * removes that overlay.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        /** 页面加载开始时间记录 */
        reactPageTimeline.startLoadingPageStamp = ReactPageTimeline.getCurrentMillTimeStamp();

        // Paired with exitPage in onDestroyView, so each recreation of the view enters the page
        // again.
        ReactNativeViewProvider.getInstance().enterPage(pageConfig, mReactRootView);
        int count = mReactRootView.getChildCount();
        View content;
        if (count >= 1) {
            content = mReactRootView;
        } else {
            final ShowProcessingDialogTask loadingView = new ShowProcessingDialogTask(getActivity());
            loadingView.startLoading();
            loadingJsView = loadingView;
            final FrameLayout rootView = new FrameLayout(getActivity());
            // The root view is added first and the overlay second, so the overlay draws on top
            // until it is removed.
            rootView.addView(mReactRootView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mReactRootView.addChildCountListener(new BNReactRootView.ChildCountListener() {
                @Override
                public void onChildCountChanged(BNReactRootView reactRootView, int previousCount, int
                        childCount) {
                    // Fires on every count change; only the first change to a positive count acts,
                    // because the listener clears itself right there.
                    if (childCount > 0) {
                        /** 首次渲染完毕，移除加载视图 */
                        reactRootView.clearChildCountListener();
                        rootView.removeView(loadingJsView);
                    }
                }
            });
            // The open event is logged only on this waiting path, not when the root view already
            // had content.
            BNApplication.getInstance().statisticsService().onEventNALog("reactnative", "open", null, null);

            content = rootView;
        }
        return content;
    }

    /**
     * Clears the child-count listener, then exits the page with the provider, mirroring the
     * enterPage call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        mReactRootView.clearChildCountListener();
        ReactNativeViewProvider.getInstance().exitPage(pageConfig, mReactRootView);
        super.onDestroyView();
    }

    /**
     * The instance manager is paused before listeners are told; onResume keeps the same order.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onPause();
        }
    }

    /**
     * Counts onResume calls so the first resume, the initial show, does not emit viewWillAppear.
     */
    private int resumeCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(getActivity(), this);
        }

        // Post-increment: the first resume sees 0 and skips, and resumes 2, 3 and so on see 1, 2
        // and so on, so JS is notified.
        if (resumeCount++ > 0) {
            /** 再次回到页面时通知 js */
            if (mReactInstanceManager != null
                    && mReactInstanceManager.getCurrentReactContext() != null
                    && mReactInstanceManager.getCurrentReactContext().getCatalystInstance() !=
                    null) {
                // Any throwable while fetching or calling the JS module is printed and swallowed,
                // so the listeners below are still resumed.
                try {
                    RCTNativeAppEventEmitter mRCTNativeAppEventEmitter =
                            mReactInstanceManager.getCurrentReactContext().getCatalystInstance()
                            .getJSModule(RCTNativeAppEventEmitter.class);
                    if (mRCTNativeAppEventEmitter != null) {
                        final String from = "onResume";
                        mRCTNativeAppEventEmitter.emit("viewWillAppear", from);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onDestroy();
        }
    }

    /**
     * Runs the base back handling first, then calls onBack on each listener.
     */
    @Override
    protected void back() {
        super.back();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onBack();
        }
    }

    /**
     * Broadcasts state 0 to every listener through onStateChange.
     */
    public void onRefresh() {
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStateChange(0);
        }
    }

    /**
     * Returns false on both branches. With a manager, the press goes to React first, and JS that
     * does not consume it comes back through invokeDefaultOnBackPressed.
     */
    @Override
    public boolean onBackPressed() {
        /** 统一外部返回键逻辑 */
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
        return false;
    }

    /**
     * Only the menu key acts, and only when a manager exists, by opening React's developer options
     * dialog.
     */
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
                && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
        }
    }

    /**
     * Only key-up events go through onKeyUp. The menu key therefore opens the dev options dialog
     * once per press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onKeyUp(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Goes to the base class's onBackPressed rather than the override above, so a press JS handed
     * back is not sent to React again.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setBnjsReady() {

    }

    @Override
    public void back(boolean isFake, boolean target) {

    }

    /**
     * Replaces rather than adds: after this call exactly one listener receives activity results.
     */
    @Override
    public void replaceOnActivityResultListener(ActivityResultListener listener) {
        resultListenerList.clear();
        resultListenerList.add(listener);
    }

    /**
     * Base handling runs first, then the single registered listener, if any.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener resultListener : resultListenerList) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A listener already present by equals is ignored, so the same one is never called twice for
     * one event.
     */
    @Override
    public void registerLifeCycleListener(LifeCycleListener listener) {
        if (!lifeCycleListeners.contains(listener)) {
            lifeCycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public void onCompPageLoaded() {
    }

    public boolean setInjectJsAtPageFinish(boolean inject) {
        return false;
    }

    @Override
    public void loadPage(String url) {
    }

    /**
     * False once the fragment is being removed or UiUtil's activity check fails; getDialogView
     * returns null in that case.
     */
    @Override
    public boolean checkLifecycle() {
        return !isRemoving() && UiUtil.checkActivity(getActivityContext());
    }

    @Override
    public Component getComp() {
        return null;
    }

    @Override
    public String getCompPage() {
        return null;
    }

    public ActionResult onHybridActionCall(String action, JSONObject params) {
        return null;
    }

    @Override
    public void onHybridActionAsyncCall(String action, JSONObject params, Action.ResultCallback
            callback) {

    }

    @Override
    public WebViewWrapper getWebView() {
        return null;
    }

    @Override
    public PerformanceReport getCompMonitor() {
        return null;
    }

    /**
     * Creates one action bar adapter per fragment on first request; it reads the fragment's
     * activity on each call instead of holding it.
     */
    @Override
    public ActionBar2 getTitleView() {
        if (bnDefaultActionBar == null) {
            bnDefaultActionBar = new BNDefaultActionBar(this);
        }
        return bnDefaultActionBar;
    }

    /**
     * Returns null once the fragment is removing or the activity fails the check. Otherwise one
     * DialogHelper is created lazily and reused.
     */
    @Override
    public DialogHelper getDialogView() {
        if (!checkLifecycle()) {
            return null;
        } else {
            if (dialogView == null) {
                dialogView = new DialogHelper(getActivityContext());
            }
            return dialogView;
        }
    }

    @Override
    public TipViewCallback getTipView() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public Fragment getAttachedFragment() {
        return this;
    }

    /**
     * The page draws its own input views in JS, so the web pages' input box is not shown.
     */
    @Override
    public void showInputBox(int style, String title, String message, InputBoxHost.InputListener listener) {
    }

    @Override
    public PageLoadMonitor getPageLandedMonitor() {
        return null;
    }

    /**
     * Adapter that writes ActionBar2 calls onto the host's support action bar; all menu state
     * lives in the fragment's menus and cleanAllMenus fields.
     */
    public static class BNDefaultActionBar implements ActionBar2 {

        final ReactNativeCompFragment fragment;

        public BNDefaultActionBar(ReactNativeCompFragment fragment) {
            this.fragment = fragment;
        }


        public int hideTitle(int top, int playHeight) {
            return 1;
        }

        /**
         * Requires the host to have an action bar: it uses the support bar for ActionBarActivity
         * hosts and the platform bar otherwise, and neither is null-checked.
         */
        @Override
        public int getHeight() {
            if (fragment.getActivity() instanceof ActionBarActivity) {
                return ((ActionBarActivity) fragment.getActivity()).getSupportActionBar().getHeight();
            }
            return fragment.getActivity().getActionBar().getHeight();
        }

        /**
         * Acts only when checkActivity() is non-null and the host is an ActionBarActivity;
         * otherwise the call is ignored, as in the other guarded setters below.
         */
        @Override
        public void setHomeButtonEnable(boolean enable) {
            if (fragment.checkActivity() != null && fragment.getActivity() instanceof ActionBarActivity) {
                ((ActionBarActivity) fragment.getActivity()).getSupportActionBar()
                        .setHomeButtonEnabled(enable);
            }
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean enable) {
            if (fragment.checkActivity() != null && fragment.getActivity() instanceof ActionBarActivity) {
                ((ActionBarActivity) fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
            }
        }

        /**
         * Tags are matched by hash code. A menu whose tag hash equals an existing one replaces it
         * in place, keeping its position, and a new tag goes to the front. For example, [a, b]
         * plus a new c gives [c, a, b], while a second a gives [a', b]. It does not call
         * supportInvalidateOptionsMenu itself.
         */
        @Override
        public void addActioneMenu(ActionMenuItem menu) {
            boolean has = false;
            if (fragment.menus == null) {
                fragment.menus = new LinkedList<ActionMenuItem>();
            }
            for (int i = 0; i < fragment.menus.size(); i++) {
                ActionMenuItem exist = fragment.menus.get(i);
                if (exist.itemTag.hashCode() == menu.itemTag.hashCode()) {
                    has = true;
                    fragment.menus.set(i, menu);
                    break;
                }
            }
            if (!has) {
                fragment.menus.addFirst(menu);
            }
        }

        /**
         * Matches tags with equals, unlike the add and remove paths, which compare hash codes.
         */
        @Override
        public ActionMenuItem getActionMenu(String itemTag) {
            if (fragment.menus != null) {
                for (ActionMenuItem menuItem : fragment.menus) {
                    if (menuItem.itemTag.equals(itemTag)) {
                        return menuItem;
                    }
                }
            }
            return null;
        }

        /**
         * A tag whose hash code is -1 clears all menus like removeAllActionMenu; any other tag
         * removes entries with a matching tag hash. The options menu is invalidated only when a
         * menu list existed.
         */
        @Override
        public void removeActionMenu(String itemTag) {
            if (fragment.menus != null) {
                if (itemTag.hashCode() == -1) {
                    fragment.cleanAllMenus = true;
                    fragment.menus.clear();
                    fragment.menus = null;
                } else {
                    for (int i = 0; i < fragment.menus.size(); i++) {
                        ActionMenuItem menu = fragment.menus.get(i);
                        if (itemTag.hashCode() == menu.itemTag.hashCode()) {
                            fragment.menus.remove(menu);
                        }
                    }
                }
                fragment.getActivity().supportInvalidateOptionsMenu();
            }
        }

        /**
         * Drops the list entirely, so menus becomes null, and sets cleanAllMenus; with no list
         * nothing happens, not even an invalidate.
         */
        @Override
        public void removeAllActionMenu() {
            if (fragment.menus != null) {
                fragment.cleanAllMenus = true;
                fragment.menus.clear();
                fragment.menus = null;
                fragment.getActivity().supportInvalidateOptionsMenu();
            }
        }

        /**
         * Makes the activity rebuild its options menu, which is needed after addActioneMenu since
         * that method does not do it.
         */
        @Override
        public void updateActionBar() {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }

        /**
         * Hides the title and shows the child as a centred custom view; a TagRowLayout fills the
         * bar's height, while other views wrap their content in both directions.
         */
        @Override
        public void addTagList(View child) {
            if (fragment.checkActivity() != null && fragment.getActivity() instanceof ActionBarActivity) {
                ActionBar actionBar = ((ActionBarActivity) fragment.getActivity()).getSupportActionBar();
                try {
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    if (child instanceof TagRowLayout) {
                        /** 判断是不是社会化分享的View */
                        actionBar.setCustomView(child, new ActionBar.LayoutParams(ViewGroup
                                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity
                                .CENTER));
                    } else {
                        actionBar.setCustomView(child, new ActionBar.LayoutParams(ViewGroup
                                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity
                                .CENTER));
                    }
                } catch (NullPointerException e) {
                    Log.e("addTagList", "set actionbar display error", e);
                }
            }
        }

        /**
         * Switches the bar from a custom view back to title text, reversing what addTagList and
         * setContentView set up.
         */
        @Override
        public void setTitle(String title) {
            if (fragment.checkActivity() != null && fragment.getActivity() instanceof ActionBarActivity) {
                ActionBar actionBar = ((ActionBarActivity) fragment.getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setTitle(title);
                }
            }
        }

        /**
         * Clears tabs, title and all menus before installing the custom view, so the bar shows
         * only the custom view.
         */
        @Override
        public void setContentView(View custom) {
            if (fragment.checkActivity() != null && fragment.getActivity() instanceof ActionBarActivity) {
                ActionBar actionBar = ((ActionBarActivity) fragment.getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.removeAllTabs();
                    actionBar.setTitle("");

                    removeAllActionMenu();

                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setCustomView(custom);
                }
            }
        }


        @Override
        public View getContentView() {
            return null;
        }

        /**
         * Unlike the other setters, it does not consult checkActivity(); it needs only an
         * ActionBarActivity host with a non-null bar.
         */
        @Override
        public void setTitleViewVisible(boolean isVisible) {
            if (!(fragment.getActivity() instanceof ActionBarActivity)) {
                return;
            }
            ActionBar actionBar = ((ActionBarActivity) fragment.getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (isVisible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }

}
