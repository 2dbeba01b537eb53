/*
 * Replies synchronously with the current network type as {"network": ...}, built as a JSON string
 * by JsonObjectBuilder.of.
 */
package com.baidu.cyvoto.component.provider.system2;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 获取当前网络状态Action
 * 具备RunLoop属性
 */
public class NetTypeAction extends Action {
	@Override
	public ActionResult doActionSync(HostContext context, JSONObject data,
			Component comp, String curPageFrame) {
		return ActionResult.successWithData(getNetType());
	}

	private String getNetType() {
		return JsonUtils.JsonObjectBuilder.of("network",
				EnvInfo.getNetworkType());

	}
	
    /**
     * The only one of the seven system actions whose needStatRunloop returns true.
     */
    @Override
    public boolean needStatRunloop() {
        return true;
    }
}
