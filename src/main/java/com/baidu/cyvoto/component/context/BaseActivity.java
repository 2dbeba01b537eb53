/*
 * Hosts one TitleBarFragment, supplied by a subclass through initFragment, inside a full-screen
 * FrameLayout built in code, and routes back presses and permission results to it and to Permiso.
 * onCreate registers the activity as MainLooperGuard's crash callback, so uncaughtException shows
 * a toast and finishes the activity. Permiso is given this activity on create and again on each
 * resume.
 */
package com.baidu.cyvoto.component.context;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.utils.MainLooperGuard;
import com.baidu.cyvoto.component.utils.permiso.Permiso;

public abstract class BaseActivity extends FragmentActivity implements MainLooperGuard.CrashCallback {

    public BaseActivity() {
    }

    /**
     * Stays null when the activity is already finishing during onCreate, a case onBackPressed
     * checks for.
     */
    protected TitleBarFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MainLooperGuard.start();
        MainLooperGuard.setCrashCallback(this, !EnvInfo.isDebug());

        FrameLayout v = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        // This id lets the fragment transaction below find the frame as its container.
        v.setId(android.R.id.primary);
        setContentView(v);
        if (!isFinishing()) {
            contentFragment = initFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.primary, contentFragment, "CompWebFragment");
            // Allowing state loss lets the commit go through even if the activity state was
            // already saved.
            transaction.commitAllowingStateLoss();
        }
        Permiso.getInstance().setActivity(this);
    }

    protected abstract TitleBarFragment initFragment();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Toast.makeText(getApplicationContext(), "对不起，程序发生了一点小问题", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume back; only when it returns false or is
        // absent does the activity handle it normally.
        if (contentFragment == null || !contentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so Permiso uses this instance after another activity has set itself
        // in the meantime.
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        MainLooperGuard.startImmediately();
        super.onDestroy();
    }
}
