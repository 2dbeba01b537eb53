/*
 * Gates app startup. onCreate checks the signature, shows the privacy dialog until it has been
 * accepted once, then asks Permiso for phone-state and location permissions. Once both are
 * granted, next() either launches FirstStartActivity at once or shows an install layout, installs
 * the secondary dex on a worker thread and posts stats setup, the patch check and finishing back
 * through a Handler. The started flag, kept by onStart and onStop, decides whether finishing also
 * launches the next screen, so an activity that is stopped when the install completes finishes
 * without starting it.
 */
package com.baidu.bainuo.dex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.andpatch.AndPatchDownloader;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.cyvoto.home.FirstStartActivity;
import com.baidu.cyvoto.privacy.PrivacyDialogs;
import com.baidu.bainuolib.util.CorruptPrefsCleaner;
import com.baidu.bainuolib.util.SignatureVerifier;

/**
 *
 * 安装dex
 *
 */
public class InstallDexActivity extends Activity {

    /**
     * True between onStart and onStop; read by finishRunnable on the handler's thread.
     */
    private boolean started;
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (started) {
                launchFirstStart();
            }
            finish();
        }
    };
    private Runnable checkPatchRunnable = new Runnable() {
        @Override
        public void run() {
            AndPatchDownloader.check(InstallDexActivity.this);
        }
    };

    private Runnable initStatsRunnable = new Runnable() {
        @Override
        public void run() {
            BNApplication.getInstance().initAllStatService(InstallDexActivity.this,false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed signature check only shows the tamper dialog; permissions are not requested and
        // next() does not run on this path.
        if (!SignatureVerifier.verifySignature(this)) {
            SignatureVerifier.showTamperDialog(this);
        } else if (!PrivacyDialogs.isPrivacyShown(this)) {
            PrivacyDialogs.showPrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy flag is stored only inside this click handler, so until the
                    // click happens the dialog is shown on every onCreate.
                    requestPermission();
                    PrivacyDialogs.setPrivacyShown(InstallDexActivity.this);
                }
            });
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        Permiso.getInstance().setActivity(this);
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {

            @Override
            public void onRationaleRequested(final Permiso.IOnRationaleProvided rationale, final String... permissions) {
                // The rationale is accepted at once, so the request goes on without any
                // explanation UI.
                rationale.onRationaleProvided();
            }

            @Override
            public void onPermissionResult(final Permiso.ResultSet result) {
                // Phone state is checked before location, so when both are missing only the phone
                // dialog is shown. next() runs only when neither dialog is shown and
                // areAllPermissionsGranted() holds.
                if (!result.isPermissionGranted(android.Manifest.permission.READ_PHONE_STATE)) {
                    PermissionDialogUtils.showPermissionDialog(InstallDexActivity.this,
                            getString(R.string.phone_permission));
                } else if (!result.isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionDialogUtils.showPermissionDialog(InstallDexActivity.this,
                            getString(R.string.location_permission));
                } else if (result.areAllPermissionsGranted()) {
                    next();
                }
            }

        }, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }


    private void next() {
        CorruptPrefsCleaner.checkSharedPrefs(this);
        // Either a capable VM or the stored install marker skips the install screen and goes
        // straight to FirstStartActivity.
        if (MultiDexHelper.isVmMultidexCapable()
                || MultiDexHelper.isSecondaryDexInstalled(this)) {
            launchFirstStart();
            finish();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setContentView(com.alvatix.R.layout.activity_install_dex);
            // The Handler binds to the looper of the thread that calls next(), so the three
            // runnables run there in posting order: stats init, patch check, then finish.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    com.alvatix.multidex.MultiDex.install(InstallDexActivity.this);
                    // If install throws, the worker thread ends here: the marker is not written
                    // and none of the runnables are posted.
                    MultiDexHelper.markSecondaryDexInstalled(InstallDexActivity.this);
                    handler.post(initStatsRunnable);
                    handler.post(checkPatchRunnable);
                    handler.post(finishRunnable);
                }
            }).start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onBackPressed() {
        // back is ignored on this screen
    }

    private void launchFirstStart() {
        Intent intent = new Intent();
        // The explicit component uses the fixed package "com.alvatix", not this context's package.
        intent.setComponent(new ComponentName("com.alvatix", FirstStartActivity.class.getName()));
        startActivity(intent);
        // Passing 0 for both animations shows the next screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets Permiso deliver onPermissionResult to the callback registered in
        // requestPermission.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity with the Permiso singleton on every resume.
        Permiso.getInstance().setActivity(this);
    }
}
