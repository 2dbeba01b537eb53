/*
 * Shows a dialog saying a permission is not granted, built through AlertDialogHelper.showDialog,
 * so any dialog that helper already holds is dismissed first. The title and message insert
 * permissionTitle into fixed Chinese text. Both buttons dismiss the dialog and call the optional
 * listener, and they finish the activity when finishActivity is set. The first button also opens
 * this app's system settings page. The shorter overloads default finishActivity to true and the
 * listener to null.
 */
package com.baidu.cyvoto.component.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionDialogUtils {

    /**
     * 显示申请权限失败的dialog，点击之后关闭dialog。
     */
    public static Dialog showPermissionDialog(final Activity activity, final String permissionTitle,
            final boolean finishActivity, final DialogInterface.OnClickListener clickListener) {
        return AlertDialogHelper.showDialog(
                activity,
                permissionTitle + "授权未开启",
                "请在系统中开启" + permissionTitle + "授权",
                "去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings page is launched before the activity may be finished below.
                        openAppSettings(activity);
                        dialog.dismiss();
                        if (clickListener != null) {
                            // The caller's listener receives the same dialog and which value after
                            // the dialog has been dismissed.
                            clickListener.onClick(dialog, which);
                        }
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                },
                "知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same steps as the settings button, except that no settings page is
                        // opened.
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, which);
                        }
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
    }

    /**
     * 显示申请权限失败的dialog，点击之后关闭dialog。
     */
    public static Dialog showPermissionDialog(final Activity activity, final String permissionTitle) {
        // Defaults to finishing the activity once either button is pressed.
        return showPermissionDialog(activity, permissionTitle, true);
    }

    /**
     * 显示申请权限失败的dialog，点击之后关闭dialog。
     */
    public static Dialog showPermissionDialog(final Activity activity, final String permissionTitle,
            final boolean finishActivity) {
        return showPermissionDialog(activity, permissionTitle, finishActivity, null);
    }

    /**
     * 打开app设置界面
     */
    private static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent start from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the app details screen with a package URI built from this app's
        // package name; API 8 and below target the settings app's InstalledAppDetails activity
        // directly and pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    context.getPackageName());
        }
        context.startActivity(intent);
    }
}
