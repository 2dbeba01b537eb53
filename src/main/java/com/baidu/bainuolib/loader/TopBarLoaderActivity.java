/*
 * Hosts one Fragment named by the "_fragment" extra and creates it by reflection, like the plain
 * loader, but without URL routing. The fragment, or an error text when loading fails, goes into a
 * container FrameLayout nested inside the root view. A TopBar is created lazily on first request.
 * The singleton Permiso is pointed at this activity after a successful load and on every resume,
 * and it receives every permission result. On finish, a screen opened from a splash link that is
 * alone in its task starts a home link first.
 */
package com.baidu.bainuolib.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.util.SchemaUtils;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.baidu.bainuolib.widget.topbar.TopBarImpl;
import com.baidu.tuan.core.util.Log;

/**
 * Fragment加载Activity
 */
public class TopBarLoaderActivity extends BDActivity {

    private String fragmentName;
    private FrameLayout rootView;
    /**
     * This view, not rootView, carries android.R.id.primary, so both the fragment and the error
     * text are placed here.
     */
    private FrameLayout fragmentContainer;
    private TopBar topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentName = getIntent().getStringExtra("_fragment");
        Fragment fragment = null;

        int errno = 0;
        Exception ex = null;

        if (TextUtils.isEmpty(fragmentName)) {
            // Without a name there is no routing fallback here; the error view is shown directly.
            errno = 202;
        } else {
            try {
                // A non-Fragment class or a missing no-argument constructor throws, is caught, and
                // sets error 211.
                fragment = (Fragment) getClassLoader().loadClass(fragmentName)
                        .newInstance();
                onFragmentCreated(fragment);
                Log.i("loader", "(Fragment) " + fragmentName);
            } catch (Exception e) {
                e.printStackTrace();
                errno = 211;
                ex = e;
            }
        }

        rootView = new FrameLayout(this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentContainer.setId(android.R.id.primary);
        rootView.addView(fragmentContainer);
        // Only rootView is passed to setContentView; the container is reached through it.
        setContentView(rootView);

        if (errno != 0) {
            TextView tx = new TextView(this);
            tx.setText("无法载入页面 #" + errno);
            tx.append("\n" + ex);
            tx.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            fragmentContainer.addView(tx);
        } else {
            // Skips the transaction if finish() was already called, for example from
            // onFragmentCreated; the commit tolerates state that has already been saved.
            if (!isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(android.R.id.primary, fragment);
                ft.commitAllowingStateLoss();
            }
            //支持权限检查回调
            Permiso.getInstance().setActivity(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume makes the shared instance point at this activity after
        // returning from another screen, including when the load failed and onCreate skipped
        // registration.
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework call so Permiso can hand the result back to whoever made
        // the request.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    /**
     * Fragment加载完成时回调
     */
    protected void onFragmentCreated(Fragment f) {

    }

    public String getFragmentName() {
        return fragmentName;
    }

    public Fragment getFragment() {
        // Null when loading failed or before the commit has executed.
        return getSupportFragmentManager().findFragmentById(android.R.id.primary);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Replaces only the field; the views already on screen and the container used by replace()
     * stay as they are.
     */
    public void setRootView(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getFragmentContainer() {
        return fragmentContainer;
    }

    public void setFragmentContainer(FrameLayout fragmentContainer) {
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public void finish() {
        // Runs before super.finish() so the home link starts while this activity still exists.
        finishAttachedActivity();
        super.finish();
    }

    /**
     * 获取包含在此Activity中的TopBar
     */
    public TopBar getTopBar() {
        // Style 0 applies only if no bar exists yet, so every call returns the same instance.
        initTopBar(0);
        return topBar;
    }

    /**
     * The style is used only on first creation; later calls keep the existing bar.
     */
    private void initTopBar(int style) {
        if (topBar == null) {
            topBar = new TopBarImpl(this, style);
        }
    }

    protected void finishAttachedActivity() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null
                && "splash".equals(intent.getStringExtra("from"))&&isTopActivity(this)) {
            // A fast-home flag of 0 selects the link with component parameters; any other value
            // selects the bare home link.
            String uri = SchemaUtils.getFastHomeFlag() == 0 ? "cyvoto://home?compid=index&comppage=index" : "cyvoto://home?";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK is required to start from outside the current task, and CLEAR_TOP drops any
            // activities above an existing home instance.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    private boolean isTopActivity(Activity activity){
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // With one activity, it returns true only when base and top are the same class; with two,
        // it returns true when the base class is outside the package prefix.
        if(am.getRunningTasks(1).size()==1){
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            if(info.numActivities==1){
                if(info.baseActivity.getClassName().equals(info.topActivity.getClassName())){
                    return true;
                }
            }else if(info.numActivities==2){
                if(!info.baseActivity.getClassName().startsWith("com.baidu.cyvoto")){
                    return true;
                }
            }
        }
        return false;
    }
}
