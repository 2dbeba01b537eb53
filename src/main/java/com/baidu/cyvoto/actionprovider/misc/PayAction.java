/*
 * Client payment action. It builds a CompPayHelper on the host's activity context and hands it the
 * request JSON and callback through payCredit, so the helper reports the result.
 */
package com.baidu.cyvoto.actionprovider.misc;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.pay.CompPayHelper;

import org.json.JSONObject;

/**
 * 客户端支付
 */
public class PayAction extends Action {
  @Override
  public boolean needStatRunloop() {
    return false;
  }

  @Override
  public void doAction(HostContext hostContext, final JSONObject jsonObject, final ResultCallback callback, final Component component, final String type) {
    new CompPayHelper(hostContext.getActivityContext()).payCredit(jsonObject, callback);
  }
}
