/*
 * Builds a bottom-anchored picker dialog for a fragment with three buttons: take a photo, pick
 * from the album, or cancel. Each click first rechecks the fragment's activity and logs a
 * StatService event. For photo or album with a logged-in account, it then asks Permiso for the
 * needed permissions, and the grant callback rechecks the activity because it can arrive later. A
 * photo grant hands off to PhotoCapture in native mode, an album grant opens the avatar URI for a
 * result, and a denial shows a permission dialog. Every click that passes the activity check
 * dismisses the dialog at once, before any permission answer.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.mobstat.StatService;
import com.alvatix.R;

/**
 * 选择相册或者拍照
 */
public class AvatarFragmentDialog extends Dialog {
    /**
     * Uses the fragment's activity as the dialog context, so the fragment must already be attached
     * when this runs.
     */
    public AvatarFragmentDialog(final Fragment fragment) {
        super(fragment.getActivity(), R.style.AvatarCustomPhotoDialog);
        init(fragment);
    }

    /**
     * If the activity check fails, init returns early and no content view, click handlers or
     * window placement are set.
     */
    private void init(final Fragment fragment) {
        if (!UiUtil.checkActivity(fragment.getActivity())) {
            return;
        }
        LinearLayout lin = (LinearLayout) fragment.getActivity().getLayoutInflater().inflate(R.layout.avatar_album_selector_dialog, null);
        // A minimum width far above any screen width makes the panel stretch to the full width the
        // dialog window allows.
        lin.setMinimumWidth(10000);

        // 点击拍照
        Button btnCapture = (Button) lin.findViewById(com.baidu.cyvoto.R.id.comp_select_capture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtil.checkActivity(fragment.getActivity())) {
                    return;
                }
                StatService.onEvent(fragment.getActivity(), "MyPage_MyAvatar_Shoot", "个人主页_我的头像_拍照按钮点击量", 1);
                // Only a logged-in account reaches the permission request; otherwise the click
                // simply dismisses.
                if (BDApplication.instance().accountService().isLogin()) {
                    Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                        @Override
                        public void onPermissionResult(Permiso.ResultSet result) {
                            if (!UiUtil.checkActivity(fragment.getActivity())) {
                                return;
                            }
                            // Capture needs both camera and external write access because
                            // PhotoCapture first creates the target photo file; a partial grant
                            // counts as a denial.
                            if (result.areAllPermissionsGranted()) {
                                // Passing true selects native mode, which PhotoCapture later
                                // copies into the crop page URI.
                                PhotoCapture photoCapture = new PhotoCapture(fragment, true);
                                photoCapture.startCamera();
                            } else {
                                PermissionDialogUtils.showPermissionDialog(fragment.getActivity(), fragment.getActivity().getString(com.baidu.cyvoto.R.string.camera_write_permission));
                            }
                        }

                        @Override
                        public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                            // Continues the request straight away without showing a rationale of
                            // its own.
                            token.onRationaleProvided();
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Runs before the permission answer arrives, so the grant callbacks rely only on
                // the fragment and never on this dialog still showing.
                dismiss();
            }
        });

        // 点击相册
        Button btnGallery = (Button) lin.findViewById(com.baidu.cyvoto.R.id.comp_select_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtil.checkActivity(fragment.getActivity())) {
                    return;
                }
                StatService.onEvent(fragment.getActivity(), "MyPage_MyAvatar_Album", "个人主页_我的头像_相册按钮点击量", 1);
                if (BDApplication.instance().accountService().isLogin()) {
                    Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                        @Override
                        public void onPermissionResult(Permiso.ResultSet result) {
                            if (!UiUtil.checkActivity(fragment.getActivity())) {
                                return;
                            }
                            if (result.areAllPermissionsGranted()) {
                                Intent intent;
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://avatar?title=相机胶卷&isNative=true"));
                                // Started from the activity rather than the fragment, so request
                                // code 10001 is delivered to the activity's onActivityResult.
                                fragment.getActivity().startActivityForResult(intent, 10001);
                            } else {
                                PermissionDialogUtils.showPermissionDialog(fragment.getActivity(), fragment.getActivity().getString(com.baidu.cyvoto.R.string.storage_permission));
                            }
                        }

                        @Override
                        public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                            token.onRationaleProvided();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                dismiss();
            }
        });

        // 点击取消
        Button btnCancel = (Button) lin.findViewById(com.baidu.cyvoto.R.id.comp_select_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtil.checkActivity(fragment.getActivity())) {
                    return;
                }
                StatService.onEvent(fragment.getActivity(), "MyPage_MyAvatar_Cancel", "个人主页_我的头像_取消按钮点击量", 1);
                dismiss();
            }
        });

        // Anchors the window to the bottom edge; with bottom gravity, x and y act as offsets from
        // that edge.
        WindowManager.LayoutParams wind = this.getWindow().getAttributes();
        wind.x = 0;// 设置x坐标
        wind.y = -1000;// 设置y坐标
        wind.gravity = Gravity.BOTTOM;

        // Applies the edited attributes. A tap outside then dismisses the dialog like cancel, but
        // no cancel event is logged.
        this.onWindowAttributesChanged(wind);
        this.setCanceledOnTouchOutside(true);

        this.setContentView(lin);
    }
}
