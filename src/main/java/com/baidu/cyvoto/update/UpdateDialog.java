/*
 * Shows an update prompt built from server update info and turns the user's answer into either a
 * download or a longer wait before the next prompt. The constructor inflates the layout and wires
 * the buttons at once; if the activity check fails or no info is given, no view is set, and null
 * info only shows a toast. The normal layout offers download or cancel, and the forced layout
 * offers only download. A download first requests permission to write external storage, then hands
 * off to UpdateDownloadReciever and resets the stored prompt limit and click count.
 */
package com.baidu.cyvoto.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.alvatix.R;

/**
 * Update Dialog
 */
public class UpdateDialog extends Dialog {
    /**
     * True when the passed force value equals the info's own force field; it picks the forced
     * layout and makes a cancel finish the activity.
     */
    private boolean forceUpdate = false;
    /**
     * Set once startDownload runs, and read by callers through getDownloadStarted.
     */
    private boolean downloadStarted = false;
    private DownloadManager downloadManager;


    public UpdateDialog(Activity context, AppUpdateInfoContentNet update, int force) {
        super(context, R.style.updateDialog); // set the style
        setupContent(context, update, force);
    }

    private void setupContent(final Activity context,
                              final AppUpdateInfoContentNet content, int force) {
        if (!UiUtil.checkActivity(context)) {
            return;
        }
        if (content == null) {
            UiUtil.showToast(BNApplication.getInstance().getResources().getString(R.string.update_no_new_available));
        } else {
            // Example: force 1 with content.force 1 gives a forced prompt, while force 1 with
            // content.force 0 gives a normal one.
            forceUpdate = (force == content.force);
            View v = LayoutInflater.from(context).inflate(
                    R.layout.update_content_dialog, null);
            TextView desc = (TextView) v.findViewById(R.id.update_desc);
            LinearLayout normal = (LinearLayout) v.findViewById(R.id.update_normal);
            Button ok = (Button) v.findViewById(R.id.update_ok);
            Button cancel = (Button) v.findViewById(R.id.update_cancel);
            LinearLayout forceLayout = (LinearLayout) v.findViewById(R.id.update_force);
            Button forceQuit = (Button) v.findViewById(R.id.update_force_btn);
            setContentView(v);

            // A null or empty version gives no version line, so the text then starts with the
            // break tag.
            String updateInfo = (TextUtils
                    .isEmpty(content.version)) ? "" : String.format(
                    BNApplication.getInstance().getResources().getString(R.string.about_check_update_version),
                    content.version);
            // The description is parsed as HTML, so its tags render and the br tag separates it
            // from the version line.
            updateInfo = updateInfo + "<br/>" + content.desc;
            if (!TextUtils.isEmpty(updateInfo)) {
                desc.setText(Html.fromHtml(updateInfo));
            }

            if (!forceUpdate) {
                normal.setVisibility(View.VISIBLE);
                forceLayout.setVisibility(View.GONE);
                ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isShowing()) {
                            dismiss();
                        }
                        // The dialog is dismissed before the permission request, so it stays
                        // closed whether or not permission is granted.
                        downloadWithPermission(context, content.file, content.md5sum);
                    }
                });
                cancel.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isShowing()) {
                            dismiss();
                        }
                        // Declining moves the stored limit one step along the backoff in
                        // updateUpdateLimit.
                        updateUpdateLimit(BNApplication.getPreference().getUpdateLimit());
                    }
                });
            } else {
                forceLayout.setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
                forceQuit.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The forced dialog is not dismissed here, so it stays on screen while the
                        // download starts.
                        downloadWithPermission(context, content.file, content.md5sum);
                    }
                });
            }

            // Outside taps can't close it, but a back press still cancels and runs the listener
            // below.
            setCanceledOnTouchOutside(false);
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (forceUpdate) {
                        // Cancelling a forced prompt closes the calling activity.
                        context.finish();
                    }
                    updateUpdateLimit(BNApplication.getPreference().getUpdateLimit());
                }
            });
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        }
    }

    /**
     * The rationale request is answered at once with no explanation shown. On denial a storage
     * permission dialog appears and no download starts.
     */
    private void downloadWithPermission(final Activity activity, final String apkFile, final String md5) {
        Permiso.IOnPermissionResult PermissionCallback = new Permiso.IOnPermissionResult() {
            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... permissions) {
                rationaleRequest.onRationaleProvided();
            }

            @Override
            public void onPermissionResult(Permiso.ResultSet permissionResult) {
                if (permissionResult.areAllPermissionsGranted()) {
                    startDownload(activity, apkFile, md5);
                } else {
                    PermissionDialogUtils.showPermissionDialog(activity, activity.getString(com.baidu.cyvoto.R.string.storage_permission), false);
                }
            }
        };
        Permiso.getInstance().requestPermissions(PermissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 启动下载
     *
     * @param context
     * @param downLoadUrl
     * @param md5
     */
    public void startDownload(Activity context, String downLoadUrl, String md5) {
        UpdateDownloadReciever.startUpdateDownload(context, downLoadUrl, md5);
        downloadStarted = true;
        // Zero is not one of the backoff steps, so a later decline restarts the backoff at 1.
        BNApplication.getPreference().setUpdateLimit(0);
        BNApplication.getPreference().setUpdateUserClickTimes(0);
    }

    /**
     * calculate the limit
     *
     * @param updateLimit
     */
    private void updateUpdateLimit(int updateLimit) {
        // Steps the stored limit 1 → 3 → 5 → 7, after which it stays at 7. Any other value,
        // including 0 after a download, becomes 1. Example: stored 3 becomes 5, and stored 7 stays
        // 7. The click counter is reset each time.
        int nextLimit = 1;
        if (1 == updateLimit) {
            nextLimit = 3;
        } else if (3 == updateLimit) {
            nextLimit = 5;
        } else if (5 == updateLimit || 7 == updateLimit) {
            nextLimit = 7;
        }
        BNApplication.getPreference().setUpdateLimit(nextLimit);
        BNApplication.getPreference().setUpdateUserClickTimes(0);
    }

    public boolean getDownloadStarted() {
        return downloadStarted;
    }
}
