/*
 * Hands a disconnect listener to the BleManager singleton, so each later disconnect is reported
 * through this request's callback as {"id": peripheralId}. doAction itself sends nothing and never
 * reads the request data. The same callback can be called many times, once per disconnect event.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listen connection disconnected action.
 * 
 */
public class ListenDisconnectAction extends Action {

	@Override
	public void doAction(final HostContext context, JSONObject data,
			final ResultCallback callback, Component comp,
			String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		BleManager.getInstance().setDisconnectListener(new BleManager.DisconnectListener() {

            @Override
            public void onDisconnected(String peripheralId) {
                JSONObject jsonResult = new JSONObject();
				try {
					jsonResult.put("id", peripheralId);
					callback.onResult(ActionResult.successWithData(jsonResult));
				} catch (JSONException e) {
					// Building the JSON can fail; the event is then still reported, as a failure,
					// so the page hears that something happened.
					callback.onResult(ActionResult.fail());
					e.printStackTrace();
				}
            }
		});
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
