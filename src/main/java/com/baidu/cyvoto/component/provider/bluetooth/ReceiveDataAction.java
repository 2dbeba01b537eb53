/*
 * Gives BleManager a characteristic listener and forwards every value change through this
 * request's callback as {"id", "characteristic", "data"}. One request therefore yields a stream of
 * results rather than a single reply. The request data is never read, and doAction itself sends
 * nothing.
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
 * Listen received on data action of the peripheral.
 * 
 */
public class ReceiveDataAction extends Action {
	
	@Override
	public void doAction(final HostContext context, JSONObject data,
			final ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		BleManager bleManager = BleManager.getInstance();
		bleManager.setCharacteristicListener(new BleManager.CharacteristicListener() {

            @Override
            public void onValueChanged(String id, String characteristic,
					String value) {
				JSONObject jsonResult = new JSONObject();
				try {
					jsonResult.put("id", id);
					jsonResult.put("characteristic", characteristic);
					// The value arrives from BleManager already as a string and goes out unchanged
					// under the key "data".
					jsonResult.put("data", value);
					callback.onResult(ActionResult.successWithData(jsonResult));
				} catch (JSONException e) {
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
