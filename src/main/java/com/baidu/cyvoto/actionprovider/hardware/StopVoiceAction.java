/*
 * Ends the running voice recognition through the shared VoiceRecognizer. It never invokes the
 * callback it receives.
 */
package com.baidu.cyvoto.actionprovider.hardware;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import org.json.JSONObject;

public class StopVoiceAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject data, ResultCallback callback, Component comp, String parserResult) {
        VoiceRecognizer.getInstance().stopVoiceRecognition();
    }
}
