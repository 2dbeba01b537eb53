/*
 * Forwards an incoming intent URI to SwanLauncher, but only after the WRITE_EXTERNAL_STORAGE
 * permission is granted through the shared Permiso instance. onCreate starts the permission
 * request. A full grant leads to next(), which launches the URI when SwanSwitch allows it and
 * otherwise shows a toast, and then closes the activity. A denial shows the storage-permission
 * dialog instead. Permiso has to be told the current activity in both onCreate and onResume, and
 * the system permission results have to be passed back to it so its callback fires.
 */
package com.baidu.bainuo.swan;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.swan.launcher.SwanLauncher;

public class SwanAppLauncherProxy extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permiso must know the current activity before requestPermissions, because the system
        // request is issued from it.
        Permiso.getInstance().setActivity(this);
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(final Permiso.ResultSet resultSet) {
                // True only when every requested permission is granted; here that is just
                // WRITE_EXTERNAL_STORAGE.
                if (resultSet.areAllPermissionsGranted()) {
                    next();
                } else {
                    PermissionDialogUtils.showPermissionDialog(SwanAppLauncherProxy.this,
                            SwanAppLauncherProxy.this.getString(R.string.storage_permission));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // The rationale step is answered at once with no UI, so Permiso moves straight on
                // to the system request.
                callback.onRationaleProvided();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void next() {
        // SwanSwitch reports enabled only when the stored switch is 1 (the default) and the device
        // runs Lollipop or later.
        if (SwanSwitch.isSwanEnabled(BNApplication.getInstance())) {
            Uri pendingUri = getIntent().getData();
            // Without a data URI nothing is launched, but the activity still finishes below.
            if (pendingUri != null) {
                SwanLauncher.launch(pendingUri.toString());
            }
        } else {
            // Shows a long toast saying the feature is temporarily offline.
            Toast.makeText(BNApplication.getInstance(),
                    "对不起，小程序功能暂时下线",
                    Toast.LENGTH_LONG).show();
        }
        // Runs in both branches, so the proxy closes after one launch attempt.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity after a resume, so later Permiso calls go to the live
        // activity.
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permiso only delivers onPermissionResult if the system results are forwarded here.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
