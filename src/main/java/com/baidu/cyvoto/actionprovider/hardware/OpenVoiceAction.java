/*
 * Starts speech recognition for a host request after asking for the microphone permission through
 * Permiso. The callback goes to the shared VoiceRecognizer, which sends partial text, final text
 * or errors to it. A single request can therefore trigger the callback several times.
 */
package com.baidu.cyvoto.actionprovider.hardware;

import android.Manifest;
import android.widget.Toast;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.permiso.Permiso;

import org.json.JSONObject;

public class OpenVoiceAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext context, final JSONObject hostData, final ResultCallback callback, Component comp, String parserResult) {
        // Recognition starts only once RECORD_AUDIO is granted. On denial a toast shows and the
        // callback gets error 7003, as the recognizer reports a refused microphone.
        Permiso.IOnPermissionResult cb = new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet permissionResult) {
                if (permissionResult.areAllPermissionsGranted()) {
                    // The singleton stores this callback and replaces any callback from an earlier
                    // recognition.
                    VoiceRecognizer.getInstance().startRecognition(callback);
                } else {
                    Toast.makeText(context.getActivityContext(), "获取麦克风权限失败", Toast.LENGTH_SHORT).show();
                    callback.onResult(ActionResult.createError(7003L, "没有语音权限"));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... strings) {
                // The rationale step is confirmed at once, so the request continues without
                // showing the user any explanation.
                rationaleRequest.onRationaleProvided();
            }
        };
        // The method returns right away, and the outcome arrives only through cb.
        Permiso.getInstance().requestPermissions(cb, Manifest.permission.RECORD_AUDIO);
    }

}
