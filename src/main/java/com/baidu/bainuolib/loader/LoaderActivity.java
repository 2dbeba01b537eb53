/*
 * Hosts one Fragment whose class name comes from the "_fragment" intent extra. It creates the
 * fragment by reflection and places it in a full-screen FrameLayout with id android.R.id.primary.
 * If that extra is missing but the intent carries data, the intent is first routed through the
 * application's URL map; when a component is found, this activity hands off and finishes. A failed
 * load shows an error text with a code instead of a fragment. On finish, a screen opened from a
 * splash link that is alone in its task starts a home link before closing.
 */
package com.baidu.bainuolib.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.util.SchemaUtils;
import com.baidu.tuan.core.util.Log;

/**
 * Fragment加载Activity
 */
public class LoaderActivity extends BDActivity {

    /**
     * Null or empty means no fragment is loaded and error 202 is shown.
     */
    private String fragmentName;
    private FrameLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentName = getIntent().getStringExtra("_fragment");
        if (fragmentName == null && getIntent().getData() != null) {
            // One of the app's links started outside its screens (the manifest declares the scheme
            // here): the route table picks its page, as for a link a screen opens.
            Intent routed = BDApplication.instance().urlMap(new Intent(getIntent()).setComponent(null), false);
            // If no route matches, the component stays null and control falls through to the
            // fragment path, which shows error 202 because no name was given.
            if (routed.getComponent() != null) {
                startActivity(routed);
                finish();
                return;
            }
        }
        Fragment fragment = null;

        // 0 means success, 202 means no class name, and 211 means any exception while loading,
        // casting or constructing the class; ex keeps that exception for display.
        int errno = 0;
        Exception ex = null;

        if (TextUtils.isEmpty(fragmentName)) {
            errno = 202;
        } else {
            try {
                // The class needs a public no-argument constructor, and a class that is not a
                // Fragment fails the cast and lands in the catch. The hook runs before the
                // fragment is attached.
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
        // replace() and getFragment() both find the container through this id.
        rootView.setId(android.R.id.primary);

        setContentView(rootView);

        if (errno != 0) {
            TextView tx = new TextView(this);
            tx.setText("无法载入页面 #" + errno);
            // For error 202, ex is still null, so the second line reads "null".
            tx.append("\n" + ex);
            tx.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            rootView.addView(tx);
        } else {
            // Skips the transaction if finish() has already been called, for example from
            // onFragmentCreated. Allowing state loss avoids an exception when state has already
            // been saved.
            if (!isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(android.R.id.primary, fragment);
                ft.commitAllowingStateLoss();
            }
        }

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
        // Returns null when loading failed, or before the asynchronous commit has run.
        return getSupportFragmentManager().findFragmentById(android.R.id.primary);
    }

    @Override
    public void finish() {
        // Runs before super.finish() so the home link is started while this activity is still
        // alive.
        finishAttachedActivity();
        super.finish();
    }

    protected void finishAttachedActivity() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null
                && "splash".equals(intent.getStringExtra("from"))&&isTopActivity(this)) {
            String uri = SchemaUtils.getFastHomeFlag() == 0 ? "cyvoto://home?compid=index&comppage=index" : "cyvoto://home?";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    private boolean isTopActivity(Activity activity){
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read. With one activity, it returns true when base and top are the
        // same class; with two, it returns true when the base class is outside the package prefix;
        // otherwise it returns false.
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
