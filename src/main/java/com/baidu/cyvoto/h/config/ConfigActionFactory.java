/*
 * Creates the configuration action service for the service bridge and caches it. The main process
 * gets a MajorConfigService that fetches config through the mapi service. Other processes get a
 * MinorConfigService. The type argument is not consulted, and the first service created is
 * returned on every later call.
 */
package com.baidu.cyvoto.h.config;

import android.content.Context;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;
import com.baidu.cyvoto.component.servicebridge.config2.MajorConfigService;
import com.baidu.cyvoto.component.servicebridge.config2.MinorConfigService;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class ConfigActionFactory implements ActionServiceFactory{

	private ActionService service = null;

	@Override
	public ActionService createService(String type) {
		// Once a service exists, it is returned whatever type is requested.
		if(service != null)
			return service;
		if (ServiceBridge.getInstance().isMainProcess()) {
			service = new MajorConfigService(
					ServiceBridge.getInstance().getBaseContext(), BNApplication
							.getInstance().mapiService()) {

				@Override
				protected MApiRequest createRequest() {
					// Builds a POST to the config domain's android config path. The request
					// carries the app version, fixed pfversion and logpage values, and s_duid when
					// the "security" preferences hold a non-empty app_env.
					Context context = ServiceBridge.getInstance().getBaseContext();
					Map<String,String> requestParams=new HashMap<String,String>();
					if(context.getSharedPreferences("security", Context.MODE_PRIVATE)!=null){
						String appEnv=""+context.getSharedPreferences("security", Context.MODE_PRIVATE).getString("app_env", "");
						// An empty app_env, which is the default when the key is absent, leaves
						// s_duid out of the request.
						if(appEnv.length()!=0){
							requestParams.put("s_duid", appEnv);
						}
					}

					requestParams.put("version", Environment.versionName(context));
					requestParams.put("pfversion", "1.0");
					requestParams.put("logpage", "nopage");
					return BasicMApiRequest.mapiPost(BDApplication.instance()
							.getServiceManager().configDomain()
							+ "/naserver/common/andriodconfig",null, requestParams);
				}
			}.getConfigAction();
		}else {
			service = new MinorConfigService().getConfigAction();
		}
		return service;
	}

}
