/*
 * Dialog asking the user to allow reading contacts. The positive button dismisses it and requests
 * READ_CONTACTS through Permiso, and onPositiveBtnClick runs when that is granted. On refusal a
 * second permission dialog is shown; choosing its negative button requests WRITE_EXTERNAL_STORAGE,
 * and onNegativeBtnClick runs only if storage is granted. The negative button calls
 * onNegativeBtnClick directly, and both buttons record in the app preferences that contacts have
 * been asked for.
 */
package com.baidu.cyvoto.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.alvatix.R;

/**
 *    desc   : 读取手机联系人列表权限自定义弹窗
 */
public class CustomPermissionDialog extends Dialog {
    private OnCustomDialogListener listener;
    private Button positiveBtn;
    private Button negativeBtn;
    private TextView title;
    private TextView messageView;
    /**
     * Used for string lookups and for the Activity casts in the refusal path, so the constructor
     * must be given an Activity.
     */
    private Context context;

    public CustomPermissionDialog(Context context,OnCustomDialogListener listener) {
        super(context, R.style.CustomPermissionDialogStyle);
        this.listener = listener;
        this.context = context;
        // Views and click handlers are set up in the constructor, so setTitle and setMessage can
        // be called before show.
        initViews(context);
    }


    private void initViews(final Context context){
        View customView = LayoutInflater.from(context).inflate(R.layout.custom_permission_dialog_layout,null);
        title = (TextView) customView.findViewById(R.id.dialog_title);
        messageView = (TextView) customView.findViewById(R.id.dialog_message);
        positiveBtn = (Button) customView.findViewById(R.id.dialog_button_positive);
        negativeBtn = (Button) customView.findViewById(R.id.dialog_button_negative);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request, so the dialog closes whatever the permission
                // result.
                CustomPermissionDialog.this.dismiss();
                Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                    @Override
                    public void onPermissionResult(Permiso.ResultSet result) {
                        if(result.areAllPermissionsGranted()){
                            if(listener != null){
                                listener.onPositiveBtnClick();
                            }
                        } else{
                            // Second dialog for the refused contact permission; only its
                            // negative-button click is handled, and only when a listener is set.
                            PermissionDialogUtils.showPermissionDialog((Activity) context,context.getString(com.baidu.cyvoto.R.string.contact_permission),false,new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int witch) {
                                    if(witch == DialogInterface.BUTTON_NEGATIVE && listener != null){

                                        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                                            @Override
                                            public void onPermissionResult(Permiso.ResultSet result) {
                                                if(result.areAllPermissionsGranted()){
                                                    listener.onNegativeBtnClick();
                                                } else{
                                                    // Storage refused as well: a storage permission
                                                    // dialog is shown and the listener is not told.
                                                    PermissionDialogUtils.showPermissionDialog((Activity) context,context.getString(com.baidu.cyvoto.R.string.storage_permission),false);
                                                }
                                            }

                                            @Override
                                            public void onRationaleRequested(Permiso.IOnRationaleProvided rationale, String... permissions) {
                                                // Rationale requests are answered at once, so the
                                                // permission request carries on without extra
                                                // explanation UI.
                                                rationale.onRationaleProvided();
                                            }
                                        },Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                    }
                                }
                            });
                        }
                        // 设置非第一次请求读取手机联系人列表
                        BNApplication.getPreference().setIsMFirstReadContact(false);
                    }
                    @Override
                    public void onRationaleRequested(Permiso.IOnRationaleProvided rationale, String... permissions) {
                        rationale.onRationaleProvided();
                    }
                },Manifest.permission.READ_CONTACTS);
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onNegativeBtnClick();
                }
                // 设置非第一次请求读取手机联系人列表
                BNApplication.getPreference().setIsMFirstReadContact(false);
                CustomPermissionDialog.this.dismiss();
            }
        });
        setContentView(customView);

    }

    public void setTitle(String str){
        // Null or empty falls back to the default title string; setTitle() with no argument always
        // takes this path.
        if(TextUtils.isEmpty(str)){
            str = context.getString(R.string.custom_permission_dialog_default_title);
        }
        title.setText(str);
    }

    public void setTitle(){
        setTitle("");
    }

    public void setMessage(String str){
        // Null or empty leaves the message from the layout in place.
        if(!TextUtils.isEmpty(str)){
            messageView.setText(str);
        }
    }

    public void show(){
        super.show();
    }

    public void dismiss(){
        super.dismiss();
    }

    /**
     * Outcome callbacks; onNegativeBtnClick is also reached from the positive button after a
     * refused contact request followed by a granted storage request.
     */
    public interface OnCustomDialogListener{
        void onDialogShow();
        void onPositiveBtnClick();
        void onNegativeBtnClick();
    }
}
