/*
 * Shows a single ARFragment in a full-screen activity and passes back presses to it first.
 * onCreate sets the orientation from the ProjectionManager singleton's landscape flag, removes the
 * title bar and inflates the layout. If the layout has the fragment container, it builds the
 * fragment's argument bundle from the intent extras and puts the fragment in that container.
 * onBackPressed asks the first ARFragment attached to the activity to handle the press, and falls
 * back to the default behaviour only when the fragment declines.
 */
package com.baidu.augmentreality.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.augmentreality.ARFragment;
import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.util.ARLog;
import com.alvatix.R;

import java.util.List;

public class TrackCameraProjectActivity extends FragmentActivity {

    /** 投影类 */
    private ProjectionManager mProjMgr;

    /** ar对象类 */
    ARFragment mTrackArFragment;

    /**
     * The manager is fetched at construction so that onCreate can read its orientation flag before
     * any view is set up.
     */
    public TrackCameraProjectActivity() {
        mProjMgr = ProjectionManager.getProjectionManagerInstance();
    }

    @Override
    public void onBackPressed() {
            // Stays false unless an ARFragment reports that it consumed the press; a null or empty
            // fragment list leaves it false, so the default back behaviour runs.
            boolean handled = false;

            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            if (fragments != null && fragments.size() > 0) {
                for (int x = 0; x < fragments.size(); x++) {

                    Fragment fragment = fragments.get(x);
                    // Only the first ARFragment found is asked; the loop breaks after it whatever
                    // it answers, so any later ARFragment is never consulted.
                    if (fragment != null && fragment instanceof ARFragment) {
                        handled = ((ARFragment) fragment).onFragmentBackPressed();
                        break;
                    }

                }
            }
            if (!handled) {
                super.onBackPressed();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ARLog.d("onCreate");
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
        final boolean glES3Supported = configurationInfo.reqGlEsVersion >= 0x30000;
        if (glES3Supported) {
        }
        if (mProjMgr.getLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_track_camera_project);

        // If the inflated layout has no container with this id, no fragment is added and
        // mTrackArFragment stays null.
        if (findViewById(R.id.augment_reality_fragment) != null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mTrackArFragment = new ARFragment();

            Bundle bundle = new Bundle();
            String arId = getIntent().getStringExtra("ar_id");
            String arKey = getIntent().getStringExtra("ar_key");
            // A missing ar_type extra becomes 0.
            int type = getIntent().getIntExtra("ar_type", 0);
            String info = getIntent().getStringExtra("extra_info");
            // When both the key and the id are missing or empty, the fragment gets only a fixed
            // key and the type. Otherwise all four values are passed on, including null for any
            // extra that is absent.
            if (TextUtils.isEmpty(arKey) && TextUtils.isEmpty(arId)) {
                String ar_key_demo = "YOUR_AR_KEY";
                bundle.putString("ar_key", ar_key_demo);
                bundle.putInt("ar_type", type);
            } else {
                bundle.putString("ar_key", arKey);
                bundle.putString("ar_id", arId);
                bundle.putInt("ar_type", type);
                bundle.putString("extra_info", info);
            }

            mTrackArFragment.setArguments(bundle);
            mTrackArFragment.setARCallbackClient(null);

            transaction.replace(R.id.augment_reality_fragment, mTrackArFragment);
            // Unlike commit, this does not throw if the activity's state was already saved, but
            // the change may then be lost when the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ARLog.d("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ARLog.d("onResume");

    }

    @Override
    protected void onStart() {
        super.onStart();
        ARLog.d("onStart");

    }
}
