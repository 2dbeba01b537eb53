/*
 * Shows the same three-button bottom picker for a HostContext caller and reports the chosen avatar
 * through an Action.ResultCallback. On a photo or album click, the dialog logs a StatService
 * event. A logged-in user then has the dialog registered with the AvatarNotifier singleton before
 * the Permiso request, while a logged-out user gets error 1003 through the callback instead. A
 * photo grant starts PhotoCapture in non-native mode, an album grant opens the avatar URI, and a
 * denial shows a permission dialog. Success reaches the caller only through update().
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import com.baidu.bainuo.actionprovider.accountprovider.avatar.AvatarNotifier;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.mobstat.StatService;
import com.alvatix.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Dialog offering camera, album or cancel. It observes AvatarNotifier, and the first String it is
 * notified with is passed to the callback as a success result, after which it stops observing.
 */
public class AvatarSelectDialog extends Dialog implements Observer {
    /**
     * Set once in init and used both for the not-login error and for the success result sent from
     * update().
     */
    private Action.ResultCallback callback;

    public AvatarSelectDialog(final HostContext context, final Action.ResultCallback callback) {
        super(context.getActivityContext(), R.style.AvatarCustomPhotoDialog);
        init(context, callback);
    }

    private void init(final HostContext context, Action.ResultCallback callback) {
        this.callback = callback;

        LinearLayout lin = (LinearLayout) context.getActivityContext().getLayoutInflater().inflate(R.layout.avatar_album_selector_dialog, null);
        lin.setMinimumWidth(10000);

        // 点击拍照
        Button btnCapture = (Button) lin.findViewById(com.baidu.cyvoto.R.id.comp_select_capture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context.getActivityContext(), "MyPage_MyAvatar_Shoot", "个人主页_我的头像_拍照按钮点击量", 1);
                // The observer is registered before permissions are requested. If permission is
                // then denied, the dialog stays registered until some String is notified.
                if (BDApplication.instance().accountService().isLogin()) {
                    // 添加监听
                    AvatarNotifier.getInstance().addObserver(AvatarSelectDialog.this);
                    // 权限检查
                    Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                        @Override
                        public void onPermissionResult(Permiso.ResultSet result) {
                            if (result.areAllPermissionsGranted()) {
                                // Passing false selects non-native mode; with a HostContext,
                                // PhotoCapture routes the camera result through the context's
                                // result listener.
                                PhotoCapture photoCapture = new PhotoCapture(context, false);
                                photoCapture.startCamera();
                            } else {
                                PermissionDialogUtils.showPermissionDialog(context.getActivityContext(), context.getActivityContext().getString(com.baidu.cyvoto.R.string.camera_write_permission));
                            }
                        }

                        @Override
                        public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                            token.onRationaleProvided();
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // 未登陆，使用callback返回错误码
                    AvatarSelectDialog.this.callback.onResult(new ActionResult(1003L, "not login"));
                }
                // Dismissing does not unregister the observer, so the success result can still
                // arrive after the dialog is closed.
                dismiss();
            }
        });

        // 点击相册
        Button btnGallery = (Button) lin.findViewById(com.baidu.cyvoto.R.id.comp_select_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context.getActivityContext(), "MyPage_MyAvatar_Album", "个人主页_我的头像_相册按钮点击量", 1);
                if (BDApplication.instance().accountService().isLogin()) {
                    // java.util.Observable ignores adding an observer that is already registered,
                    // so one notification calls update() on this dialog at most once.
                    AvatarNotifier.getInstance().addObserver(AvatarSelectDialog.this);
                    Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                        @Override
                        public void onPermissionResult(Permiso.ResultSet result) {
                            if (result.areAllPermissionsGranted()) {
                                Intent intent;
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://avatar?title=相机胶卷&isNative=false"));
                                // Started with no request code; the outcome comes back only
                                // through the notifier and update().
                                context.startActivity(intent);
                            } else {
                                PermissionDialogUtils.showPermissionDialog(context.getActivityContext(), context.getActivityContext().getString(com.baidu.cyvoto.R.string.storage_permission));
                            }
                        }

                        @Override
                        public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                            token.onRationaleProvided();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    AvatarSelectDialog.this.callback.onResult(new ActionResult(1003L, "not login"));
                }
                dismiss();
            }
        });

        // 点击取消
        Button btnCancel = (Button) lin.findViewById(com.baidu.cyvoto.R.id.comp_select_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context.getActivityContext(), "MyPage_MyAvatar_Cancel", "个人主页_我的头像_取消按钮点击量", 1);
                dismiss();
            }
        });

        // Bottom placement matches the fragment-based picker. Tapping outside dismisses with no
        // callback and no logged event.
        WindowManager.LayoutParams wind = this.getWindow().getAttributes();
        wind.x = 0;// 设置x坐标
        wind.y = -1000;// 设置y坐标
        wind.gravity = Gravity.BOTTOM;

        this.onWindowAttributesChanged(wind);
        this.setCanceledOnTouchOutside(true);

        this.setContentView(lin);
    }

    /**
     * Notifications whose payload is not a String are ignored. The first String unregisters this
     * dialog before calling back, so later notifications never reach the callback a second time.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof String) {
            observable.deleteObserver(this);
            callback.onResult(ActionResult.successWithData(data.toString()));
        }
    }
}
